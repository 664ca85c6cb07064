/*
 * Turns incoming Firebase data messages into system notifications. onMessageReceived picks a
 * builder by which of the "Action", "URL" and "image" keys the data holds. Action notifications
 * open BobSplashActivity, and URL notifications fire a view intent for the URL. The two image
 * variants build the notification first, then download the picture with Picasso on the main thread
 * and post the notification only once the bitmap arrives. The static notificationId gives counted
 * notifications successive ids, while plain ones always use id 0; the static loadingTargets set
 * keeps pending Picasso targets reachable.
 */
package com.ixrelor.mconnectnz.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import com.ixrelor.mconnectnz.AppConfig;
import com.ixrelor.mconnectnz.BobSplashActivity;
import com.ixrelor.mconnectnz.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

public final class MyFcmListenerService extends FirebaseMessagingService {

    /**
     * Every builder uses this channel id; before each notify on Android O and later the channel is
     * created again with the current message text as its description.
     */
    String channelId = "BOB_MCONNECT";
    String channelName = "BANKING";
    /**
     * Static, so the count carries over between service instances in the same process; the basic,
     * URL and both image paths each post with it and then add one.
     */
    private static int notificationId = 0;
    /** Picasso holds its targets weakly: each one waiting for its image is kept here until called. */
    private static final Set<Target> loadingTargets = new HashSet<>();

