/*
 * Downloads an image off the main thread, then posts a big-picture notification that opens the
 * launcher activity. The constructor stores the title, the text, the image URL and a weak
 * reference to the context. doInBackground fetches and decodes the image. onPostExecute runs on
 * the main thread and builds and posts the notification with whatever bitmap came back, including
 * null after a failed download.
 */
package com.calrator.piponnectpuzzle.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.calrator.piponnectpuzzle.AndroidLauncher;
import com.calrator.piponnectpuzzle.R;
import com.calrator.piponnectpuzzle.PuzzleConfig;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ImageNotificationTask extends AsyncTask<String, Void, Bitmap> {

    private final String imageUrl;
    /**
     * Held weakly so that a pending download does not keep the context alive; if the context is
     * collected before the download ends, no notification is posted.
     */
    private final WeakReference<Context> contextRef;
    private final String title, text;

    ImageNotificationTask(Context context, String title, String text, String imageUrl) {
        contextRef = new WeakReference<>(context);
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // Need to run this in background.
        try {
            // The URL comes from the constructor field, not from the execute arguments, so the
            // task can be started with execute() and no arguments.
            URL url = new URL(this.imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            // try-with-resources closes the stream, and the finally block releases the connection
            // whether decoding returns or throws; decodeStream yields null for data it cannot
            // decode.
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
            if (!PuzzleConfig.isLoggingDisabled()) e.printStackTrace();
        } catch (IOException e) {
            if (!PuzzleConfig.isLoggingDisabled()) e.printStackTrace();
        }
        // A malformed URL or a network error ends here with a null bitmap, which onPostExecute
        // still hands to the big-picture style.
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        Context context = contextRef.get();
        if (context != null) {

            Intent intent = new Intent(context, AndroidLauncher.class);
            // If a launcher instance already exists, CLEAR_TOP closes the activities above it
            // instead of stacking another copy on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Request code 0 with FLAG_ONE_SHOT means the intent can fire only once. Android 12 and
            // later refuse a PendingIntent that says neither immutable nor mutable.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.ic_launcher);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationManager notificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);

            String channelId = context.getString(R.string.default_notification_channel_id);
            Notification.Builder notificationBuilder =
                    new Notification.Builder(context, channelId)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.mipmap.ic_stat_rotate_right)
                            .setLargeIcon(largeIconBitmap)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setStyle(new Notification.BigPictureStyle().bigPicture(bitmap));

            // A null manager means nothing is shown, even though the builder has already been
            // filled in.
            if (notificationManager == null) return;
            // The fixed id 0 makes each new notification replace the previous one, so they do not
            // pile up.
            notificationManager.notify(0, notificationBuilder.build());

        }

    }
}
