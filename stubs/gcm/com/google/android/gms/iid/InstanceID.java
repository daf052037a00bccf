/*
 * Stand-in for the GCM client's InstanceID (play-services-gcm, which no registry serves): the
 * registration that hands back a push id. The id of this install is made once and kept in the
 * app's preferences; a token is derived from it, the sender, the scope and the extras, so the same
 * registration always gets the same push id. Only what the app calls is here.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getId() {
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).commit();
        }
        return id;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        StringBuilder request = new StringBuilder(authorizedEntity).append('/').append(scope);
        for (String key : new java.util.TreeSet<>(extras.keySet())) {
            request.append('/').append(key).append('=').append(extras.get(key));
        }
        return getId() + ":" + UUID.nameUUIDFromBytes(request.toString().getBytes());
    }
}
