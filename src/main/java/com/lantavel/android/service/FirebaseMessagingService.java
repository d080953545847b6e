/*
 * Turns incoming push data messages into a system notification that opens MainActivity.
 * onMessageReceived hands any message with a data map to showNotification. showNotification reads
 * the title, content and flatId keys and builds a tap intent that carries flatId when present. It
 * then ensures the notification channel on Android O and later and posts the notification.
 */
package com.lantavel.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.lantavel.android.R;
import com.lantavel.android.main.activity.MainActivity;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message without a data map posts nothing.
        if (remoteMessage.getData() == null) return;

        showNotification(remoteMessage);
    }

    @Override
    public void onNewToken(String token) {
        Log.d("FirebaseMessagingServic", "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }

    private void showNotification(RemoteMessage remoteMessage) {
        String channelId = getResources().getString(R.string.channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("content");
        String propertyId = remoteMessage.getData().get("flatId");

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // An empty or absent flatId adds no extra, so MainActivity then receives no flatId.
        if (!TextUtils.isEmpty(propertyId)) {
            intent.putExtra("flatId", propertyId);
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so its extras are
        // replaced by the latest message's flatId; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setColor(getResources().getColor(R.color.colorPrimary))
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O; creating one with an id that already exists leaves
        // it unchanged, so repeating this for every message has no further effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, "LantaVel Channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the one shown before it.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