    // APP ACTION ::
    private void showBasicNotification(String title, String text, String action) {

        Intent intent = new Intent(getApplicationContext(), BobSplashActivity.class);
        // CLEAR_TOP reuses a running splash activity in the task, finishing the activities above
        // it instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION", action);
        // Tapping opens the splash activity with the server's action in the "ACTION" extra. Extras
        // do not tell two PendingIntents apart, so each action has its own request code.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, action.hashCode(),
                intent, PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(Color.WHITE)
                .setSmallIcon(R.mipmap.ic_bob_notify)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bob_notify_small))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(pendingIntent).setAutoCancel(true);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android O, a notification whose channel does not exist is not shown, so the channel
        // is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(text);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notificationId, mBuilder.build());
        // Incremented after posting so the next counted notification gets a new id and does not
        // replace this one.
        notificationId++;

    }

    /**
     * No BigTextStyle here because loadActionImage sets a BigPictureStyle on this builder; nothing
     * is shown until the image loads, and a failed download posts no notification.
     */
    private void showActionImageNotification(String title, String text, String action, String image) {

        Intent intent = new Intent(getApplicationContext(), BobSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("ACTION", action);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, action.hashCode(),
                intent, PendingIntent.FLAG_IMMUTABLE);


        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(Color.WHITE)
                .setSmallIcon(R.mipmap.ic_bob_notify)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bob_notify_small))
                .setContentTitle(title)
                .setContentText(text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(pendingIntent).setAutoCancel(true);


        // Image loading has to start on the main thread
        new Handler(Looper.getMainLooper()).post(() -> loadActionImage(image, text, mBuilder));
    }

    private void showUrlImageNotification(String title, String text, String url, String image) {

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // All URL notifications share request code 0 but stay distinct, because the intent data
        // (the URL) is part of PendingIntent matching; the same URL reuses one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        // No large icon is set on this variant, unlike the action, URL and plain builders.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(Color.WHITE)
                .setSmallIcon(R.mipmap.ic_bob_notify)
                .setContentTitle(title)
                .setContentText(text)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(pendingIntent).setAutoCancel(true);

        // The builder is finished and posted later by loadUrlImage's target, not here.
        new Handler(Looper.getMainLooper()).post(() -> loadUrlImage(image, text, mBuilder));

    }

    // OPEN URL ::
    private void showUrlNotification(String title, String text, String url) {

        // Tapping fires a view intent for the server-supplied URL, which the system routes to
        // whatever app handles that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setColor(Color.WHITE)
                .setSmallIcon(R.mipmap.ic_bob_notify)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bob_notify_small))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setPriority(NotificationCompat.PRIORITY_MAX).setContentIntent(pendingIntent).setAutoCancel(true);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription(text);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            if (notificationManager != null)
                notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(notificationId, mBuilder.build());
        notificationId++;

    }

    // ONLY PLAIN TEXT
    private void showPlainNotification(String title, String text) {

        // Plain notifications get no content intent and setAutoCancel(false), so tapping does
        // nothing and the notification stays until the user dismisses it.
        NotificationCompat.Builder mBuilder = null;
        try {
            mBuilder = new NotificationCompat.Builder(this, channelId);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
                    .setColor(Color.WHITE)
                    .setSmallIcon(R.mipmap.ic_bob_notify)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_bob_notify_small))
                    .setContentTitle(title)
                    .setContentText(text)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setPriority(NotificationCompat.PRIORITY_MAX).setAutoCancel(false);


            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_LOW;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(text);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.enableVibration(true);
                if (notificationManager != null)
                    notificationManager.createNotificationChannel(notificationChannel);
            }

            // Always id 0, so each plain notification replaces the previous plain one, and also
            // the counted notification that was posted with id 0.
            notificationManager.notify(0, mBuilder.build());
        } catch (Exception ex) {

        }
    }

    private void loadActionImage(String url, String text, final NotificationCompat.Builder mBuilder) {

        Picasso.get().load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removed first so the target is released whether or not building the notification
                // below succeeds.
                loadingTargets.remove(this);
                try {
                    // The big picture replaces any other style; the message text shows as its
                    // summary when the notification is expanded.
                    final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                    bigPictureStyle.setSummaryText(text);
                    mBuilder.setStyle(bigPictureStyle);

                    NotificationManager notificationManager = (NotificationManager)
                            getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_LOW;
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                        notificationChannel.setDescription(text);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        if (notificationManager != null)
                            notificationManager.createNotificationChannel(notificationChannel);
                    }

                    // Uses and then advances the shared counter, so image notifications get their
                    // ids in the order their downloads finish, not the order the messages arrived.
                    notificationManager.notify(notificationId, mBuilder.build());
                    notificationId++;
                } catch (Exception ex) {

                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed download only releases the target; this message posts no notification
                // at all.
                loadingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Called as the download starts, when nothing else holds this target yet.
                loadingTargets.add(this);
            }
        });

    }

    /**
     * Same download-and-post flow as loadActionImage; the two differ only in the builder passed
     * in, which here carries the URL view intent.
     */
    private void loadUrlImage(String url, String text, final NotificationCompat.Builder mBuilder) {

        Picasso.get().load(url).into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                loadingTargets.remove(this);
                try {
                    final NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                    bigPictureStyle.setSummaryText(text);
                    mBuilder.setStyle(bigPictureStyle);

                    NotificationManager notificationManager = (NotificationManager)
                            getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int importance = NotificationManager.IMPORTANCE_LOW;
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                        notificationChannel.setDescription(text);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        if (notificationManager != null)
                            notificationManager.createNotificationChannel(notificationChannel);
                    }

                    notificationManager.notify(notificationId, mBuilder.build());
                    notificationId++;
                } catch (Exception ex) {

                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                loadingTargets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Called as the download starts, when nothing else holds this target yet.
                loadingTargets.add(this);
            }
        });

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Missing title or body keys become empty strings, so every builder receives non-null text
        // even when the data has neither.
        String title = remoteMessage.getData().containsKey("title") ? remoteMessage.getData().get("title") : "";
        String text = remoteMessage.getData().containsKey("body") ? remoteMessage.getData().get("body") : "";

        // Dispatch: Action alone goes to basic, Action with image to action-image, URL alone to
        // URL, URL with image to URL-image; anything else, for example {"Action":"x","URL":"y"} or
        // image alone, falls through to plain.
        if (remoteMessage.getData().containsKey("Action") && !remoteMessage.getData().containsKey("URL") && !remoteMessage.getData().containsKey("image")) {
            showBasicNotification(title, text, remoteMessage.getData().get("Action"));
        } else if (remoteMessage.getData().containsKey("Action") && !remoteMessage.getData().containsKey("URL") && remoteMessage.getData().containsKey("image")) {
            showActionImageNotification(title, text, remoteMessage.getData().get("Action"), remoteMessage.getData().get("image"));
        } else if (!remoteMessage.getData().containsKey("Action") && remoteMessage.getData().containsKey("URL") && !remoteMessage.getData().containsKey("image")) {
            showUrlNotification(title, text, remoteMessage.getData().get("URL"));
        } else if (!remoteMessage.getData().containsKey("Action") && remoteMessage.getData().containsKey("URL") && remoteMessage.getData().containsKey("image")) {
            showUrlImageNotification(title, text, remoteMessage.getData().get("URL"), remoteMessage.getData().get("image"));
        } else {
            showPlainNotification(title, text);
        }

    }

    @Override
    public void onNewToken(String token) {
        // Lets the Firebase base class run its own handling before the token is stored.
        super.onNewToken(token);
        try {
            // The new token goes into AppConfig.firebaseToken and replaces the previous one.
            AppConfig.firebaseToken = token;
        } catch (Exception ex) {
        }
    }

}
