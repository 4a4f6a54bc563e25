// Stand-in for the Google I/O app's (iosched) LogUtils, not a published artifact: log tags and
// logging through android.util.Log.
package com.google.samples.apps.iosched.util;

import android.util.Log;

public class LogUtils {
    private static final int MAX_TAG_LENGTH = 23;

    public static String makeLogTag(Class cls) {
        String tag = cls.getSimpleName();
        return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH) : tag;
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGW(String tag, String message) {
        Log.w(tag, message);
    }
}
