/*
 * Reads and writes two boolean flags in the default SharedPreferences: whether credential help
 * should be shown and whether the welcome flow is finished. Each setter commits synchronously.
 */
package br.com.calvaria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefUtil {

    private static final String PREF_CREDENTAIL_HELP = "credential_help";
    public static final String PREF_WELCOME_DONE = "pref_welcome_done";


    public static boolean showCredentialHelp(Context context){

        // Defaults to true, so the help shows until setCredentialHelp stores false.
        return getSharedPreferences(context).getBoolean(PREF_CREDENTAIL_HELP, true);
    }

    public static void setCredentialHelp(Context context, boolean showCredentailHelp){

        SharedPreferences sp = getSharedPreferences(context);

        sp.edit().putBoolean(PREF_CREDENTAIL_HELP, showCredentailHelp).commit();
    }

    private static SharedPreferences getSharedPreferences(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isWelcomeDone(Context context) {
        // False until markWelcomeDone runs, and false again after clearCredential removes the key.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_WELCOME_DONE, false);
    }

    public static void markWelcomeDone(Context context) {
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        sp.edit().putBoolean(PREF_WELCOME_DONE, true).commit();
    }

    /**
     * Afterwards both flags read as their defaults: the help shows again and the welcome flow
     * counts as not done.
     */
    public static void clearCredential(Context context) {
        SharedPreferences sp = getSharedPreferences(context);

        sp.edit().remove(PREF_CREDENTAIL_HELP).commit();
        sp.edit().remove(PREF_WELCOME_DONE).commit();
    }
}
