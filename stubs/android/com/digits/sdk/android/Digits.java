// Stand-in for Twitter Digits (com.digits.sdk.android:digits), not served here:
// only the session manager whose active session the app clears on logout.
package com.digits.sdk.android;

public class Digits {
    private static final SessionManager sessionManager = new SessionManager();

    public static SessionManager getSessionManager() {
        return sessionManager;
    }

    public static class SessionManager {
        private Object activeSession;

        public void clearActiveSession() {
            activeSession = null;
        }
    }
}
