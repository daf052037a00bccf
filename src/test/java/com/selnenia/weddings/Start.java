/*
 * Drives a single test that walks from screen to screen. Each step advances the main looper's
 * clock and also sleeps for real time, so timers and background work can both progress. describe
 * turns the visible views into one line of text, and a change in that text is the cue to print the
 * line and write a screenshot with save. The loop keeps one current activity and replaces it with
 * whichever activity the current one asked to start.
 */
package com.selnenia.weddings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.selnenia.weddings.server.objects.Issue;
import com.selnenia.weddings.ui.MainActivity;
import com.selnenia.weddings.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import mediahost.MediaHost;

/**
 * The app's start (mvn -B test -Dtest=Start): launches SplashActivity as Android does, against the
 * media host stand-in, lets the app's clock run and plays Android's part when a screen starts the
 * next one, until the grid shows. Prints what each screen shows and saves it as target/screen-N.png,
 * the grid once more when its covers have come.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Port 0 lets the OS pick a free port, and the property is set before any screen is built,
        // as WithHost does.
        MediaHost host = new MediaHost(0);
        System.setProperty("media.host", host.url());
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String shown = "";
        int saved = 0;
        // The loop stops after 300 steps, which is about 30 s of looper time plus 30 s of
        // sleeping, or once MainActivity's text holds " issues:". describe writes that text only
        // for a GridView that has an adapter.
        for (int step = 0; step < 300 && !(screen instanceof MainActivity && shown.contains("issues")); step++) {
            // idleFor runs the messages that fall due in the next 100 ms of Robolectric's clock.
            // The sleep gives other threads, such as the host's server thread, real time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            String now = describe(screen, screen.getWindow().getDecorView(), new StringBuilder(screen.getClass().getSimpleName())).toString();
            // A screenshot is saved only when the description changes, so screen-N counts distinct
            // states rather than steps.
            if (!now.equals(shown)) {
                shown = now;
                System.out.println(now);
                save(screen.getWindow().getDecorView(), "target/screen-" + ++saved + ".png");
            }
            // getNextStartedActivity consumes the recorded intent. Building the named class with
            // that intent stands in for Android's launch, and the old screen is left as it is.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                System.out.println("started " + next.getComponent().getShortClassName() + (next.hasExtra("url") ? " url=" + next.getStringExtra("url") : ""));
            }
        }
        // Another 20 steps, about 2 s, give cover images time to arrive before the final
        // screenshot.
        for (int step = 0; step < 20; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        save(screen.getWindow().getDecorView(), "target/screen-" + ++saved + ".png");
        host.stop();
    }

    /**
     * Walks the tree depth first and skips hidden views. A non-empty TextView adds " [text]", and
     * a GridView with an adapter adds " issues:" followed by " #id title" for each item, without
     * descending into its children. For example, one issue would give "MainActivity [Weddings]
     * issues: #3 Spring". The adapter's items must be Issue objects, or the cast fails.
     */
    private static StringBuilder describe(Activity screen, View view, StringBuilder out) {
        if (!view.isShown()) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof GridView && ((GridView) view).getAdapter() != null) {
            out.append(" issues:");
            for (int i = 0; i < ((GridView) view).getAdapter().getCount(); i++) {
                Issue issue = (Issue) ((GridView) view).getAdapter().getItem(i);
                out.append(" #").append(issue.getId()).append(' ').append(issue.getTitle());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(screen, ((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static void save(View view, String file) throws Exception {
        // The bitmap takes the view's current size, and createBitmap throws for a width or height
        // of 0, so the view must already be laid out. Native graphics mode makes draw render real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
