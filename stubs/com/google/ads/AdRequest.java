/* Stand-in for the AdMob SDK's AdRequest (ad service, not rebuilt): only what ViewUtil calls. */
package com.google.ads;

public class AdRequest {
	/**
	 * The enum is empty here, so no error code exists; the SDK's ErrorCode lists reasons such as
	 * no fill or a network error.
	 */
	public enum ErrorCode {
	}
}
