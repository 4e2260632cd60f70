/*
 * Gives every screen a MyGame handle, a black clear each frame and a clamped camera scroll. A
 * subclass must assign stage in its constructor, because cameraMove and dispose use it directly.
 * render here only clears, so subclasses call super.render first and then draw their stage.
 */
package com.brarevel.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Base of the game's screens. The subclass makes the stage; wordRect is the world that the camera
 * may show, and moveVector the camera's next move.
 */
public abstract class BaseScreen implements Screen {
	protected MyGame game;
	protected Stage stage;
	protected Rectangle wordRect = new Rectangle();
	protected Vector3 moveVector = new Vector3();

	public BaseScreen(MyGame game) {
		this.game = game;
	}

	/**
	 * 3 moves the map right, so the camera goes left by distance; 4 moves the map left.
	 */
	protected void changeDirect(int direct, float distance) {
		// Any direct other than 3, not only 4, gives a positive x. y and z are zeroed, so the move
		// is always horizontal.
		moveVector.set(direct == 3 ? -distance : distance, 0, 0);
	}

	/**
	 * Moves the camera by vector3 as far as wordRect allows, and leaves in vector3 the move that was
	 * made. A world smaller than the screen keeps the camera at its lower-left edge.
	 */
	protected void cameraMove(Vector3 vector3) {
		Camera camera = stage.getCamera();
		// x is clamped so the view stays inside wordRect. With wordRect x 0, width 1280 and
		// viewport 800, x stays in [400, 880]. From 850 a move of +60 stops at 880, so vector3.x
		// becomes 30.
		float x = Math.max(wordRect.x + camera.viewportWidth / 2,
				Math.min(wordRect.x + wordRect.width - camera.viewportWidth / 2, camera.position.x + vector3.x));
		float y = Math.max(wordRect.y + camera.viewportHeight / 2,
				Math.min(wordRect.y + wordRect.height - camera.viewportHeight / 2, camera.position.y + vector3.y));
		// vector3 is overwritten with the move actually made, which lets callers shift other
		// actors by the same amount.
		vector3.set(x - camera.position.x, y - camera.position.y, 0);
		camera.position.add(vector3);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// dispose also runs from GameOverScreen's touch handler, so the stage must already exist.
		stage.dispose();
	}
}
