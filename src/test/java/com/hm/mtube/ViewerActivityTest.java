/*
 * Checks that ViewerActivity puts one VideoView in its content view, loads the URL from the
 * "vdlink" extra and starts playing it.
 */
package com.hm.mtube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class ViewerActivityTest {
	@Test
	public void viewerPlaysTheVdlinkExtra() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewerActivity.class)
			.putExtra("vdlink", "http://video.example/a.mp4");
		ViewerActivity activity = Robolectric.buildActivity(ViewerActivity.class, intent).setup().get();
		// The VideoView is the only child of the content view, because onCreate passes it to
		// setContentView.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		ShadowVideoView video = shadowOf((VideoView) content.getChildAt(0));
		assertEquals("http://video.example/a.mp4", video.getVideoURIString());
		// START means the VideoView's start() was called.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
