/*
 * Robolectric tests that follow a push through the app: the splash screen registering and storing
 * a push id, the GCM service turning a delivered intent into a notification, and the screens that
 * a notification or popup opens. Each test builds activities and services directly and reads the
 * results from Robolectric's shadows. WithHost gives every test a fresh media host and no cached
 * LocalDataProvider instance, and its await method runs the main looper between polls.
 */
package com.selnenia.weddings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.selnenia.weddings.local.LocalDataProvider;
import com.selnenia.weddings.ui.MainActivity;
import com.selnenia.weddings.ui.PopupActivity;
import com.selnenia.weddings.ui.PushActivity;
import com.selnenia.weddings.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class PushJobsTest extends WithHost {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashRegistersAndKeepsThePushId() throws Exception {
        Robolectric.setupActivity(SplashActivity.class);
        // await stops only on a value that is neither null nor false, so an empty push id is
        // turned into null to keep it polling until the id is stored.
        String pushId = await(() -> LocalDataProvider.getInstance(app).getPushId().isEmpty() ? null : LocalDataProvider.getInstance(app).getPushId());
        // The InstanceID stub builds a token as getId() + ":" + a UUID made from the request, so
        // this prefix shows the stored id came from this install's registration.
        assertTrue(pushId.startsWith(InstanceID.getInstance(app).getId() + ":"));
    }

    @Test
    public void pushPostsANotificationThatOpensThePushDialog() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The GcmListenerService stub passes these extras on as the push data and removes "from".
        // With an empty title, no notification should be posted, which the count of 0 below
        // checks.
        Intent push = new Intent().putExtra("from", "sender").putExtra("title", "").putExtra("message", "Out now");
        // The arguments are flags 0 and startId 1. The second push uses startId 2, so each start
        // has its own id for stopSelf.
        Robolectric.buildService(GcmService.class, push).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications).size());

        // The same intent is reused: putExtra replaces the empty title and adds a link, and the
        // message stays "Out now".
        push.putExtra("title", "New issue").putExtra("link", "http://host.example/3");
        Robolectric.buildService(GcmService.class, push).create().startCommand(0, 2);
        // Index 0 is the notification from this second push, because the first one posted none.
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New issue", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is the one the notification's PendingIntent would fire, so starting
        // PushActivity with it acts like a tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), tap.getComponent().getClassName());

        // Each button gets a fresh PushActivity. The negative button must finish the activity
        // without starting anything, and the positive button must start SplashActivity.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            PushActivity screen = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog is an appcompat AlertDialog, so its title is read from appcompat's
            // alertTitle view.
            assertEquals("New issue", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
            assertEquals("Out now", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(button).performClick();
            // Idling runs any work the click posted to the main looper before the finish and start
            // checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(screen.isFinishing());
            Intent next = shadowOf(screen).getNextStartedActivity();
            // A missing next activity is mapped to null, so both buttons are checked by one
            // assertion.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE ? null : SplashActivity.class.getName(),
                    next == null ? null : next.getComponent().getClassName());
        }
    }

    @Test
    public void popupShowsPlainTextAndOpensOrCloses() {
        // Both extras hold HTML, and the screen must show plain text: "<b>New</b> issue" becomes
        // "New issue", and "<p>Lace &amp; silk</p>" becomes "Lace & silk" once trimmed of the
        // whitespace the paragraph leaves.
        Intent intent = new Intent(app, PopupActivity.class).putExtra("Title", "<b>New</b> issue").putExtra("Body", "<p>Lace &amp; silk</p>");
        Activity popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        assertEquals("New issue", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        assertEquals("Lace & silk", ((TextView) popup.findViewById(R.id.popup_message)).getText().toString().trim());
        popup.findViewById(R.id.popup_btn_dismiss).performClick();
        assertTrue(popup.isFinishing());

        // With no running tasks shadowed, open only finishes the popup and starts no activity.
        popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        popup.findViewById(R.id.popup_btn_open).performClick();
        assertTrue(popup.isFinishing());
        assertNull(shadowOf(popup).getNextStartedActivity());

        // This task's base activity is PopupActivity, so the popup stands alone in its task; open
        // must then start SplashActivity.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, PopupActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
        popup = Robolectric.buildActivity(PopupActivity.class, intent).setup().get();
        popup.findViewById(R.id.popup_btn_open).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(popup).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsAPushMessage() {
        Intent intent = new Intent(app, MainActivity.class).putExtra("push", true).putExtra("message", "Out now");
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Out now", ((TextView) dialog.findViewById(R.id.push_dialog_body)).getText().toString());
    }
}
