package br.com.calvaria.utils;

import android.view.View;

public class ViewUtils {

    /**
     * setBackgroundResource replaces the padding with the drawable's, so the view's own padding is put back.
     */
    public static void setViewBackgroundWithoutResettingPadding(View view, int drawableRes) {
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        view.setBackgroundResource(drawableRes);
        view.setPadding(left, top, right, bottom);
    }
}
