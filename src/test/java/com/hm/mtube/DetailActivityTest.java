/*
 * Robolectric tests for DetailActivity. Each test serves a kind of link page from a LocalServer,
 * then checks how the screen resolves it and what its play, download and share actions do. open
 * starts the screen with an item's extras and waits for the progress dialog to close, because
 * resolving runs on a worker thread and reports back through the main looper. The other helpers
 * read what an action produced: the next started activity, the clipboard text, the interstitial
 * log and the download manager's queue. A test grants storage permission when a download should go
 * through.
 */
package com.hm.mtube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own server on a free port,
	 * stopped in stop().
	 */
	private final LocalServer server = new LocalServer();
	/**
	 * A video/ content type makes XGetter report the request URL itself as the direct link.
	 */
	private final String direct = server.serve("/direct.mp4", 200, "video/mp4", "not really a video");
	/**
	 * The page names both sd_src and hd_src, so onFbTaskCompleted receives two links and no direct
	 * link is set.
	 */
	private final String qualities = server.serve("/qualities", 200, "text/html",
		"<script>var v = {\"sd_src\":\"http://video.example/sd.mp4\",\"hd_src\":\"http://video.example/hd.mp4\"};</script>");
	/**
	 * Uses an unquoted key, a colon and single quotes, which the sd_src pattern also accepts;
	 * hd_src is absent, so the HD link is null.
	 */
	private final String sdOnly = server.serve("/sd", 200, "text/html", "<script>sd_src: 'http://video.example/sd.mp4'</script>");
	/**
	 * The page has no quality keys, so the first quoted .mp4 URL becomes the direct link.
	 */
	private final String page = server.serve("/page", 200, "text/html", "<a href=\"http://video.example/a.mp4\">a</a>");
	/**
	 * Nothing matches, so onTaskCompleted receives null.
	 */
	private final String nothing = server.serve("/nothing", 200, "text/html", "<p>nothing here</p>");
	/**
	 * A status of 400 or above throws inside XGetter and ends in onError.
	 */
	private final String gone = server.serve("/gone", 404, "text/html", "gone");

	/**
	 * Declared to throw because the field initializers create a LocalServer, whose constructor can
	 * throw IOException.
	 */
	public DetailActivityTest() throws Exception {
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Starts the screen for the link and waits until the progress dialog has closed. */
	private static DetailActivity open(String link, String title) throws Exception {
		// The image URL points at a loopback port that no test serves, so no thumbnail is fetched
		// from outside.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
			.putExtra("title", title).putExtra("link", link).putExtra("image", "http://127.0.0.1:1/t.jpg")
			.putExtra("desc", "A description").putExtra("size", "12 MB");
		DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// Right after setup the latest dialog is the progress dialog, and the user must not be
		// able to dismiss it.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(progress).isCancelable());
		LocalServer.waitFor(() -> !progress.isShowing());
		return activity;
	}

	/**
	 * Each call takes the next intent off Robolectric's queue, so two calls in a row return two
	 * different starts.
	 */
	private static Intent nextStarted(DetailActivity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String clipboard(DetailActivity activity) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// The first item of the primary clip holds the copied text.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	private static boolean interstitialShown() {
		// InterstitialAd.show logs under this tag, so any entry there means an ad was shown.
		return !ShadowLog.getLogsForTag("InterstitialAd").isEmpty();
	}

	private static void grantStorage() {
		// Grant this before downloadClick; without it the screen asks for the permission first.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private static ShadowDownloadManager downloads(DetailActivity activity) {
		return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	private static DownloadManager.Request enqueued(DetailActivity activity) {
		// Asserts exactly one queued request before reading it.
		assertEquals(1, downloads(activity).getRequestCount());
		return downloads(activity).getRequest(0);
	}

	@Test
	public void detailShowsTheItemAndResolvesADirectLink() throws Exception {
		DetailActivity activity = open(direct, "Clip");
		assertEquals("Clip", ((TextView) activity.findViewById(R.id.tv1)).getText().toString());
		assertEquals("12 MB", ((TextView) activity.findViewById(R.id.tv2)).getText().toString());
		assertEquals("A description", ((TextView) activity.findViewById(R.id.tvDetail)).getText().toString());
		assertEquals(direct, activity.vdlink);
		// A direct link fills vdlink only.
		assertNull(activity.sdlink);
	}

	@Test
	public void linksResolveFromQualityPagesAndMp4PagesOrNotAtAll() throws Exception {
		DetailActivity both = open(qualities, "Clip");
		assertNull(both.vdlink);
		assertEquals("http://video.example/sd.mp4", both.sdlink);
		assertEquals("http://video.example/hd.mp4", both.hdlink);
		assertEquals("http://video.example/a.mp4", open(page, "Clip").vdlink);
		DetailActivity none = open(nothing, "Clip");
		assertNull(none.vdlink);
		assertNull(none.sdlink);
		assertNull(none.hdlink);
	}

	@Test
	public void errorStatusClosesTheScreenWithAToast() throws Exception {
		DetailActivity activity = open(gone, "Clip");
		// The 404 page leads to onError, which closes the screen and toasts.
		assertTrue(activity.isFinishing());
		assertEquals("Check your Connection !! Please Try again....", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playOpensTheViewerWithTheDirectLink() throws Exception {
		DetailActivity activity = open(direct, "Clip");
		activity.readClick(activity.findViewById(R.id.tv1));
		Intent viewer = nextStarted(activity);
		assertEquals(ViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(direct, viewer.getStringExtra("vdlink"));
	}

	@Test
	public void qualityDialogsOfferOnlyWhatResolvedAndActOnIt() throws Exception {
		grantStorage();
		DetailActivity activity = open(sdOnly, "Clip");
		View anyView = activity.findViewById(R.id.tv1);

		// With only SD resolved, the watch dialog hides its HD view, and the SD view starts the
		// viewer with the SD link.
		activity.readClick(anyView);
		AlertDialog ws = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, ws.findViewById(R.id.sth).getVisibility());
		ws.findViewById(R.id.st).performClick();
		assertEquals("http://video.example/sd.mp4", nextStarted(activity).getStringExtra("vdlink"));

		// With only SD resolved, the download dialog hides Cancel, and Ok queues the SD link.
		activity.downloadClick(anyView);
		AlertDialog cs = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, cs.findViewById(R.id.Cancel).getVisibility());
		cs.findViewById(R.id.Ok).performClick();
		assertEquals("http://video.example/sd.mp4", shadowOf(enqueued(activity)).getUri().toString());

		// In the share dialog, st1 copies the SD link and st3 copies the item's own link.
		activity.shareClick(anyView);
		AlertDialog shr = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, shr.findViewById(R.id.sth1).getVisibility());
		shr.findViewById(R.id.st1).performClick();
		assertEquals("http://video.example/sd.mp4", clipboard(activity));
		shr.findViewById(R.id.st3).performClick();
		assertEquals(sdOnly, clipboard(activity));
	}

	@Test
	public void shareCopiesTheHdLink() throws Exception {
		DetailActivity activity = open(qualities, "Clip");
		activity.shareClick(activity.findViewById(R.id.tv1));
		// sth1 is the HD choice, shown here because both qualities resolved.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sth1).performClick();
		assertEquals("http://video.example/hd.mp4", clipboard(activity));
	}

	@Test
	public void nothingResolvedOffersTheChatPage() throws Exception {
		DetailActivity activity = open(nothing, "Clip");
		activity.readClick(activity.findViewById(R.id.tv1));
		AlertDialog dl = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dl.isShowing());
		// With no link resolved, Read shows a dialog whose sd view opens a fixed web page in a
		// browser.
		dl.findViewById(R.id.sd).performClick();
		Intent browser = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://chat.example/page", browser.getDataString());
	}

	@Test
	public void downloadEnqueuesTheFileIntoMTubeAndShowsAnInterstitial() throws Exception {
		grantStorage();
		DetailActivity activity = open(direct, "Clip");
		activity.downloadClick(activity.findViewById(R.id.tv1));
		DownloadManager.Request request = enqueued(activity);
		assertEquals(direct, shadowOf(request).getUri().toString());
		// Canonical paths make the comparison hold whatever form the destination path takes; the
		// file is named after the title under MTube.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "MTube/Clip.mp4").getCanonicalPath(),
			new File(shadowOf(request).getDestination().getPath()).getCanonicalPath());
		assertEquals("Download started.", ShadowToast.getTextOfLatestToast());
		assertTrue(interstitialShown());
	}

	@Test
	public void downloadAsksForStorageFirstAndRefusesATitleOutsideMTube() throws Exception {
		// The title contains a parent-directory step, so its file would land outside MTube. The
		// first click, made without permission, only leads to a permission request.
		DetailActivity activity = open(direct, "../x");
		activity.downloadClick(activity.findViewById(R.id.tv1));
		AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
		explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the permission request posted by the dialog's button runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(0, downloads(activity).getRequestCount());

		// With the permission granted, the unsafe title is refused with a toast and nothing is
		// queued.
		grantStorage();
		activity.downloadClick(activity.findViewById(R.id.tv1));
		assertEquals("Download failed.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, downloads(activity).getRequestCount());
	}

	@Test
	public void copyPutsTheLinkOnTheClipboardAndShowsAnInterstitial() throws Exception {
		DetailActivity activity = open(direct, "Clip");
		// A direct link skips the quality dialog: Share copies at once and toasts the copied link.
		activity.shareClick(activity.findViewById(R.id.tv1));
		assertEquals(direct, clipboard(activity));
		assertEquals("Copied: " + direct, ShadowToast.getTextOfLatestToast());
		assertTrue(interstitialShown());
	}

	@Test
	public void upClosesTheScreen() throws Exception {
		DetailActivity activity = open(direct, "Clip");
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void checkInternetToastsWithoutANetwork() throws Exception {
		DetailActivity activity = open(direct, "Clip");
		// Robolectric reports an active network by default; clearing it makes the check fail and
		// show its toast.
		assertTrue(activity.checkInternet());
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(activity.checkInternet());
		assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
	}
}
