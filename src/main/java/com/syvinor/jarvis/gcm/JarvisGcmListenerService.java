package com.syvinor.jarvis.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Push listener that registers itself with the app's own values; the subclass gives them, handles
 * each push in onMessageReceived and keeps the push id that onPushRegistered hands it.
 */
public abstract class JarvisGcmListenerService extends GcmListenerService {

    public abstract String getAppId();

    public abstract String getSenderId();

    public abstract String getAppSecret();

    public abstract int getVersionCode();

    public abstract void onPushRegistered(String pushId);

    /**
     * Turns this service on for the app and registers in the background, as the token may not be
     * asked for on the main thread; onPushRegistered then runs on the main thread.
     */
    public void enable(final Context context) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, getClass()),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                extras.putString("appId", getAppId());
                extras.putString("appSecret", getAppSecret());
                extras.putInt("versionCode", getVersionCode());
                try {
                    final String pushId = InstanceID.getInstance(context).getToken(getSenderId(), "GCM", extras);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onPushRegistered(pushId);
                        }
                    });
                } catch (IOException e) {
                    Log.w("JarvisGcm", "push registration failed", e);
                }
            }
        }).start();
    }
}
