package com.selnenia.weddings;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The application: starts Fresco and keeps the instance that services reach with getInstance().
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }
}
