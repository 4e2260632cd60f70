/*
 * Stand-in for the device (a renderer, not rebuilt here): the GL thread that the phone's
 * GLSurfaceView runs once it has a surface, and the GPU behind it. Under Robolectric the view never
 * gets a surface, so this thread brings it up on the application's real AndroidGraphics
 * (onSurfaceCreated, onSurfaceChanged, which creates the game), then draws a frame every 10 ms until
 * end(), also while the activity pauses or finishes, which wait for a frame. The GPU is a GL20 that
 * hands out ids from 1, reports shaders compiled and linked and framebuffers complete, and does
 * nothing else. libGDX 0.9.9 has native code for x86 only: elsewhere loading it is switched off when
 * this class loads (so make it before AndroidApplication loads), and the game is not created.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DeviceGLThread extends Thread {
	public static final boolean NATIVES = System.getProperty("os.arch").matches("amd64|x86_64|x86|i386");

	static {
		GdxNativesLoader.disableNativesLoading = !NATIVES;
	}

	private AndroidGraphics graphics;
	private volatile boolean running = true;
	private int ids;

	/** Brings up the surface of app, which must have run initializeForView, and draws. */
	public void start(AndroidApplication app) {
		graphics = app.graphics;
		setDaemon(true);
		start();
	}

	public void end() throws InterruptedException {
		running = false;
		join();
	}

	@Override
	public void run() {
		GL10 gl10 = gpu(GL10.class);
		Gdx.gl20 = graphics.gl20 = gpu(GL20.class);
		Gdx.gl = graphics.gl = graphics.gl20;
		graphics.onSurfaceCreated(gl10, null);
		if (NATIVES) {
			graphics.onSurfaceChanged(gl10, graphics.width, graphics.height);
		}
		while (running) {
			graphics.onDrawFrame(gl10);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private <T> T gpu(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				Class<?> result = method.getReturnType();
				if (name.startsWith("glGen") && args.length == 2 && args[1] instanceof IntBuffer) {
					IntBuffer buffer = (IntBuffer) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						buffer.put(buffer.position() + i, ++ids);
					}
				} else if (name.startsWith("glGet") && args[args.length - 1] instanceof IntBuffer) {
					int pname = (Integer) args[args.length - 2];
					// Every other queried integer reads 0 here, where a real GPU reports its state
					// and limits, such as its maximum texture size.
					boolean ok = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
					((IntBuffer) args[args.length - 1]).put(0, ok ? 1 : 0);
				} else if (name.startsWith("glCreate") || name.endsWith("Location")) {
					return ++ids;
				} else if (name.equals("glCheckFramebufferStatus")) {
					return GL20.GL_FRAMEBUFFER_COMPLETE;
				}
				// All other calls return 0, false, 0f or null, so glGetString gives null here,
				// where a real driver names its vendor, renderer and version.
				return result == int.class ? (Object) 0 : result == boolean.class ? (Object) false
						: result == float.class ? (Object) 0f : null;
			}
		}));
	}
}
