/*
 * Base screen for a feed. onCreate binds a one- or two-column grid to the posts list and calls
 * loadFeed. loadFeed checks the network, downloads the feed text on a worker thread and hands it
 * to the subclass's processJson on the UI thread. The subclass fills posts, either through addItem
 * or by replacing the list, and the adapter redraws from it. Tapping a cell sends that post's
 * fields to DetailActivity, and a font pick stores the chosen id and downloads the feed again.
 */
package com.hm.mtube;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A screen that downloads a JSON feed, hands it to processJson and shows the items that it adds
 * in a grid; tapping one opens DetailActivity. The menu picks the font (1 Zawgyi, 2 Unicode) and
 * loads the feed again. The Java system property mtube.feed, when set, replaces the feed address.
 */
public abstract class JSONFeedActivity extends AppCompatActivity {
	/**
	 * Shared by processJson, addItem, the adapter and the click listener; it is public, so a
	 * subclass may swap in a new list.
	 */
	public ArrayList<PostItem> posts = new ArrayList<PostItem>();
	/**
	 * Stays 0 until a menu pick, then holds the chosen item id: 1 for Zawgyi or 2 for Unicode.
	 */
	public int currentFont = 0;
	private final BaseAdapter adapter = new PostAdapter();

	public abstract boolean useGridLayout();

	public abstract String getFeedAddress();

	public abstract void processJson(String jsonStr);

	public abstract void _Options_Menu_Click(MenuItem item);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feed);
		GridView grid = (GridView) findViewById(R.id.grid);
		grid.setNumColumns(useGridLayout() ? 2 : 1);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new PostClickListener());
		// Runs after setAdapter, so the notify that follows the download reaches the grid.
		loadFeed();
	}

	public void addItem(PostItem item) {
		posts.add(item);
		adapter.notifyDataSetChanged();
	}

	void loadFeed() {
		// Without a network only a toast shows: no thread starts and the list keeps what it held.
		if (!new CheckInternet(this).isInternetOn()) {
			Toast.makeText(this, "No internet connection!", Toast.LENGTH_SHORT).show();
			return;
		}
		// The property is read on every load, so setting it redirects the next load.
		final String address = System.getProperty("mtube.feed", getFeedAddress());
		// The download runs off the UI thread, because Android forbids network access there.
		new Thread() {
			@Override
			public void run() {
				final String text = JSONDownloader.download(address);
				// processJson and the notify run back on the UI thread, where the grid reads the
				// list.
				runOnUiThread(() -> {
					processJson(text);
					// Notifies even when processJson replaced posts instead of calling addItem.
					adapter.notifyDataSetChanged();
				});
			}
		}.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, "Zawgyi");
		menu.add(Menu.NONE, 2, Menu.NONE, "Unicode");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A font pick downloads the feed again; it does not convert the items already shown.
		if (item.getItemId() == 1 || item.getItemId() == 2) {
			currentFont = item.getItemId();
			loadFeed();
		} else {
			// Other items go to the subclass, and the method returns true either way.
			_Options_Menu_Click(item);
		}
		return true;
	}

	class PostClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes posts directly; getItemId returns the same number as the id.
			PostItem item = posts.get(position);
			Intent intent = new Intent(JSONFeedActivity.this, DetailActivity.class);
			intent.putExtra("title", item.title);
			intent.putExtra("link", item.link);
			intent.putExtra("image", item.thumbnailUrl);
			intent.putExtra("desc", item.desc);
			intent.putExtra("size", item.size);
			startActivity(intent);
		}
	}

	// Reads the posts field on each call, since processJson replaces the list.
	class PostAdapter extends BaseAdapter {
		public int getCount() {
			return posts.size();
		}

		public Object getItem(int position) {
			return posts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = convertView != null ? convertView
				: getLayoutInflater().inflate(R.layout.feed_item, parent, false);
			PostItem item = posts.get(position);
			Picasso.with(JSONFeedActivity.this).load(item.thumbnailUrl).into((ImageView) cell.findViewById(R.id.thumb));
			((TextView) cell.findViewById(R.id.title)).setText(item.title);
			return cell;
		}
	}
}
