// Stand-in for the OneSignal SDK (com.onesignal:OneSignal), not served here: hands out this
// installation's push ids, made once as random UUIDs and kept in its own SharedPreferences.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OneSignal {
    private static SharedPreferences prefs;

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("onesignal_standin", Context.MODE_PRIVATE);
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        handler.idsAvailable(id("userId"), id("registrationId"));
    }

    private static String id(String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
