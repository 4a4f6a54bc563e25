// Stand-in for FirebaseUI Auth (com.firebaseui:firebase-ui-auth 2.x), not served here.
package com.firebase.ui.auth;

public final class ErrorCodes {
    public static final int NO_NETWORK = 10;
    public static final int UNKNOWN_ERROR = 20;

    private ErrorCodes() {
    }
}
