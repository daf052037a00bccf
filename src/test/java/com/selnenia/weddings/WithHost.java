package com.selnenia.weddings;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnenia.weddings.local.LocalDataProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import mediahost.MediaHost;

/**
 * Starts the media host stand-in for each test and points the app at it; the app's preferences
 * singleton is dropped so each test starts with nothing cached.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class WithHost {

    protected MediaHost host;

    @Before
    public void startHost() throws Exception {
        host = new MediaHost(0);
        System.setProperty("media.host", host.url());
        ReflectionHelpers.setStaticField(LocalDataProvider.class, "instance", null);
    }

    @After
    public void stopHost() {
        host.stop();
    }

    /** Runs the main looper until the answer is neither null nor false, for at most 10 s. */
    protected static <T> T await(Callable<T> answer) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = answer.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(50);
        }
        fail("timed out");
        return null;
    }
}
