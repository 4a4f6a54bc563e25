// Stand-in for FirebaseUI Auth's AuthUI (com.firebaseui:firebase-ui-auth 2.x), not served here.
// The sign-in intent opens PhoneActivity through the action SIGN_IN_ACTION, so the app manifest
// must declare PhoneActivity with an intent-filter for that action (category DEFAULT).
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {
    public static final String PHONE_VERIFICATION_PROVIDER = "phone";
    public static final String SIGN_IN_ACTION = "com.firebase.ui.auth.action.SIGN_IN";

    private static final AuthUI instance = new AuthUI();

    public static AuthUI getInstance() {
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class Builder {
            private final String providerId;

            public Builder(String providerId) {
                this.providerId = providerId;
            }

            public IdpConfig build() {
                return new IdpConfig(providerId);
            }
        }
    }

    public static class SignInIntentBuilder {
        private List<IdpConfig> providers;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            this.providers = providers;
            return this;
        }

        public Intent build() {
            // Unlike FirebaseUI, which also takes email and other providers, this stub throws
            // IllegalArgumentException for any provider but phone. The intent carries only the
            // action.
            for (IdpConfig config : providers) {
                if (!PHONE_VERIFICATION_PROVIDER.equals(config.providerId)) {
                    throw new IllegalArgumentException("Unsupported provider: " + config.providerId);
                }
            }
            return new Intent(SIGN_IN_ACTION);
        }
    }
}
