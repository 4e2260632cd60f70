/*
 * Enemy sprite that tries to fire on every frame from act and takes touch damage through
 * reduceLife. Each attempt first clears the previous bullet, so a shot is visible for one frame. A
 * shot fires only when the soldier's own counter reaches a random number of seconds. It plays a
 * sound and takes 0 to 2 life from the actor named "player" in the same parent.
 */
package com.brarevel.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

public class Soldier extends Image implements Disposable {
	private int lifeValue=100;
	private Bullet lastBullet;
	private float bulletX, bulletY;
	private TextureAtlas atlas;
	private int fireCount;
	private Sound bulletSound;

	public Soldier(TextureRegion region, TextureAtlas atlas) {
		super(region);
		this.atlas = atlas;
		bulletSound = Gdx.audio.newSound(Gdx.files.internal("sounds/main-4.mp3"));
	}
	
	public boolean reduceLife(int delta){
		// Damage is the smaller of delta and a random 10 to 50. With delta 50, each hit takes 10
		// to 50, so a soldier needs 2 to 10 hits. At death, life resets to 100 so the soldier can
		// return at full strength.
		lifeValue-=Math.min(delta, MathUtils.random(10, 50));
		if(lifeValue<=0){
			lifeValue=100;
			return true;
		}
		return false;
	}

	public void fire(TextureRegion region) {
		stopFire();
		int fps = Gdx.graphics.getFramesPerSecond();
		// fireCount / fps gives whole seconds at the current rate. At 30 fps, counts 90 to 119
		// give 3, and a new target from 3 to 8 is drawn each frame. At fps 0 no shot is tried.
		if (fps != 0 && fireCount++ / fps == MathUtils.random(3, 8)) {
			Bullet bullet = Pools.obtain(Bullet.class);
			getParent().addActor(bullet);
			bullet.setDrawable(new TextureRegionDrawable(region));
			bullet.setBounds(bulletX, bulletY, region.getRegionWidth(), region.getRegionHeight());
			bullet.setScale(0.2f);
			lastBullet = bullet;
			fireCount = 0;
			bulletSound.play();
			Player p=(Player) getParent().findActor("player");
			// Life is clamped at 0, which GameScreen treats as game over.
			int newLife=p.getLife()-MathUtils.random(0, 2);
			if(newLife<0){
				newLife=0;
			}
			p.setLife(newLife);
		}
	}

	public void stopFire() {
		if (lastBullet != null) {
			getParent().removeActor(lastBullet);
			Pools.free(lastBullet);
			lastBullet = null;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// This call on every frame drives all of the soldier's shooting.
		fire(atlas.findRegion("bomb"));
	}

	public float getBulletX() {
		return bulletX;
	}

	public void setBulletX(float bulletX) {
		this.bulletX = bulletX;
	}

	public float getBulletY() {
		return bulletY;
	}

	public void setBulletY(float bulletY) {
		this.bulletY = bulletY;
	}

	@Override
	public void dispose() {
		stopFire();
		if (bulletSound != null) {
			bulletSound.dispose();
		}
	}

}
