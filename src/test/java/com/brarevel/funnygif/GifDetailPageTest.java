/*
 * Drives the generated GifDetailPage_ activity under Robolectric against a local GifServer serving
 * a temp directory of five GIFs. DaoHelper.prefix_url points at that server, so list, image and
 * hit requests stay local. The status text reads GIF/GIFs-on-page,page/pages; for example, 2/2,1/3
 * is the second GIF of page one of three. Tests poll the view state while idling the main looper,
 * because loading finishes later.
 */
package com.brarevel.funnygif;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.brarevel.funnygif.dao.DaoHelper;
import com.brarevel.funnygif.dao.model.DaoResult;
import com.brarevel.funnygif.server.GifServer;
import com.brarevel.tuku.util.Utils;
import com.droidtools.android.graphics.GifDrawable;
import com.fenvalin.game.gears_of_war.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Five GIFs, two a page: cat dog | eel fox | owl. */
@RunWith(RobolectricTestRunner.class)
public class GifDetailPageTest {
	private GifServer server;
	private ActivityController<GifDetailPage_> controller;
	private GifDetailPage page;
	private File cache;

	@Before
	public void startServer() throws Exception {
		File dir = Files.createTempDirectory("gifs").toFile();
		for (String name : new String[] { "cat", "dog", "eel", "fox", "owl" }) {
			Files.copy(getClass().getResourceAsStream("/gifs/" + name + ".gif"), new File(dir, name + ".gif").toPath());
		}
		// Two GIFs a page turns five files into pages of two, two and one. The server picks its
		// own port.
		server = new GifServer(dir, 2, 0);
		DaoHelper.prefix_url = "http://127.0.0.1:" + server.getPort() + "/";
		// cached() names its files inside this same directory.
		cache = new File(Environment.getExternalStorageDirectory(), "funnygif/cache/");
		cache.mkdirs();
	}

