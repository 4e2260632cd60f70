/*
 * libGDX Game that owns the shared AssetManager and the menu screen, and keeps ads in step with
 * the current screen. create registers the TileMapRenderer loader that GameScreen needs, then
 * shows the menu. When the context is a GameApp, setScreen hides ads only for SplashScreen and
 * shows them for every other screen.
 */
package com.brarevel.libgdx;

import android.content.Context;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TileMapRendererLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.tiled.TileMapRenderer;

public class MyGame extends Game {
	private Context context;
	private AssetManager assetManager;
	private Screen menuScreen;

	public MyGame(Context context) {
		this.context = context;
	}

	@Override
	public void create() {
		assetManager = new AssetManager();
		assetManager.setLoader(TileMapRenderer.class, new TileMapRendererLoader(new InternalFileHandleResolver()));
		menuScreen = new MenuScreen(this);
		setScreen(menuScreen);
	}

	public void setMenuScreen() {
		setScreen(menuScreen);
	}

	public AssetManager getAssetManager() {
		return assetManager;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public void setScreen(Screen screen) {
		super.setScreen(screen);
		if (context instanceof GameApp) {
			GameApp app = (GameApp) context;
			if (screen instanceof SplashScreen) {
				app.showAds(false);
			} else {
				app.showAds(true);
			}
		}
	}
}
