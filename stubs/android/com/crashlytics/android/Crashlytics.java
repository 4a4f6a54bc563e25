// Stand-in for Crashlytics (com.crashlytics.sdk.android:crashlytics), not served here:
// exceptions are written to the device log, tagged with the user name set last.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static String userName;

    public static void logException(Throwable throwable) {
        Log.e(TAG, "user=" + userName, throwable);
    }

    public static void setUserName(String name) {
        userName = name;
    }
}
