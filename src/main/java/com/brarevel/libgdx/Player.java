/*
 * Player sprite that shows one pooled bullet at a time and plays a shot sound. fire replaces any
 * current bullet with a new one at the stored bullet position, and a delayed action removes it
 * again. stopFire returns the bullet to the pool. Life starts at 100 and soldiers' shots lower it.
 */
package com.brarevel.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Pools;

public class Player extends Image implements Disposable {
	private Bullet lastBullet;
	private float bulletX, bulletY;
	private boolean fire;
	private int life=100;
	private TextureAtlas atlas;
	private Sound bulletSound;

	public Player(TextureRegion region, TextureAtlas atlas) {
		super(region);
		this.atlas = atlas;
		bulletSound = Gdx.audio.newSound(Gdx.files.internal("sounds/main-2.mp3"));
	}
	
	public void stopFire() {
		if (lastBullet != null) {
			// The bullet was added to this actor's parent, so it is removed there before going
			// back to the pool. Clearing lastBullet keeps a later call from freeing it again.
			getParent().removeActor(lastBullet);
			Pools.free(lastBullet);
			lastBullet = null;
		}
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}

	public void fire(TextureRegion region) {
		// Calling stopFire first keeps at most one bullet per player.
		stopFire();
		Bullet bullet = Pools.obtain(Bullet.class);
		getParent().addActor(bullet);
		bullet.setDrawable(new TextureRegionDrawable(region));
		bullet.setBounds(bulletX, bulletY, region.getRegionWidth(), region.getRegionHeight());
		bullet.setScale(0.5f);
		// After 0.1 s the bullet removes itself, so a shot shows only briefly.
		bullet.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
			public void run() {
				stopFire();
			}
		})));
		lastBullet = bullet;
		bulletSound.play();
	}

	public void setFireStat(boolean fire) {
		this.fire = fire;
	}

	public void setBulletX(float bulletX) {
		this.bulletX = bulletX;
	}

	public void setBulletY(float bulletY) {
		this.bulletY = bulletY;
	}

	public int getLife() {
		return life;
	}

	public void setLife(int life) {
		this.life = life;
	}

	@Override
	public void dispose() {
		// The bullet is dropped before the sound is released.
		stopFire();
		if (bulletSound != null) {
			bulletSound.dispose();
		}
	}
}
