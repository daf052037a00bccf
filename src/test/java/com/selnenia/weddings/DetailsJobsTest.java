/*
 * Robolectric tests of the issue detail screen against a test host. They cover opening an issue
 * from the grid, enqueuing a PDF download and following its completion broadcasts, and opening the
 * file or offering a reader from the store. They also check the download-id table and the grid's
 * file labels. details() builds a detail intent by hand, and button() recreates the screen to read
 * the buy button's label from stored state alone.
 */
package com.selnenia.weddings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnenia.weddings.adapters.BooksAdapters;
import com.selnenia.weddings.server.objects.Issue;
import com.selnenia.weddings.sql.SQLDataProvider;
import com.selnenia.weddings.ui.DetailBooksActivity;
import com.selnenia.weddings.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

public class DetailsJobsTest extends WithHost {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The cover and PDF URLs point at the host with the issue number in the path, so issue 2
     * downloads pdf/2.pdf.
     */
    private Intent details(int id) {
        return new Intent(app, DetailBooksActivity.class).putExtra("img", host.url() + "images/cover" + id + ".png")
                .putExtra("title", "Issue " + id).putExtra("issue", String.valueOf(id))
                .putExtra("date", "1433160000").putExtra("link", host.url() + "pdf/" + id + ".pdf");
    }

    /**
     * A fresh activity is built on each call, so the label reflects only what the database, the
     * download manager and the files say at creation.
     */
    private static String button(Intent details) {
        DetailBooksActivity activity = Robolectric.buildActivity(DetailBooksActivity.class, details).setup().get();
        return ((TextView) activity.findViewById(R.id.buttonBuy)).getText().toString();
    }

    @Test
    public void gridTapShowsTheIssue() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        GridView grid = main.findViewById(R.id.gridViewBooks);
        // The grid has no adapter until the issues arrive, so the click waits for one.
        await(grid::getAdapter);
        // Position 1 is the second issue in the host's default order, Autumn Lace.
        grid.performItemClick(null, 1, 1);
        DetailBooksActivity details = Robolectric.buildActivity(DetailBooksActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Autumn Lace", ((TextView) details.findViewById(R.id.TextViewTitleBook)).getText().toString());
        assertEquals("Issue #2", ((TextView) details.findViewById(R.id.textViewIssue)).getText().toString());
        assertEquals("Date 10/01/2015", ((TextView) details.findViewById(R.id.textViewDate)).getText().toString());
        assertEquals("Autumn Lace", details.getSupportActionBar().getTitle());
        assertNotNull(((com.facebook.drawee.view.SimpleDraweeView) details.findViewById(R.id.imageBookCover)).getController());
    }

    private static void complete(DetailBooksActivity details, long id) {
        // The app gets this broadcast the same way as the system's completion notice. Idling the
        // main looper lets the registered receiver run before the assertions.
        details.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void downloadIsEnqueuedStoredAndReadBack() throws Exception {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The system's download ids start at 1, the host's at 0, which the app reads as none.
        manager.enqueue(new DownloadManager.Request(Uri.parse(host.url())));
        ActivityController<DetailBooksActivity> controller = Robolectric.buildActivity(DetailBooksActivity.class, details(2)).setup();
        DetailBooksActivity details = controller.get();
        TextView button = details.findViewById(R.id.buttonBuy);
        assertEquals("Download", button.getText().toString());
        button.performClick();
        assertEquals("Downloading", button.getText().toString());
        ShadowDownloadManager downloads = shadowOf(manager);
        // The click stored the system id for issue 2, and reading it back finds the request the
        // shadow recorded.
        long id = new SQLDataProvider(app).getDownloadId(2);
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(Uri.parse(host.url() + "pdf/2.pdf"), shadowOf(request).getUri());
        // The saved name is "Weddings " plus the issue id, placed directly in the app's external
        // files dir.
        File file = new File(app.getExternalFilesDir(null), "Weddings 2.pdf");
        assertEquals(file.getPath(), shadowOf(request).getDestination().getPath());

        // Only this issue's download moves the button, to what its state and file say.
        complete(details, 0);
        // Id 0 is not this issue's download, so the label stays as it was.
        assertEquals("Downloading", button.getText().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
        complete(details, id);
        assertEquals("Download", button.getText().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(file.createNewFile());
        complete(details, id);
        // A successful download reads as View only when the file also exists, as the reopened
        // screens below confirm.
        assertEquals("View", button.getText().toString());
        controller.destroy();
        // Destroying the screen must unregister its completion receiver.
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)));

        assertTrue(file.delete());
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        // Reopened screens derive the label from the stored id: a running download reads
        // Downloading, success without the file reads Download, and success with the file reads
        // View.
        assertEquals("Downloading", button(details(2)));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertEquals("Download", button(details(2)));
        assertTrue(file.createNewFile());
        assertEquals("View", button(details(2)));
        // A stored download that the system no longer lists can be downloaded again.
        new SQLDataProvider(app).insertIssue(1, 99);
        // Id 99 was never enqueued, so the manager has no record of it.
        assertEquals("Download", button(details(1)));

        // With no active network the click must not enqueue anything. The count stays at the two
        // requests made above, and issue 3 gets no stored id.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        details = Robolectric.buildActivity(DetailBooksActivity.class, details(3)).setup().get();
        details.findViewById(R.id.buttonBuy).performClick();
        assertEquals("connection timeout or failure", ShadowToast.getTextOfLatestToast());
        assertEquals(2, downloads.getRequestCount());
        assertEquals(0, new SQLDataProvider(app).getDownloadId(3));
    }

