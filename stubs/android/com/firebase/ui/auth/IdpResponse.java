// Stand-in for FirebaseUI Auth's IdpResponse (com.firebaseui:firebase-ui-auth 2.x), not served
// here: carried as an extra of the sign-in result intent.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private static final String EXTRA_ERROR_CODE = "com.firebase.ui.auth.errorCode";

    private final int errorCode;

    public IdpResponse(int errorCode) {
        this.errorCode = errorCode;
    }

    public static IdpResponse fromResultIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_ERROR_CODE)) {
            return null;
        }
        return new IdpResponse(intent.getIntExtra(EXTRA_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR));
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_ERROR_CODE, errorCode);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
