/*
 * Loads the shared font synchronously and places a centred Start label. Touching the label passes
 * a fresh GameScreen to game.setScreen. On show, input goes to the stage. Unlike GameOverScreen,
 * render also acts the stage.
 */
package com.brarevel.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

/**
 * The first screen: touching "Start" begins a new GameScreen. Back is left to the Android side,
 * where GameApp asks whether to exit.
 */
public class MenuScreen extends BaseScreen {

	public MenuScreen(MyGame game) {
		super(game);
		stage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		// Loaded through the shared manager, so GameScreen and GameOverScreen use the same font.
		game.getAssetManager().load("fonts/chinese.fnt", BitmapFont.class);
		// finishLoading blocks until the font is in the manager, so the get below finds it.
		game.getAssetManager().finishLoading();
		BitmapFont font = game.getAssetManager().get("fonts/chinese.fnt");
		Label lblStart = new Label("Start", new LabelStyle(font, font.getColor()));
		lblStart.setName("start");
		lblStart.setPosition((stage.getWidth() - lblStart.getWidth()) / 2, (stage.getHeight() - lblStart.getHeight()) / 2);
		lblStart.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// A new GameScreen is made on every touch, and this menu's stage is not disposed
				// here.
				game.setScreen(new GameScreen(game));
				return true;
			}
		});
		stage.addActor(lblStart);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		// This is reset on every show, so a Back key that an earlier screen caught reaches the
		// activity again once the menu is back.
		Gdx.input.setCatchBackKey(false);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		stage.act(delta);
		stage.draw();
	}
}
