/*
 * Robolectric tests for FCMService. startCommand on the service builds a RemoteMessage from the
 * intent's "from" and "body" extras and passes it to onMessageReceived synchronously. A message
 * with a body should post one notification that opens MainActivity and log its sender. A data-only
 * message, one without a body, should post nothing.
 */
package com.hm.mtube;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
	@Test
	public void pushPostsNotificationThatOpensMainActivity() {
		Intent message = new Intent().putExtra("from", "/topics/all").putExtra("body", "New videos");
		Robolectric.buildService(FCMService.class, message).create().startCommand(0, 1);

		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		assertEquals(1, all.size());
		assertEquals("MTube", all.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New videos", all.get(0).extras.getString(Notification.EXTRA_TEXT));
		// getSavedIntent returns the intent wrapped in the notification's PendingIntent.
		Intent tap = shadowOf(all.get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		// The first log entry under the service's tag records the sender.
		assertEquals("From: /topics/all", ShadowLog.getLogsForTag("MyAndroidFCMService").get(0).msg);
	}

	@Test
	public void dataOnlyPushPostsNoNotification() {
		// Without "body" the message carries no notification, so nothing is posted.
		Robolectric.buildService(FCMService.class, new Intent().putExtra("from", "/topics/all")).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
	}
}
