// Stand-in for the Google I/O app's (iosched) UIUtils, not a published artifact.
package com.google.samples.apps.iosched.util;

import android.view.View;

import java.util.List;

public class UIUtils {

    public static void setAccessibilityIgnore(View view) {
        view.setClickable(false);
        view.setFocusable(false);
        view.setContentDescription("");
        view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
