/*
 * Builds a grid of videos from a JSON blog feed. processJson applies the chosen font conversion to
 * the raw text, then finds each feed entry whose title equals links[current]. It reads that
 * entry's HTML content back as JSON and adds one PostItem per element of its "video" array.
 */
package com.hm.mtube;

import android.text.Html;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends JSONFeedActivity {
	@Override
	public boolean useGridLayout() {
		return true;
	}

	/**
	 * links and titles are parallel arrays indexed by current; an entry's title must match
	 * links[current] exactly.
	 */
	String[] links = {"Videos1"};
	String[] titles = {"MTube"};
	int current = 0;
	
	@Override
	public String getFeedAddress() {
		setTitle(titles[current]);
		return "https://feed.example/feeds/posts/default?alt=json";
	}

	@Override
	public void processJson(String jsonStr) {
		posts=new ArrayList<PostItem>();
		// currentFont 1 or 2 picks a conversion direction for the whole raw text before parsing;
		// any other value leaves it unchanged.
		switch (currentFont) {
			default:
			break;
			case 1:
				jsonStr=FontConverter.uni2zg(jsonStr);
			break;
			case 2:
				jsonStr=FontConverter.zg2uni(jsonStr);
			break;
		}
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			JSONArray postsArr = jsonObj.getJSONObject("feed").getJSONArray("entry");
			for (int i = 0; i < postsArr.length(); i++) {
				JSONObject post = postsArr.getJSONObject(i);
				String match=post.getJSONObject("title").getString("$t");
				if(match.equals(links[current])) {
					String html = post.getJSONObject("content").getString("$t");
					// The content holds JSON escaped as HTML, so fromHtml restores characters such
					// as quotes before it is parsed.
					String json=Html.fromHtml(html).toString();
					JSONArray episodes=new JSONObject(json).getJSONArray("video");
					for(int e=0;e<episodes.length();e++){
						PostItem item = new PostItem();	
						item.title=episodes.getJSONObject(e).getString("title");
						item.link=episodes.getJSONObject(e).getString("link");
						item.thumbnailUrl=episodes.getJSONObject(e).getString("img");
						item.size=episodes.getJSONObject(e).getString("size");
						item.desc=episodes.getJSONObject(e).getString("desc");
						addItem(item);
					}
				}
			}
		} catch (JSONException e) {
			// A missing key anywhere stops parsing at that point.
			Toast.makeText(this, "Could not read the feed", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void _Options_Menu_Click(MenuItem _item) {
		
			
	}

	
	
}
