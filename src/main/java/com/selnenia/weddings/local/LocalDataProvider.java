/*
 * Keeps app-wide settings in a single SharedPreferences file behind a lazily created singleton. It
 * stores the notification flag, the cached issue list as raw JSON, and the push registration id.
 * Writes use apply, so new values can be read at once while the save to disk happens in the
 * background.
 */
package com.selnenia.weddings.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.selnenia.weddings.server.objects.Issue;
import com.google.gson.reflect.TypeToken;
import com.syvinor.jarvis.util.JsonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LocalDataProvider {

    private static LocalDataProvider instance;

    private SharedPreferences preferences;

    public static LocalDataProvider getInstance(Context context) {

        // The context is used only on the first call, and later calls get the existing instance
        // whatever context they pass.
        if (LocalDataProvider.instance == null) {

            LocalDataProvider.instance = new LocalDataProvider();

            String PREFERENCES_KEY = "telecom_review_prefs";
            LocalDataProvider.instance.preferences = context.getSharedPreferences(PREFERENCES_KEY, Context.MODE_PRIVATE);

        }

        return LocalDataProvider.instance;
    }

    public void saveNotification(boolean notify) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("notification", notify);
        editor.apply();

    }

    public boolean getNotification() {

        // A missing key counts as enabled, so notifications stay on until the user turns them off.
        return preferences.getBoolean("notification", true);

    }

    public void saveIssues(String json) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("json", json);
        editor.apply();

    }

    public ArrayList<Issue> getIssues() {

        // Stays null, not an empty list, when no JSON has been saved or the saved string is empty.
        // Otherwise the JSON is parsed as a list of Issue.
        ArrayList<Issue> data = null;

        if (!preferences.getString("json", "").equals("")) {

            Type listtype = new TypeToken<List<Issue>>() {
            }.getType();

            data = (ArrayList<Issue>) JsonUtils.getObject(preferences.getString("json", ""), listtype);

        }

        return data;

    }

    public void setPushId(String pushId) {

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pushId", pushId);
        editor.apply();

    }

    public String getPushId() {

        // Returns an empty string until onPushRegistered has stored an id.
        return preferences.getString("pushId", "");

    }

}
