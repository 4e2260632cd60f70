/*
 * Adds nothing to BaseScreen, so its render clears to black and draws nothing.
 */
package com.brarevel.libgdx;

/**
 * The one screen without ads (see MyGame.setScreen).
 */
public class SplashScreen extends BaseScreen {
	public SplashScreen(MyGame game) {
		super(game);
	}
}
