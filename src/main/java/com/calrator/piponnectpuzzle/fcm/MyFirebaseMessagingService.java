/*
 * Handles Firebase Cloud Messaging events for the app. On creation on Android 8.0 and later, it
 * registers the notification channel that ImageNotificationTask posts to. Each new registration
 * token triggers a topic subscription so that server broadcasts reach the device. Each data
 * message turns its content_title, content_text and image_url values into an image notification,
 * which is skipped while AndroidLauncher.isInForeground is true. Debug logging goes through one
 * helper gated by PuzzleConfig.
 */
package com.calrator.piponnectpuzzle.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.calrator.piponnectpuzzle.AndroidLauncher;
import com.calrator.piponnectpuzzle.R;
import app.ads.Environment;
import com.calrator.piponnectpuzzle.PuzzleConfig;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data payload, if any: show a notification unless the app is in the foreground.
        if (remoteMessage.getData().size() > 0) {
            logDebug("Message data payload: " + remoteMessage.getData());
            // A missing key gives a null value, which is passed on unchanged.
            String contentTitle = remoteMessage.getData().get("content_title");
            String contentText = remoteMessage.getData().get("content_text");
            String imageUrl = remoteMessage.getData().get("image_url");
            if (!AndroidLauncher.isInForeground) {
                // FCM calls onMessageReceived on a worker thread, and an AsyncTask must be started
                // on the main thread, so the task launch is posted to the main looper.
                new Handler(getMainLooper()).post(()
                        -> showNotification(contentTitle, contentText, imageUrl));
            }
            onDataPayloadProcessed();
        }

        // Notification payload, if any.
        if (remoteMessage.getNotification() != null) {
            logDebug("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        logDebug("Refreshed token: " + token);
        subscribeToTopic(token);
    }

    private void showNotification(String contentTitle, String contentText, String imageUrl) {
        new ImageNotificationTask(
                getApplicationContext(), contentTitle, contentText, imageUrl).execute();
    }

    private void subscribeToTopic(String token) {
        // Subscribe to a topic to allow broadcasting messages to multiple devices at once.
        String topic = this.getApplicationContext().getPackageName()
                + ".android." + Environment.getTopicSuffix();
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    private void onDataPayloadProcessed() {
        // No further processing of the data payload.
    }

    private void logDebug(String message) {
        if (!PuzzleConfig.isLoggingDisabled()) {
            Log.d("MyFirebaseMsgService", message);
        }
    }

    private void createNotificationChannel() {
        // The channel id is the same string resource ImageNotificationTask builds against, so its
        // notifications land in this channel; the readable title is the name users see in system
        // settings.
        NotificationChannel notificationChannel = new NotificationChannel(
                getString(R.string.default_notification_channel_id),
                getString(R.string.channel_human_readable_title),
                NotificationManager.IMPORTANCE_DEFAULT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // does not reset settings the user has changed, so this can safely run on every service
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

}
