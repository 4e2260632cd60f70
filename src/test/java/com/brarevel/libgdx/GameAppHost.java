/*
 * Base for tests that run GameApp under Robolectric with a DeviceGLThread driving libGDX frames.
 * start creates the activity, attaches the GL thread and then completes the lifecycle. onGL posts
 * work through app.postRunnable and blocks on its FutureTask. waitFor and touch build on onGL, so
 * their checks run on the GL thread while the test thread idles the main looper. stop tears down
 * in reverse order and resets the two ad switches that tests set.
 */
package com.brarevel.libgdx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.DeviceGLThread;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts GameApp as the Android host does, with the device's GL thread from stubs/, and gives the
 * tests touches, waits and calls on the GL thread.
 */
public abstract class GameAppHost {
	protected ActivityController<GameApp> controller;
	protected GameApp app;
	private DeviceGLThread gl;

	protected void start() {
		gl = new DeviceGLThread(); // settles native loading before GameApp loads
		// Only create runs here, so GameApp's onCreate has built its graphics before gl.start
		// attaches to them. start, resume and visible follow so frames begin.
		controller = Robolectric.buildActivity(GameApp.class).create();
		app = controller.get();
		gl.start(app);
		controller.start().resume().visible();
	}

	@After
	public void stop() throws Exception {
		// A test skipped by assumeTrue before start has no controller and nothing to tear down.
		if (controller == null) {
			return;
		}
		controller.pause().stop().destroy();
		// The GL thread ends only after the activity is destroyed.
		gl.end();
		MobclickAgent.setConfigParams("ad_switch", null);
		MobclickAgent.setConfigParams("ad_switch_big", null);
	}

	protected MyGame game() {
		return (MyGame) app.getApplicationListener();
	}

	/** Runs call on the GL thread in the next frame and returns its result. */
	protected <T> T onGL(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		app.postRunnable(task);
		// A call that is not done within 10 seconds throws TimeoutException. An exception thrown
		// by call comes back wrapped in ExecutionException, and either one fails the test.
		return task.get(10, TimeUnit.SECONDS);
	}

	/** Waits, running the main looper, until condition holds on the GL thread. */
	protected void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!onGL(condition)) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
		// One more idle applies main-thread work posted during the last frame, such as view
		// changes, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A touch on the game view at screen pixels, handled by the game before this returns. */
	protected void touch(int action, float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		((AndroidGraphics) app.getGraphics()).getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		// One round trip may end before the frame's input is processed. Waiting for a second one
		// makes sure a full frame, touch included, has passed.
		onGL(() -> null);
		onGL(() -> null);
	}
}
