/*
 * Receives Firebase Cloud Messaging messages and turns the body of each notification payload into
 * a local notification that opens MainActivity. onMessageReceived logs the sender and skips
 * messages without a notification part; createNotification builds and posts the notification with
 * the default sound.
 */
package com.hm.mtube;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMService extends FirebaseMessagingService {

    private static final String TAG = "MyAndroidFCMService";

    /**
     * A data-only message, whose getNotification() is null, is only logged. Otherwise the body is
     * logged, then posted as a local notification.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getNotification() == null) {
            return;
        }

        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());

        createNotification(remoteMessage.getNotification().getBody());


    }

    /**
     * Tapping the notification opens MainActivity, clearing any activities above it when it is
     * already in the task. FLAG_ONE_SHOT lets the PendingIntent fire only once.
     */
    private void createNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)

                .setSmallIcon(R.drawable.image_21)

                .setContentTitle("MTube")

                .setContentText(messageBody)

                .setAutoCancel(true)

                .setSound(notificationSoundUri)

                .setContentIntent(pendingIntent);


        NotificationManager notificationManager = (NotificationManager)

                getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
