/*
 * Stand-in for the device's EGL context (Android's native EGLContextImpl, whose GLImpl needs the
 * phone's GL driver): a plain context with no GL of its own.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	/**
	 * The native handle is dropped here, where Android's EGLContextImpl keeps it and compares
	 * contexts by it.
	 */
	public EGLContextImpl(long context) {
	}

	@Override
	public GL getGL() {
		return null;
	}
}
