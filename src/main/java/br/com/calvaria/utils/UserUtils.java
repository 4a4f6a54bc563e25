/*
 * Keeps the login token, its type and the user's role as single strings in the default
 * SharedPreferences, and each setter commits on its own and returns true whatever the commit
 * result. Login state depends on the token alone.
 */
package br.com.calvaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.samples.apps.iosched.util.LogUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class for accessing and modifying shared preferences containing the user login details
 */
public class UserUtils {
    private static final String TAG = LogUtils.makeLogTag(UserUtils.class);

    private static final String PREF_USER_TOKEN = "user_token";
    private static final String PREF_USER_TOKEN_TYPE = "user_token_type";
    private static final String PREF_USER_ROLE = "user_role";

    private static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Returns null when the token was never set or after clearUser.
     */
    public static String getToken(Context context) {
        return getSharedPreferences(context).getString(PREF_USER_TOKEN, null);
    }

    /**
     * A null token removes the key under SharedPreferences rules, which makes isLogged return
     * false.
     */
    public static boolean setToken(Context context, String token) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREF_USER_TOKEN, token).commit();
        return true;
    }

    public static String getTokenType(Context context) {
        return getSharedPreferences(context).getString(PREF_USER_TOKEN_TYPE, null);
    }

    public static boolean setTokenType(Context context, String tokenType) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREF_USER_TOKEN_TYPE, tokenType).commit();
        return true;
    }

    public static String getRole(Context context) {
        return getSharedPreferences(context).getString(PREF_USER_ROLE, null);
    }

    public static boolean setRole(Context context, String roleType) {
        SharedPreferences sp = getSharedPreferences(context);
        sp.edit().putString(PREF_USER_ROLE, roleType).commit();
        return true;
    }

    /**
     * Ignores the token type and role, and an empty token counts as logged out.
     */
    public static boolean isLogged(Context context){
        return !StringUtils.isEmpty(getToken(context));
    }

    /**
     * Removes the token and token type in one commit. The role key is left in place, so getRole
     * still returns the last stored role afterwards.
     */
    public static void clearUser(Context context) {
        SharedPreferences sp = getSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(PREF_USER_TOKEN);
        editor.remove(PREF_USER_TOKEN_TYPE);
        editor.commit();
    }
}
