/*
 * Handles Firebase Cloud Messaging callbacks. onNewToken stores the registration token in
 * preferences under PREF_FCM_TOKEN. onMessageReceived logs the sender and any data payload; only a
 * notification payload leads to a visible alert, by passing its title and body to
 * showNotification. That method creates the notification channel on Android O and later, then
 * posts a notification whose tap opens NotificationFragmentBaseActivity. Each notification it
 * posts uses the same notification ID, channel ID and PendingIntent request code.
 */
package com.renvanix.onedelhi.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.nextbus.NotificationFragmentBaseActivity;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }

    /**
     * Each refresh overwrites the stored value, so the preference holds the most recent token
     * delivered to this service.
     */
    @Override
    public void onNewToken(String token) {
        // Splash and home send this token as userNotifyId.
        AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_FCM_TOKEN, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(AppConstant.LOG_TAG, "From: " + remoteMessage.getFrom());
        //Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(AppConstant.LOG_TAG, "Message data payload: " + remoteMessage.getData());
        }

        //Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            String title = null;
            String body = null;
            Log.d(AppConstant.LOG_TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            // Any exception while building or posting is logged and dropped, so one bad message
            // does not escape this callback.
            try {
                title = remoteMessage.getNotification().getTitle();
                body = remoteMessage.getNotification().getBody();
                showNotification(title, body);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(AppConstant.LOG_TAG, "Error" + e.getMessage());
            }
        }
    }

    private void addNotification(String title, String body) {
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.mipmap.notification)
                        .setContentTitle(title)
                        .setContentText(body);

        Intent notificationIntent = new Intent(getApplicationContext(), NotificationFragmentBaseActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), AppConstant.NOTIFICATION_ID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

// Add as notification
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(0, builder.build());
    }

    public void showNotification(String title, String message) {

        Intent intent = new Intent(this, NotificationFragmentBaseActivity.class);
        intent.putExtra("beginFrom", "NotifyFlag");
        // With CLEAR_TOP, if the activity is already in the task, the activities above it are
        // closed and this intent goes to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Log.d("Notification Received", "Notification Received");
        long when = System.currentTimeMillis();
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras with this intent's on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), AppConstant.NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The same ID names the channel created below and the channel given to the builder; on
        // Android O and later a notification posted to a channel that does not exist is not shown.
        String notificaionId = "my_notificaion_id_51";
        NotificationManager notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Channels exist only from API 26; creating one whose ID already exists changes only its
        // name and description, so repeating this on every message is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "My Notifications";
            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(notificaionId, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            // Milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            mChannel.enableVibration(true);
            notificationManager.createNotificationChannel(mChannel);
        }

        // Reusing NOTIFICATION_ID makes a new message replace the one already shown instead of
        // adding another; setAutoCancel removes it when tapped, and on Android O and later the
        // channel settings, not setSound, decide the sound.
        notificationManager.notify(AppConstant.NOTIFICATION_ID,
                new NotificationCompat.Builder(getApplicationContext(), notificaionId)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setSmallIcon(R.mipmap.notification)
                        .setSound(soundUri)
                        .build());
    }
}
