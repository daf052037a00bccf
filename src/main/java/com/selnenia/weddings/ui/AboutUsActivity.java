/*
 * Screen that shows the about text under a toolbar, with its title taken from resources.
 */
package com.selnenia.weddings.ui;

import android.os.Bundle;

import com.selnenia.weddings.R;
import com.syvinor.jarvis.app.JarvisActivity;

/**
 * Shows the about text under the toolbar.
 */
public class AboutUsActivity extends JarvisActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us, false, true, R.layout.toolbar_default);
        // getSupportActionBar is only set by the toolbar-enabled setContentView above, so this
        // must come after it.
        getSupportActionBar().setTitle(R.string.about_us_title);
    }
}