    @Test
    public void viewOpensThePdfOrOffersAReader() throws Exception {
        File file = new File(app.getExternalFilesDir(null), "Weddings 1.pdf");
        assertTrue(file.createNewFile());
        DetailBooksActivity details = Robolectric.buildActivity(DetailBooksActivity.class, details(1)).setup().get();
        details.findViewById(R.id.buttonBuy).performClick();
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("application/pdf", view.getType());

        // checkActivities makes startActivity fail when nothing resolves the intent. The PDF view
        // now has no handler and the app falls back to its dialog; only the store link is given a
        // resolver.
        shadowOf(app).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.no_pdf_dialog_play_store)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, browser);
        details.findViewById(R.id.buttonBuy).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.pdfalertdialog_title), shadowOf(dialog).getTitle().toString());
        // The positive button opens the store link, and idling runs anything it posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(store.getData(), shadowOf(details).getNextStartedActivity().getData());
    }

    @Test
    public void downloadIdsAndFileLabels() throws Exception {
        SQLDataProvider sql = new SQLDataProvider(app);
        // cleanall is expected to report false on an empty table and true once it removed rows.
        assertFalse(sql.cleanall());
        assertEquals(0, sql.getDownloadId(7));
        assertTrue(sql.insertIssue(7, 11));
        assertTrue(sql.insertIssue(7, 12));
        assertTrue(sql.insertIssue(8, 13));
        // With two rows for issue 7, the later id, 12, is the one read back.
        assertEquals(12, sql.getDownloadId(7));
        sql.deleteByID(7);
        // deleteByID leaves no id for issue 7 and keeps issue 8.
        assertEquals(0, sql.getDownloadId(7));
        assertEquals(13, sql.getDownloadId(8));
        assertTrue(sql.cleanall());
        assertEquals(0, sql.getDownloadId(8));

        // Only id and coverUrl are set, so the label depends only on whether the issue's PDF
        // exists: issue 4 has no file and shows Free, while issue 5 does and shows View.
        List<Issue> issues = new Gson().fromJson("[{\"id\":4,\"coverUrl\":\"a\"},{\"id\":5,\"coverUrl\":\"b\"}]", new TypeToken<List<Issue>>() {}.getType());
        assertTrue(new File(app.getExternalFilesDir(null), "Weddings 5.pdf").createNewFile());
        BooksAdapters adapter = new BooksAdapters(app, issues);
        assertEquals("Free", ((TextView) adapter.getView(0, null, null).findViewById(R.id.textBookDescription)).getText().toString());
        assertEquals("View", ((TextView) adapter.getView(1, null, null).findViewById(R.id.textBookDescription)).getText().toString());
    }
}
