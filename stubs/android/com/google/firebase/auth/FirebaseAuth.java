// Stand-in for Firebase Auth (com.google.firebase:firebase-auth), not served here.
// The signed-in user lives while the process lives; PhoneActivity (the FirebaseUI stand-in)
// signs a phone number in. The user's ID token is "phone:" + phone number, i.e. it names the
// signed-in phone; the school server stand-in accepts it for a phone it knows.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private static FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signInWithPhoneNumber(String phoneNumber) {
        currentUser = new FirebaseUser(phoneNumber);
    }

    public void signOut() {
        currentUser = null;
    }
}
