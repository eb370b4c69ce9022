// Stand-in for the push service's receiving service (the push service can't be had here): the
// extras "from" and "body" of the intent that starts it become the RemoteMessage handed on; an
// intent without "body" is a data-only message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			onMessageReceived(new RemoteMessage(intent.getStringExtra("from"), intent.getStringExtra("body")));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public void onMessageReceived(RemoteMessage remoteMessage) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
