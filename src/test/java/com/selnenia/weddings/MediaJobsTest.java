/*
 * Robolectric tests of the splash, ad and issue-grid screens against the test host, plus the
 * thread that API callbacks arrive on. splashLeadsTo and shown() read where a screen navigates and
 * what the grid renders, using await because the network work finishes off the main thread. Some
 * tests repoint the media.host system property, or stop and restart the host, to drive the failure
 * paths.
 */
package com.selnenia.weddings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnenia.weddings.adapters.BooksAdapters;
import com.selnenia.weddings.local.LocalDataProvider;
import com.selnenia.weddings.server.api.ApiService;
import com.selnenia.weddings.server.objects.Advertisement;
import com.selnenia.weddings.server.objects.Issue;
import com.selnenia.weddings.ui.AdActivity;
import com.selnenia.weddings.ui.MainActivity;
import com.selnenia.weddings.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MediaJobsTest extends WithHost {

    private static Intent nextStarted(Activity activity) throws Exception {
        return await(() -> shadowOf(activity).getNextStartedActivity());
    }

    private String splashLeadsTo() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Four seconds is expected to pass the splash delay. The next screen may still wait on the
        // ad request, which is why nextStarted waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = nextStarted(splash);
        assertTrue(splash.isFinishing());
        // The label pairs the target class with its url extra, which is null when Main is opened.
        return next.getComponent().getClassName() + " " + next.getStringExtra("url");
    }

    @Test
    public void splashOpensTheAdOrElseMain() throws Exception {
        assertEquals(AdActivity.class.getName() + " " + host.url() + "images/ad.png", splashLeadsTo());
        // A host path with nothing behind it makes the ad request return an error, which must fall
        // through to Main.
        System.setProperty("media.host", host.url() + "missing/");
        assertEquals(MainActivity.class.getName() + " null", splashLeadsTo());
        host.stop();
        // Restoring the property after the stop means this case fails on the dead connection
        // rather than on the bad path.
        System.setProperty("media.host", host.url());
        assertEquals(MainActivity.class.getName() + " null", splashLeadsTo());
    }

    @Test
    public void splashLeftBeforeItsDelayOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Backing out and destroying the splash before its delay should cancel the pending
        // navigation.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The sleep and the second idle give any background request time to post back, so a late
        // navigation would be caught.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void adCountsDownOnceShownAndFailsStraightToMain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class).putExtra("url", host.url() + "images/ad.png");
        AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        TextView time = ad.findViewById(R.id.adTime);
        // Waits until something logs under the tag final set, the point the countdown is expected
        // to start from.
        await(() -> !ShadowLog.getLogsForTag("final set").isEmpty());
        for (String shown : new String[] {"3", "2", "1"}) {
            assertEquals(shown, time.getText().toString());
            assertEquals(null, shadowOf(ad).getNextStartedActivity());
            // Each one-second idle steps the countdown, and no screen opens until it has shown 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(MainActivity.class.getName(), nextStarted(ad).getComponent().getClassName());

        intent.putExtra("url", host.url() + "images/none.png");
        ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
        // A missing image skips the countdown, so Main opens while the label still reads 3.
        assertEquals(MainActivity.class.getName(), nextStarted(ad).getComponent().getClassName());
        assertEquals("3", ((TextView) ad.findViewById(R.id.adTime)).getText().toString());
    }

    private static List<String> shown(MainActivity main) throws Exception {
        GridView grid = main.findViewById(R.id.gridViewBooks);
        // A visible grid means loading finished. Calling getView directly makes each label reflect
        // the adapter rather than whatever was laid out.
        BooksAdapters adapter = await(() -> grid.getVisibility() == View.VISIBLE ? (BooksAdapters) grid.getAdapter() : null);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            shown.add(((Issue) adapter.getItem(i)).getTitle() + ":" + ((TextView) cell.findViewById(R.id.textBookDescription)).getText());
        }
        return shown;
    }

    @Test
    public void gridShowsTheIssuesCachesThemAndSortsByTitle() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The default order is the host's, each issue shows Free because no PDF file exists, and
        // all three are cached locally.
        assertEquals(List.of("Summer Gardens:Free", "Autumn Lace:Free", "Winter Vows:Free"), shown(main));
        assertEquals(3, LocalDataProvider.getInstance(main).getIssues().size());

        Spinner spinner = main.findViewById(R.id.spinner);
        // Selecting entry 1 reloads in title order, and the drop-down shows its icon only on the
        // selected entry.
        spinner.setSelection(1);
        assertEquals(List.of("Autumn Lace:Free", "Summer Gardens:Free", "Winter Vows:Free"), shown(main));
        assertEquals(View.INVISIBLE, spinner.getAdapter().getDropDownView(0, null, spinner).findViewById(R.id.navigation_dropdown_row_icon).getVisibility());
        assertEquals(View.VISIBLE, spinner.getAdapter().getDropDownView(1, null, spinner).findViewById(R.id.navigation_dropdown_row_icon).getVisibility());
    }

    @Test
    public void offlineShowsTheCacheOrRetries() throws Exception {
        host.stop();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // With the host down and nothing cached, the loading view shows a message and a retry
        // button.
        View retry = await(() -> main.findViewById(R.id.loading_view_button).isShown() ? main.findViewById(R.id.loading_view_button) : null);
        assertTrue(main.findViewById(R.id.loading_view_message).isShown());

        startHost();
        retry.performClick();
        assertEquals(3, shown(main).size());

        host.stop();
        // A fresh Main with the host stopped again shows the list cached by the successful load.
        assertEquals(List.of("Summer Gardens:Free", "Autumn Lace:Free", "Winter Vows:Free"),
                shown(Robolectric.setupActivity(MainActivity.class)));
    }

    @Test
    public void callbacksComeOnTheMainThread() throws Exception {
        AtomicReference<Thread> thread = new AtomicReference<>();
        // The test expects this callback on the main looper's thread rather than the HTTP
        // client's.
        new ApiService().getApi().getAdvertisement().enqueue(new Callback<Advertisement>() {
            @Override
            public void onResponse(Call<Advertisement> call, Response<Advertisement> response) {
                thread.set(Thread.currentThread());
            }

            @Override
            public void onFailure(Call<Advertisement> call, Throwable t) {
            }
        });
        assertEquals(Looper.getMainLooper().getThread(), await(thread::get));
    }
}
