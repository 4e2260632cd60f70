/*
 * Builds a one-label stage centred on the screen with the result text. On show it installs its own
 * input processor, so any touch disposes this screen and hands control to game.setMenuScreen.
 * render only draws, so no actions on the stage are run.
 */
package com.brarevel.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

/**
 * Shown when the player's life reaches 0, with the kill count. A touch returns to the menu.
 */
public class GameOverScreen extends BaseScreen {

	public GameOverScreen(MyGame game, int killed) {
		super(game);
		stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		// MenuScreen and GameScreen loaded this font through the shared manager.
		BitmapFont font = game.getAssetManager().get("fonts/chinese.fnt");
		// With killed 3 the label has two lines, Game Over and Kill: 3. It is found by the name
		// result.
		Label lblResult = new Label("Game Over\nKill: " + killed, new LabelStyle(font, font.getColor()));
		lblResult.setName("result");
		// The label's width and height come from its text and font, so the centring subtracts half
		// of them from half the stage size.
		lblResult.setPosition((stage.getWidth() - lblResult.getWidth()) / 2, (stage.getHeight() - lblResult.getHeight()) / 2);
		stage.addActor(lblResult);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// dispose runs before the switch, so this stage is released while the switch
				// happens.
				dispose();
				game.setMenuScreen();
				return true;
			}
		});
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		stage.draw();
	}
}
