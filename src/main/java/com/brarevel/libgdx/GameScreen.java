/*
 * Runs the shooting level. It loads the map, atlas and font through the shared AssetManager, then
 * each frame draws the tiled map and lazily builds the player, four enemy soldiers and the kill
 * and life labels on the stage. Input goes first to an InputAdapter, which pans the camera on
 * horizontal drags and, on a tap without a drag, moves the player to the tap and fires. Input then
 * goes to the stage, where touching a soldier damages it. Dead soldiers leave the stage but stay
 * in soldierList, and randomMakeSoldier puts them back. When the player's life reaches zero, the
 * screen disposes itself and opens GameOverScreen with the kill count.
 */
package com.brarevel.libgdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TileMapRendererLoader;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.tiled.TileMapRenderer;
import com.badlogic.gdx.graphics.g2d.tiled.TiledMap;
import com.badlogic.gdx.graphics.g2d.tiled.TiledObject;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class GameScreen extends BaseScreen {
	private final static String MAP_FILE = "maps/brother2.tmx";
	private final static String GAME_PACK_FILE = "game.pack";
	//用于存放所有的敌人对象
	private Array<Actor> soldierList = new Array<Actor>();
	/**
	 * Soldiers killed by touches; shown in the "killed" label and passed to GameOverScreen.
	 */
	private int killed;
	/**
	 * Counter shared by all off-stage soldiers in randomMakeSoldier; reset to 0 whenever one is
	 * put back.
	 */
	private int fireCount = 0;
	/**
	 * While false, render does nothing. Cleared by hide, pause and game over; set again only by
	 * resume.
	 */
	private boolean gameIsRunning = true;
	private AssetManager manager;

	/**
	 * Attached to every soldier. A touch deals up to 50 damage through reduceLife. On death the
	 * soldier's bullet is cleared, the soldier leaves the stage and the kill count rises.
	 * Returning true marks the touch as handled.
	 */
	private EventListener eventListener = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			Actor actor = event.getListenerActor();
			if (actor instanceof Soldier) {
				boolean dead = ((Soldier) actor).reduceLife(50);
				if (dead) {
					((Soldier) actor).stopFire();
					actor.remove();
					killed++;
				}
			}
			return true;
		}
	};

	/**
	 * Sits ahead of the stage in the multiplexer. It follows one pointer to tell a drag, which
	 * pans the map, from a tap, which fires.
	 */
	private InputProcessor processor = new InputAdapter() {
		private float lastX, lastY;
		private int lastPointor;
		private boolean touchDragged;
		private Vector2 tmp = new Vector2();

		@Override
		public boolean keyUp(int keycode) {
			// Back leaves the level, and resources are released before the menu screen is set.
			if (keycode == Keys.BACK) {
				GameScreen.this.dispose();
				GameScreen.this.game.setMenuScreen();
				return true;
			}
			return false;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			// Records the start point and clears the drag flag. Returning false lets the stage
			// also see the touch, so soldier listeners still fire.
			lastPointor = pointer;
			lastX = Gdx.input.getX(pointer);
			lastY = Gdx.input.getY(pointer);
			touchDragged = false;
			return false;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			// Only the pointer that started the touch pans; other fingers are ignored.
			if (pointer == lastPointor) {
				int x = Gdx.input.getX(pointer);
				int y = Gdx.input.getY(pointer);
				// Only horizontal movement counts, and lastX moves on every event, so the distance
				// is measured per event. Going from x=100 to x=115 gives 15 and pans; going from
				// 100 to 108 gives 8 and does nothing.
				float xDistince = x - lastX;
				lastX = x;
				lastY = y;
				if (xDistince > 10) {//向右移动地图
					changeDirect(3, Math.abs(xDistince));
					cameraMove(moveVector);
					touchDragged = true;
				} else if (xDistince < -10) {//向左移动地图
					changeDirect(4, Math.abs(xDistince));
					cameraMove(moveVector);
					touchDragged = true;
				}
			}
			// Returning true stops drag events from reaching the stage.
			return true;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			// A release counts as a shot only if this pointer has not panned since touchDown.
			if (pointer == lastPointor && !touchDragged) {//发射子弹
				if (manager.isLoaded(GAME_PACK_FILE)) {
					TextureAtlas atlas = manager.get(GAME_PACK_FILE);
					Player p = (Player) stage.getRoot().findActor("player");
					// The release point is converted to stage coordinates before the player is
					// placed there.
					tmp.set(Gdx.input.getX(pointer), Gdx.input.getY(pointer));
					stage.screenToStageCoordinates(tmp);
					// x is kept at or above 0 and y at or below -15. For example, a tap at stage
					// y=300 with prefHeight 200 gives min(100, -15) = -15, so the player stays at
					// the bottom.
					p.setX(Math.max(tmp.x, 0));
					p.setY(Math.min(tmp.y - p.getPrefHeight(), -15));
					// The bullet starts at a fixed offset from the player's new corner.
					p.setBulletX(p.getX() + 80);
					p.setBulletY(p.getY() + p.getPrefHeight() - 85);
					p.setFireStat(true);
					p.fire(atlas.findRegion("bomb"));
				}
			}
			return false;
		}
	};

	/**
	 * Queues the map, atlas and font, then blocks in finishLoading until they are loaded. The map
	 * uses the TileMapRenderer loader that MyGame registers. The stage spans the full screen.
	 */
	public GameScreen(MyGame game) {
		super(game);
		manager = game.getAssetManager();
		TileMapRendererLoader.TileMapParameter param = new TileMapRendererLoader.TileMapParameter("maps", 8, 8);
		manager.load(MAP_FILE, TileMapRenderer.class, param);
		manager.load(GAME_PACK_FILE, TextureAtlas.class);
		manager.load("fonts/chinese.fnt", BitmapFont.class);
		manager.finishLoading();//同步读取地图和资源
		float width = Gdx.graphics.getWidth();
		float height = Gdx.graphics.getHeight();
		stage = new Stage(width, height, true);
	}

	@Override
	public void show() {
		// The adapter sees events before the stage. The back key is caught so keyUp handles it
		// instead of the system.
		InputMultiplexer inputMulti = new InputMultiplexer();
		inputMulti.addProcessor(processor);
		inputMulti.addProcessor(stage);
		Gdx.input.setInputProcessor(inputMulti);
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	protected void cameraMove(Vector3 vector3) {
		super.cameraMove(vector3);
		//移动地图同时，要移动地图上固定位置的演员对象
		Actor actor = stage.getRoot().findActor("player");
		if (actor != null) {
			actor.setX(vector3.x + actor.getX());
			actor.setY(vector3.y + actor.getY());
		}
		actor = stage.getRoot().findActor("killed");
		if (actor != null) {
			actor.setX(vector3.x + actor.getX());
			actor.setY(vector3.y + actor.getY());
		}

		actor = stage.getRoot().findActor("life");
		if (actor != null) {
			actor.setX(vector3.x + actor.getX());
			actor.setY(vector3.y + actor.getY());
		}

	}

	@Override
	public void render(float delta) {
		// Actors act on every running frame, but the map, actor setup and labels are handled only
		// once all three assets report loaded.
		super.render(delta);

		if (gameIsRunning) {
			loadResourcesIfNeed();
			stage.act(delta);
			if (manager.update()) {
				if (manager.isLoaded(MAP_FILE) && manager.isLoaded(GAME_PACK_FILE) && manager.isLoaded("fonts/chinese.fnt")) {
					TileMapRenderer renderer = manager.get(MAP_FILE);
					// wordRect takes the map's size in units, refreshed from the renderer each
					// frame.
					wordRect.setWidth(renderer.getMapWidthUnits());
					wordRect.setHeight(renderer.getMapHeightUnits());
					// The map is drawn with the stage's camera before stage.draw, so actors appear
					// over it.
					renderer.render((OrthographicCamera) stage.getCamera());
					//渲染地图
					if (manager.isLoaded(GAME_PACK_FILE)) {
						TextureAtlas atlas = manager.get(GAME_PACK_FILE);
						makePlayerIfNeed(atlas);//如果玩家对象没有生成的话
						initSoldierIfNeed(renderer.getMap(), atlas);//初始化敌方士兵，让它们站在合适的位置
						randomMakeSoldier();//生成士兵
					}
					//渲染字体
					if (manager.isLoaded("fonts/chinese.fnt")) {
						BitmapFont font = manager.get("fonts/chinese.fnt");
						makeStatusBarIfNeed(font);//如果状态条对象没有生成的话，生成状态条
						Label lblKilled = (Label) stage.getRoot().findActor("killed");
						if (lblKilled != null) {
							lblKilled.setText("Kill: " + killed);
						}
						Label lblLife = (Label) stage.getRoot().findActor("life");
						Player p = (Player) stage.getRoot().findActor("player");
						if (lblLife != null && p != null) {
							lblLife.setText("Life: " + p.getLife());
						}

						// At zero life the screen releases its resources and returns before
						// stage.draw, so the disposed stage is not drawn.
						if (p.getLife() == 0) {
							gameIsRunning = false;
							dispose();
							game.setScreen(new GameOverScreen(game, killed));
							return;
						}
					}

				}
			}
			stage.draw();
		}
	}

	@Override
	public void hide() {
		// Stops rendering once another screen replaces this one.
		gameIsRunning = false;
	}

	@Override
	public void pause() {
		gameIsRunning = false;
	}

	@Override
	public void resume() {
		gameIsRunning = true;
	}

	/**
	 * Releases the sounds of the soldiers, on the stage or not, and of the player before the stage.
	 */
	@Override
	public void dispose() {
		for (Actor actor : soldierList) {
			((Soldier) actor).dispose();
		}
		Player player = (Player) stage.getRoot().findActor("player");
		if (player != null) {
			player.dispose();
		}
		super.dispose();
	}

	private void makePlayerIfNeed(TextureAtlas atlas) {
		// The actor name serves as the created-once flag. scale(-0.2f) adds to the default scale
		// of 1, giving 0.8.
		if (stage.getRoot().findActor("player") == null) {
			Player player = new Player(atlas.findRegion("me"), atlas);
			player.setName("player");
			player.setX(300);
			player.setY(-2);
			player.scale(-0.2f);
			player.setBulletX(player.getX());
			player.setBulletY(player.getY());
			stage.addActor(player);
		}
	}

	private void makeStatusBarIfNeed(BitmapFont font) {
		// The kill count sits top-left and life top-right, each 15 units in from the edge. Their
		// text is replaced every frame in render.
		if (stage.getRoot().findActor("killed") == null) {
			Label lblKilled = new Label("Kill:" + killed, new LabelStyle(font, font.getColor()));
			lblKilled.setName("killed");
			lblKilled.setX(15);
			lblKilled.setY(stage.getHeight() - lblKilled.getHeight());
			stage.addActor(lblKilled);
		}

		if (stage.getRoot().findActor("life") == null) {
			Label lblLife = new Label("Life:" + 100, new LabelStyle(font, font.getColor()));
			lblLife.setName("life");
			lblLife.setX(stage.getWidth() - lblLife.getWidth() - 15);
			lblLife.setY(stage.getHeight() - lblLife.getHeight());
			stage.addActor(lblLife);
		}
	}

	private void randomMakeSoldier() {
		// Integer division turns the shared counter into whole seconds at the current fps: at 60
		// fps, counts 420 to 479 give 7. A new random target from 7 to 10 is drawn on every check,
		// so return times vary. At fps 0 the check is skipped, which also avoids dividing by zero.
		int fps = Gdx.graphics.getFramesPerSecond();
		for (Actor actor : soldierList) {//遍历所有的敌人，挨个检查它们所处的位置,如果它们已经处于舞台显示的队列，则不动作
			if (!stage.getActors().contains(actor, true)) {
				if (fps != 0 && fireCount++ / fps == MathUtils.random(7, 10)) {
					stage.addActor(actor);
					fireCount = 0;
				}
			}
		}
	}

	private void initSoldierIfNeed(TiledMap map, TextureAtlas atlas) {
		if (soldierList.size == 0) {//只初始化一次
			// The map's first object group must hold at least four objects. Each object gives one
			// soldier its x, while the y values are fixed.
			ArrayList<TiledObject> tiledObjectList = map.objectGroups.get(0).objects;
			TextureAtlas.AtlasRegion region = atlas.findRegion("soldier");
			// Cropped copies of the soldier region, 200, 180 and 190 pixels shorter, give soldiers
			// 4, 2 and 3 shorter sprites.
			TextureRegion region1 = new TextureRegion(region, 0, 0, region.getRegionWidth(),
					region.getRegionHeight() - 200);
			TextureRegion region2 = new TextureRegion(region, 0, 0, region.getRegionWidth(),
					region.getRegionHeight() - 180);
			TextureRegion region3 = new TextureRegion(region, 0, 0, region.getRegionWidth(),
					region.getRegionHeight() - 190);

			TiledObject obj = tiledObjectList.get(0);
			Soldier soldier = new Soldier(atlas.findRegion("soldier"), atlas);
			// Each soldier is centred on its map object, then shifted right by its own offset.
			// Scale is added to 1, so the four soldiers end at 0.8, 0.5, 0.3 and 0.7.
			soldier.setPosition(obj.x - soldier.getWidth() / 2 + 10, 117);
			soldier.scale(-0.2f);
			soldier.setBulletX(soldier.getX() + 15);
			soldier.setBulletY(soldier.getY() + 190);
			// Every soldier gets the same listener and is kept in soldierList as well as shown, so
			// removing it from the stage does not lose it.
			soldier.addListener(eventListener);
			soldierList.add(soldier);
			stage.addActor(soldier);

			obj = tiledObjectList.get(1);
			Soldier soldier2 = new Soldier(region2, atlas);
			soldier2.setPosition(obj.x - soldier2.getWidth() / 2 + 15, 272);
			soldier2.scale(-0.5f);
			soldier2.setBulletX(soldier2.getX() + 5);
			soldier2.setBulletY(soldier2.getY() + 15);
			soldier2.addListener(eventListener);
			soldierList.add(soldier2);
			stage.addActor(soldier2);

			obj = tiledObjectList.get(2);
			Soldier soldier3 = new Soldier(region3, atlas);
			soldier3.setPosition(obj.x - soldier3.getWidth() / 2 + 20, 286);
			soldier3.scale(-0.7f);
			soldier3.setBulletX(soldier3.getX());
			soldier3.setBulletY(soldier3.getY());
			soldier3.addListener(eventListener);
			soldierList.add(soldier3);
			stage.addActor(soldier3);

			obj = tiledObjectList.get(3);
			Soldier soldier4 = new Soldier(region1, atlas);
			soldier4.setPosition(obj.x - soldier4.getWidth() / 2 + 100, 280);
			soldier4.scale(-0.3f);
			soldier4.setBulletX(soldier4.getX() + 8);
			soldier4.setBulletY(soldier4.getY() + 15);
			soldier4.addListener(eventListener);
			soldierList.add(soldier4);
			stage.addActor(soldier4);
		}
	}

	private void loadResourcesIfNeed() {
		// While loading, the progress label uses its own font read straight from the file, since
		// the managed font may not be ready yet. Progress 0.5 shows as "50.0%".
		if (!manager.update()) {
			Label lbl = (Label) stage.getRoot().findActor("progress");
			if (lbl == null) {
				BitmapFont font = new BitmapFont(Gdx.files.internal("fonts/chinese.fnt"), false);
				lbl = new Label("", new LabelStyle(font, font.getColor()));
				lbl.setName("progress");
				lbl.setPosition((stage.getWidth() - lbl.getWidth()) / 2, (stage.getHeight() - lbl.getHeight()) / 2);
				stage.addActor(lbl);
			}
			lbl.setText(manager.getProgress() * 100f + "%");
		} else {
			// Once loading is done, the label is removed and its own font disposed; the manager's
			// font is a separate object and is untouched.
			Label lbl = (Label) stage.getRoot().findActor("progress");
			if (lbl != null) {
				lbl.remove();
				lbl.getStyle().font.dispose();
			}
		}
	}
}
