package br.com.calvaria;

import android.content.Context;

public class Properties {

    private static Properties mInstance = null;

    //Flag that indicates if visualization of Password input is available
    private boolean mShowLoginPassword = false;
    //Flag that indicates if visualization of Smsbutton input is available
    private boolean mShowLoginSms = false;
    //Flag that indicates if visualization of Facebook button input is available
    private boolean mShowFacebook = false;
    //Flag that indicates if visualization of WelcomeText input is available
    private boolean mShowWelcomeText = false;

    /**
     * Each flag comes from a boolean resource, so builds with different resource values can show
     * or hide these login options.
     */
    private Properties(Context context){
        mShowLoginPassword = context.getResources().getBoolean(R.bool.edu_prop_show_password);
        mShowLoginSms = context.getResources().getBoolean(R.bool.edu_prop_show_sms);
        mShowFacebook = context.getResources().getBoolean(R.bool.edu_prop_show_facebook);
        mShowWelcomeText = context.getResources().getBoolean(R.bool.edu_prop_show_welcome_text);
    }

    /**
     * Lazy singleton without synchronization. The first caller's context supplies the values,
     * which are read once; contexts passed later are ignored.
     */
    public static Properties getInstance(Context context){
        if(mInstance == null){
            mInstance = new Properties(context);
        }
        return mInstance;
    }


    public boolean isShowLoginPassword() {
        return mShowLoginPassword;
    }

    public boolean isShowWelcomeText() {
        return mShowWelcomeText;
    }

    public boolean isShowLoginSms() {
        return mShowLoginSms;
    }

    public boolean isShowFacebook() {
        return mShowFacebook;
    }
}
