/*
 * Robolectric tests for MainActivity's feed screen and for JSONDownloader. Before each test the
 * mtube.feed property points the screen at a local feed. The feed holds two entries, and the video
 * list sits as HTML-escaped JSON inside the content of the "Videos1" entry. Each test waits until
 * the grid shows two cells, then checks cell titles, tap extras, font conversion on reload or the
 * no-network path.
 */
package com.hm.mtube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final LocalServer server = new LocalServer();

	public MainActivityTest() throws Exception {
	}

	// The third video lacks keys, which ends parsing: only the first two show.
	@Before
	public void serveFeed() throws Exception {
		// loadFeed reads this property, so it must be set before the activity is built and cleared
		// afterwards so other tests are not affected.
		System.setProperty("mtube.feed", server.serve("/feed", 200, "application/json", feed(
			video("First", "http://video.example/1", "10 MB"),
			video("\u1019\u103c\u1014\u103a\u1019\u102c", "http://video.example/2", "20 MB"),
			new JSONObject().put("title", "No size"),
			video("After the broken one", "http://video.example/4", "40 MB"))));
	}

	@After
	public void stop() {
		System.clearProperty("mtube.feed");
		server.stop();
	}

	private static JSONObject video(String title, String link, String size) throws Exception {
		// Supplies the keys title, link, img, size and desc, whose values reappear in the detail
		// intent's extras.
		return new JSONObject().put("title", title).put("link", link).put("img", "http://127.0.0.1:1/t.jpg")
			.put("size", size).put("desc", "About " + title);
	}

	// The video list is JSON written as HTML in the content of the entry titled "Videos1".
	private static String feed(Object... videos) throws Exception {
		// htmlEncode escapes the JSON quotes, so the feed parser must unescape the content before
		// parsing it.
		String html = "<p>" + TextUtils.htmlEncode(new JSONObject().put("video", new JSONArray(videos)).toString()) + "</p>";
		// An "Other" entry with an empty list comes first, so the test fails if the parser reads
		// anything but "Videos1".
		JSONArray entries = new JSONArray()
			.put(new JSONObject().put("title", new JSONObject().put("$t", "Other"))
				.put("content", new JSONObject().put("$t", "<p>{\"video\":[]}</p>")))
			.put(new JSONObject().put("title", new JSONObject().put("$t", "Videos1"))
				.put("content", new JSONObject().put("$t", html)));
		return new JSONObject().put("feed", new JSONObject().put("entry", entries)).toString();
	}

	private static GridView loadedGrid(MainActivity activity) throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		// Two cells means the worker thread finished and processJson ran on the main looper.
		LocalServer.waitFor(() -> grid.getCount() == 2);
		return grid;
	}

	private static String cellTitle(GridView grid, int position) {
		// Passing a null convertView makes the adapter inflate a fresh cell and bind it.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void feedShowsEveryVideoOfItsEntryInAGrid() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = loadedGrid(activity);
		// Two columns means MainActivity's useGridLayout returns true.
		assertEquals(2, grid.getNumColumns());
		assertEquals("First", cellTitle(grid, 0));
		assertEquals("\u1019\u103c\u1014\u103a\u1019\u102c", cellTitle(grid, 1));
		assertEquals("MTube", activity.getTitle().toString());
	}

	@Test
	public void tappingACellOpensDetailWithItsExtras() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicks position 0 with id 0, which reaches the grid's item click listener.
		loadedGrid(activity).performItemClick(null, 0, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("First", detail.getStringExtra("title"));
		assertEquals("http://video.example/1", detail.getStringExtra("link"));
		assertEquals("http://127.0.0.1:1/t.jpg", detail.getStringExtra("image"));
		assertEquals("About First", detail.getStringExtra("desc"));
		assertEquals("10 MB", detail.getStringExtra("size"));
	}

	@Test
	public void pickingZawgyiShowsTheFeedConverted() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = loadedGrid(activity);
		// Item id 1 is the Zawgyi entry; it stores the font and loads the feed a second time.
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		// A second request with still two cells shows that the reload replaced the list rather
		// than adding to it.
		LocalServer.waitFor(() -> server.requests.get() == 2 && grid.getCount() == 2);
		// Waits until the second title appears in its Zawgyi form.
		LocalServer.waitFor(() -> cellTitle(grid, 1).equals("\u103b\u1019\u1014\u1039\u1019\u102c"));
		assertEquals(1, activity.currentFont);
	}

	@Test
	public void noNetworkToastsAndRequestsNothing() throws Exception {
		// The activity is built without setup, so the network can be removed before onCreate calls
		// loadFeed.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		ConnectivityManager connectivity = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		controller.setup();
		assertEquals("No internet connection!", ShadowToast.getTextOfLatestToast());
		// Gives a stray download thread time to reach the server before the count is checked.
		Thread.sleep(100);
		assertEquals(0, server.requests.get());
	}

	@Test
	public void downloaderEndsEachLineAndGivesEmptyTextOnFailure() throws Exception {
		String url = server.serve("/text", 200, "text/plain", "one\r\ntwo");
		// A CRLF line break becomes "\n", and the last line also gets a "\n".
		assertEquals("one\ntwo\n", JSONDownloader.download(url));
		// Nothing is served on that port, so the connection fails and the downloader returns empty
		// text.
		assertEquals("", JSONDownloader.download("http://127.0.0.1:1/closed"));
	}
}
