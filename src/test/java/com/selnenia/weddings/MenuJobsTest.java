/*
 * Robolectric tests of the main menu's entries: the settings dialog's notification toggle and how
 * pushes obey it, the about screen, and the privacy policy web screen. fromMenu clicks an item on
 * a fresh MainActivity, checks which screen that starts, and builds that screen from the started
 * intent. The settings test also starts the push service directly to see whether a notification is
 * posted.
 */
package com.selnenia.weddings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewSwitcher;

import com.selnenia.weddings.local.LocalDataProvider;
import com.selnenia.weddings.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

public class MenuJobsTest extends WithHost {

    private <T extends Activity> T fromMenu(int item, Class<T> screen) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(item);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static int icon(ListView list) {
        // Reads the resource id that the first row's icon was created from, which is how the tests
        // tell the on and off drawables apart.
        return shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.settings_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsTogglesTheNotificationFlagAndPushesObeyIt() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.subitem_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lets the dialog's list lay out its rows so that getChildAt(0) exists.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.findViewById(R.id.defaultdialog_list);
        assertEquals(R.drawable.settings_dialog_notification_on, icon(list));

        // Tapping row 0 flips the stored flag and the row's icon together.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(LocalDataProvider.getInstance(main).getNotification());
        assertEquals(R.drawable.settings_dialog_notification_off, icon(list));
        Intent push = new Intent().putExtra(GcmService.MESSAGE_TITLE, "New issue").putExtra(GcmService.MESSAGE_BODY, "Out now");
        // With the flag off, a push carrying a title and a body must post no notification.
        Robolectric.buildService(GcmService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(LocalDataProvider.getInstance(main).getNotification());
        assertEquals(R.drawable.settings_dialog_notification_on, icon(list));
        Robolectric.buildService(GcmService.class, push).create().startCommand(0, 2);
        // With the flag back on, the same push posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void aboutUsShowsItsText() {
        Activity about = fromMenu(R.id.subitem_aboutus, com.selnenia.weddings.ui.AboutUsActivity.class);
        ArrayList<View> found = new ArrayList<>();
        // Searching the whole decor view for the about string confirms it appears once and is
        // visible, not merely present in the layout.
        about.getWindow().getDecorView().findViewsWithText(found, RuntimeEnvironment.getApplication().getString(R.string.about_us), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }

    @Test
    public void privacyPolicyLoadsThePageBehindTheLoadingView() {
        Activity web = fromMenu(R.id.subitem_privacy_policy, com.selnenia.weddings.ui.WebActivity.class);
        WebView page = web.findViewById(R.id.webView1);
        ViewSwitcher switcher = web.findViewById(R.id.view_switcher);
        assertEquals("https://host.example/privacy", shadowOf(page).getLastLoadedUrl());
        // Until the page finishes, the switcher stays on child 0. The client's onPageFinished then
        // flips it to child 1.
        assertEquals(0, switcher.getDisplayedChild());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://host.example/privacy");
        assertEquals(1, switcher.getDisplayedChild());
    }
}
