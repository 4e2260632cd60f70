/* Stand-in for the AdMob SDK's Ad (ad service, not rebuilt): only what ViewUtil calls. */
package com.google.ads;

public interface Ad {
}