	@After
	public void stop() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
		// Clearing the switch means later tests see the default path for More, which opens an
		// outside viewer.
		MobclickAgent.setConfigParams("img_page_switch", null);
	}

	/**
	 * Runs pending main-looper tasks between checks and fails after ten seconds. The 5 ms sleep
	 * gives other threads time to run.
	 */
	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	private String status() {
		return page.tv_status.getText().toString();
	}

	/** Waits until the GIF at status is shown. */
	private void shows(String status) throws InterruptedException {
		waitFor(() -> status.equals(status()) && page.pbar.getVisibility() == View.GONE);
	}

	private void open() throws InterruptedException {
		controller = Robolectric.buildActivity(GifDetailPage_.class).setup();
		page = controller.get();
		// Returns once the first GIF of page one is shown.
		shows("1/2,1/3");
	}

	private void click(int id) {
		page.findViewById(id).performClick();
	}

	@Test
	public void opensOnPageOneWithItsFirstGifDownloadedAndAnimated() throws Exception {
		controller = Robolectric.buildActivity(GifDetailPage_.class).setup();
		page = controller.get();
		// One idle runs the start-up work, so the loading dialog exists before the list arrives.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		shows("1/2,1/3");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("100%", page.tv_progress.getText().toString());
		assertEquals("cat", page.tv_desc.getText().toString());
		GifDrawable gif = (GifDrawable) page.gifView.getDrawable();
		// Drawable.setLevel returns whether the look changed, so level 9 keeps the first frame and
		// each of 10, 20 and 30 shows another.
		assertFalse(gif.setLevel(9));
		assertTrue(gif.setLevel(10));
		assertTrue(gif.setLevel(20));
		assertTrue(gif.setLevel(30));
		// The hit for cat, whose id is 1, is polled on the server.
		waitFor(() -> server.hits.containsKey("1"));
	}

	@Test
	public void nextAndPrevStepThroughThePageAndOnToTheNeighbours() throws Exception {
		open();
		click(R.id.btn_next);
		// The prev click comes while dog is still loading. The expected 2/2,1/3 shows that this
		// click has no effect.
		click(R.id.btn_prev);
		shows("2/2,1/3");
		assertEquals("dog", page.tv_desc.getText().toString());
		// Next from page one's last GIF moves to the first GIF of page two.
		click(R.id.btn_next);
		shows("1/2,2/3");
		assertEquals("eel", page.tv_desc.getText().toString());
		click(R.id.btn_prev);
		shows("2/2,1/3");
		click(R.id.btn_prev);
		shows("1/2,1/3");
		// Prev from page one's first GIF wraps through GifGroup.getPrev to page 3, whose only GIF
		// is owl.
		click(R.id.btn_prev);
		shows("1/1,3/3");
		assertEquals("owl", page.tv_desc.getText().toString());
	}

	@Test
	public void randomLoadsARandomPage() throws Exception {
		open();
		Set<String> pages = new HashSet<String>();
		boolean repeated = false;
		// Picks at most 40 times. It stops once one pick kept the same status and three distinct
		// statuses, one for each page, have been seen.
		for (int i = 0; i < 40 && !(repeated && pages.size() == 3); i++) {
			String before = status();
			click(R.id.btn_random);
			waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()
					&& page.pbar.getVisibility() == View.GONE);
			// Reset so the next wait needs a new dialog, not this closed one.
			ShadowDialog.reset();
			repeated |= before.equals(status());
			pages.add(status());
		}
		assertTrue("a random page may repeat", repeated);
		assertEquals(3, pages.size());
	}

	@Test
	public void serverDownShowsTheNetworkErrorAndKeepsTheGif() throws Exception {
		open();
		Object gif = page.gifView.getDrawable();
		server.stop();
		// Confirms the server is down before clicking.
		assertEquals(DaoResult.NET_ERROR, DaoHelper.getGifList(1, false).getStatus());
		click(R.id.btn_random);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(page.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
		// The drawable already shown stays in place and the status stays unchanged.
		assertSame(gif, page.gifView.getDrawable());
		assertEquals("1/2,1/3", status());
	}

	@Test
	public void aGifThatFailsToLoadShowsTheNetworkErrorAndPrevStillWorks() throws Exception {
		open();
		server.stop();
		// The next GIF cannot load with the server stopped.
		click(R.id.btn_next);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(page.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.pbar.getVisibility());
		click(R.id.btn_prev);
		// Prev reaches cat again although the server is stopped, so cat is shown without a new
		// request.
		shows("1/2,1/3");
		assertEquals("cat", page.tv_desc.getText().toString());
	}

	private File cached(int id) {
		// The page names a cached GIF by the decimal hashCode of its image address, for example
		// prefix_url + gif/1 for cat.
		return new File(cache, String.valueOf((DaoHelper.prefix_url + "gif/" + id).hashCode()));
	}

	@Test
	public void cachedGifIsShownAndACachedNonGifIsDownloadedAgain() throws Exception {
		// A non-GIF stored under cat's name must be replaced by a download. A small GIF stored
		// under dog's name must be shown as it is.
		Files.write(cached(1).toPath(), "no GIF".getBytes());
		Files.copy(getClass().getResourceAsStream("/small.gif"), cached(2).toPath());
		open();
		// 8 is the downloaded cat's width, and 4 below is the small cached GIF's width, not dog's.
		assertEquals(8, page.gifView.getDrawable().getIntrinsicWidth());
		assertArrayEquals(Files.readAllBytes(cached(1).toPath()), Files.readAllBytes(new File(getClass().getResource("/gifs/cat.gif").toURI()).toPath()));
		click(R.id.btn_next);
		shows("2/2,1/3");
		assertEquals(4, page.gifView.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aHundredCachedFilesEmptyTheCache() throws Exception {
		// A hundred unrelated files fill the cache. Opening the page leaves only cat's new entry.
		for (int i = 0; i < 100; i++) {
			new File(cache, "old" + i).createNewFile();
		}
		open();
		assertArrayEquals(new String[] { cached(1).getName() }, cache.list());
	}

	@Test
	public void moreOpensTheMoreAddressOutsideOrInWebPage() throws Exception {
		open();
		click(R.id.btn_app);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Utils.dynamicMoreAddress(page), intent.getDataString());
		// With img_page_switch set to 1, the More address opens inside WebPage with EXTRA_URL
		// instead of an outside viewer.
		MobclickAgent.setConfigParams("img_page_switch", "1");
		click(R.id.btn_app);
		intent = shadowOf(page).getNextStartedActivity();
		assertEquals(WebPage.class.getName(), intent.getComponent().getClassName());
		assertEquals(Utils.dynamicMoreAddress(page), intent.getStringExtra(WebPage.EXTRA_URL));
	}
}
