/*
 * Saves and reads text responses keyed by URL in the app's default shared preferences; a missing
 * entry reads back as an empty string.
 */
package br.com.calvaria;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.apache.commons.lang3.StringUtils;

public class Cache {

    private static String SP_CACHE = "rest_cache";

    /**
     * True only when a non-empty value is stored for the URL.
     */
    public static boolean contais(Context context, String url) {
        return StringUtils.isNotEmpty(Cache.getSharedPreferences(context).getString(url, ""));
    }

    public static String get(Context context, String url) {
        return Cache.getSharedPreferences(context).getString(url, "");
    }

    public static void put(Context context, String url, String content) {
        SharedPreferences sP = Cache.getSharedPreferences(context);
        // commit writes synchronously on the calling thread before returning.
        sP.edit().putString(url, content).commit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
