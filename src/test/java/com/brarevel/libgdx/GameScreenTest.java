/*
 * Plays GameScreen through touches on the real GL view. Before each test it waits for the menu,
 * taps Start at the label's centre and waits until the game stage has a life label. Helpers read
 * actors on the GL thread. tap flips y, because stage y grows upward while screen pixels grow
 * downward.
 */
package com.brarevel.libgdx;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.DeviceGLThread;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's jobs, drawn by libGDX, whose 0.9.9 natives exist for x86 only. */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest extends GameAppHost {
	private int height;

	private Stage stage() {
		return ((BaseScreen) game().getScreen()).stage;
	}

	private Actor actor(String name) throws Exception {
		return onGL(() -> stage().getRoot().findActor(name));
	}

	/** On the GL thread: a label's text. */
	private String text(String name) {
		return ((Label) stage().getRoot().findActor(name)).getText().toString();
	}

	/** Touches down and up at a point of the stage, which has y up. */
	private void tap(float x, float y) throws Exception {
		// On a view 800 pixels high, stage y 10 becomes screen y 790.
		touch(MotionEvent.ACTION_DOWN, x, height - y);
		touch(MotionEvent.ACTION_UP, x, height - y);
	}

	@Before
	public void startGame() throws Exception {
		assumeTrue("libGDX 0.9.9 has native code for x86 only", DeviceGLThread.NATIVES);
		start();
		waitFor(() -> game().getScreen() instanceof MenuScreen, 10000);
		// The height is read once, after the view has its size, for use by tap.
		height = app.getGraphics().getHeight();
		Actor start = actor("start");
		tap(start.getX() + start.getWidth() / 2, start.getY() + start.getHeight() / 2);
		waitFor(() -> game().getScreen() instanceof GameScreen && stage().getRoot().findActor("life") != null, 10000);
	}

	@Test
	public void startShowsTheMapThePlayerFourSoldiersAndTheStatus() throws Exception {
		// The game's map is loaded through the shared asset manager.
		assertTrue(game().getAssetManager().isLoaded("maps/brother2.tmx"));
		assertNotNull(actor("player"));
		assertEquals(4, (int) onGL(() -> {
			int soldiers = 0;
			for (Actor actor : stage().getActors()) {
				soldiers += actor instanceof Soldier ? 1 : 0;
			}
			return soldiers;
		}));
		assertEquals("Kill: 0", onGL(() -> text("killed")));
		assertEquals("Life: 100", onGL(() -> text("life")));
	}

	/** Camera, player, kill label and life label x, in stage units. */
	private float[] places() throws Exception {
		return onGL(() -> new float[] { stage().getCamera().position.x, stage().getRoot().findActor("player").getX(),
				stage().getRoot().findActor("killed").getX(), stage().getRoot().findActor("life").getX() });
	}

	private void drag(float fromX, float toX) throws Exception {
		// Drags run along screen y 20, near the top edge.
		touch(MotionEvent.ACTION_DOWN, fromX, 20);
		touch(MotionEvent.ACTION_MOVE, toX, 20);
		touch(MotionEvent.ACTION_UP, toX, 20);
	}

	private void assertMoved(float[] before, float by) throws Exception {
		float[] after = places();
		for (int i = 0; i < before.length; i++) {
			assertEquals(before[i] + by, after[i], 0.01f);
		}
	}

	@Test
	public void dragsScrollTheMapWithinItsBoundsAndCarryThePlayerAndStatus() throws Exception {
		float[] before = places();
		// Moving the finger 60 pixels left moves the camera, the player and both status labels 60
		// to the right.
		drag(200, 140);
		assertMoved(before, 60);
		before = places();
		// A 200-pixel drag right moves only 60, back to where the camera began, because cameraMove
		// stops at wordRect's left edge.
		drag(100, 300);
		assertMoved(before, -60);
		before = places();
		// A 10-pixel drag moves neither the camera nor the life label. The player and kill label
		// are not checked here.
		drag(140, 130);
		float[] after = places();
		assertEquals(before[0], after[0], 0.01f);
		assertEquals(before[3], after[3], 0.01f);
		// Five 300-pixel drags left push the camera to the right bound, 1280 - width / 2.
		for (int i = 0; i < 5; i++) {
			drag(300, 0);
		}
		assertEquals(1280 - app.getGraphics().getWidth() / 2f, places()[0], 0.01f);
	}

	/** On the GL thread: the player's bullets (scale 0.5; the soldiers' are 0.2). */
	private int playerBullets() {
		int bullets = 0;
		for (Actor actor : stage().getActors()) {
			// Scale tells the player's bullets, 0.5, apart from the soldiers', 0.2.
			bullets += actor instanceof Bullet && actor.getScaleX() == 0.5f ? 1 : 0;
		}
		return bullets;
	}

	@Test
	public void tapMovesThePlayerThereAndFiresOneShortBullet() throws Exception {
		// The bullet lives 0.1 s, so an action on the root, which acts before the actors, notes the
		// most player bullets seen in any frame.
		int[] most = new int[1];
		onGL(() -> {
			stage().getRoot().addAction(new Action() {
				// Returning false keeps the action on the root, so it samples every frame.
				public boolean act(float delta) {
					most[0] = Math.max(most[0], playerBullets());
					return false;
				}
			});
			return null;
		});
		// Stage point (100, 400) moves the player to x 100. Its y stays at -15 whatever the tap's
		// y.
		tap(100, 400);
		waitFor(() -> most[0] > 0, 1000);
		assertEquals(1, most[0]);
		Actor player = actor("player");
		assertEquals(100, player.getX(), 0.5f);
		assertEquals(-15, player.getY(), 0.01f);
		// The short bullet is gone within a second.
		waitFor(() -> playerBullets() == 0, 1000);
	}

	/** On the GL thread: the soldier nearest the stage's left edge. */
	private Soldier firstSoldier() {
		Soldier first = null;
		for (Actor actor : stage().getActors()) {
			if (actor instanceof Soldier && (first == null || actor.getX() < first.getX())) {
				first = (Soldier) actor;
			}
		}
		return first;
	}

	@Test
	public void tapsKillASoldierWhoComesBackWithFullLife() throws Exception {
		Soldier soldier = onGL(() -> firstSoldier());
		// Aims inside the soldier, 20 units right of and 50 units above its origin.
		float x = soldier.getX() + 20, y = soldier.getY() + 50;
		tap(x, y);
		assertTrue("one hit costs at most 50", onGL(() -> soldier.getStage() != null));
		// Taps up to ten more times and stops as soon as the soldier leaves the stage.
		for (int taps = 1; taps <= 10 && onGL(() -> soldier.getStage() != null); taps++) {
			tap(x, y);
		}
		assertNull("ten hits cost at least 100", onGL(() -> soldier.getStage()));
		waitFor(() -> "Kill: 1".equals(text("killed")), 1000);
		// The same Soldier object returns to the stage within 20 seconds. One more hit leaves it
		// standing, so its life was refilled.
		waitFor(() -> soldier.getStage() != null, 20000);
		tap(x, y);
		assertNotNull(onGL(() -> soldier.getStage()));
	}

	@Test
	public void soldiersShootThePlayerToGameOverAndATouchReturnsToTheMenu() throws Exception {
		Player player = onGL(() -> (Player) stage().getRoot().findActor("player"));
		onGL(() -> {
			// Life 4 lets the soldiers' fire end the game quickly.
			player.setLife(4);
			return null;
		});
		// The first wait accepts game over or a lowered life shown in the life label, which checks
		// that the label follows the damage.
		waitFor(() -> game().getScreen() instanceof GameOverScreen
				|| player.getLife() < 4 && text("life").equals("Life: " + player.getLife()), 30000);
		waitFor(() -> game().getScreen() instanceof GameOverScreen, 60000);
		assertEquals("Game Over\nKill: 0", onGL(() -> text("result")));
		// GameOverScreen reacts to a touch anywhere.
		tap(10, 10);
		waitFor(() -> game().getScreen() instanceof MenuScreen, 1000);
	}

	@Test
	public void backOnTheGameReturnsToTheMenuAndBackThereAsksToExit() throws Exception {
		// On the game screen Back returns to the menu without a dialog.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		waitFor(() -> game().getScreen() instanceof MenuScreen, 1000);
		assertNull(ShadowAlertDialog.getLatestDialog());
		// On the menu Back is no longer caught, so a key-down alone reaches GameApp, which shows
		// the exit dialog.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		onGL(() -> null);
		assertNotNull(ShadowAlertDialog.getLatestDialog());
	}
}
