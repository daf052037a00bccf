/*
 * Turns incoming push messages into system notifications that open PushActivity when tapped.
 * onMessageReceived reads title, message and link from the payload and passes them to
 * sendNotification. sendNotification drops the message when the title or message is empty or the
 * saved notification flag is off. The overridden getters give the listener base class its
 * identifiers and version code, and onPushRegistered stores the push id it receives in
 * LocalDataProvider.
 */
package com.selnenia.weddings;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.selnenia.weddings.local.LocalDataProvider;
import com.selnenia.weddings.ui.PushActivity;
import com.syvinor.jarvis.gcm.JarvisGcmListenerService;

public class GcmService extends JarvisGcmListenerService {

    public static final String MESSAGE_TITLE = "title";

    public static final String MESSAGE_BODY = "message";

    public static final String MESSAGE_LINK = "link";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A key missing from the payload yields null, so link may be null while a null title or
        // message makes sendNotification return without posting.
        String title = data.getString(MESSAGE_TITLE);
        String message = data.getString(MESSAGE_BODY);
        String link = data.getString(MESSAGE_LINK);
        sendNotification(title, message, link);
    }

    private void sendNotification(String title, String message, String link) {
        // This reads the "notification" flag that SettingsDialog toggles in LocalDataProvider.
        boolean notificationEnabled = LocalDataProvider.getInstance(App.getInstance()).getNotification();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(message) || !notificationEnabled) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The current time, cut to an int, serves as both the notification id and the
        // PendingIntent request code, so notifications posted in different milliseconds neither
        // replace one another nor share a PendingIntent.
        int notificationId = (int) System.currentTimeMillis();
        Intent notificationIntent = new Intent(App.getInstance(), PushActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("link", link);
        notificationIntent.putExtras(bundle);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with the same
        // request code, so the activity receives this message's values.
        PendingIntent pIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder b = new NotificationCompat.Builder(this);
        b.setContentTitle(title);
        b.setContentText(message);
        b.setSmallIcon(R.drawable.ic_launcher);
        b.setContentIntent(pIntent);
        b.setTicker(message);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        b.setSound(defaultSoundUri);

        Notification notification = b.build();
        // The light settings are applied to the built Notification: a green LED that is on for 300
        // ms and off for 1000 ms, and FLAG_AUTO_CANCEL clears the notification when it is tapped.
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.GREEN;
        notification.ledOnMS = 300;
        notification.ledOffMS = 1000;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

    }

    @Override
    public String getAppId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String getSenderId() {
        return "YOUR_SENDER_ID";
    }

    @Override
    public String getAppSecret() {
        return "YOUR_APP_SECRET";
    }

    @Override
    public int getVersionCode() {
        return 7;
    }

    @Override
    public void onPushRegistered(String pushId) {
        // Overwrites any earlier id, which LocalDataProvider.getPushId then returns.
        LocalDataProvider.getInstance(App.getInstance()).setPushId(pushId);
    }
}
