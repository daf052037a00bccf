/*
 * Checks, under the plain Robolectric runner and without a media host, that the splash screen
 * shows a visible image with a drawable loaded, and that Robolectric built the TestApp
 * application.
 */
package com.selnenia.weddings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import com.selnenia.weddings.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashShowsItsImage() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Confirms that TestApp is in use, so Fresco was initialized with native code turned off
        // before the image loaded.
        assertEquals(TestApp.class, RuntimeEnvironment.getApplication().getClass());
        ImageView image = splash.findViewById(R.id.imageViewSplash);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
    }
}
