/*
 * Keeps two identifiers in the default SharedPreferences under fixed keys. The setters commit
 * synchronously, and the getters return an empty string when nothing is stored. Clearing removes
 * both keys in two separate commits, and clearOneSignalCurrentInstalation only delegates to
 * clearOneSignalPreference.
 */
package br.com.calvaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OneSignalUtils {


    private static final String PREF_ONE_SIGNAL_USER_ID = "one_signal_user_id";
    private static final String PREF_ONE_SIGNAL_GCM_ID = "one_signal_gcm_id";

    public static String getOneSignalUserId(Context context){

        // An empty result means the value is unset, but it also comes back after an empty string
        // was stored.
        return getSharedPreferences(context).getString(PREF_ONE_SIGNAL_USER_ID, "");
    }

    public static void setOneSignalUserId(Context context, String oneSignalUserId){

        SharedPreferences sp = getSharedPreferences(context);

        sp.edit().putString(PREF_ONE_SIGNAL_USER_ID, oneSignalUserId).commit();
    }

    public static String getOneSignalGcmId(Context context){

        return getSharedPreferences(context).getString(PREF_ONE_SIGNAL_GCM_ID, "");
    }

    public static void setOneSignalGcmId(Context context, String oneSignalGcmId){

        SharedPreferences sp = getSharedPreferences(context);

        sp.edit().putString(PREF_ONE_SIGNAL_GCM_ID, oneSignalGcmId).commit();
    }

    private static SharedPreferences getSharedPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void clearOneSignalPreference(Context context) {
        SharedPreferences sp = getSharedPreferences(context);

        sp.edit().remove(PREF_ONE_SIGNAL_USER_ID).commit();
        sp.edit().remove(PREF_ONE_SIGNAL_GCM_ID).commit();
    }

    public static void clearOneSignalCurrentInstalation(Context context){
        clearOneSignalPreference(context);
    }

}
