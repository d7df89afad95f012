// Stand-in for Firebase Authentication: in-process signed-in user (see README).
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * Signs in the given email for the rest of the process (until signOut). An empty display
     * name falls back to the part of the email before '@'.
     */
    public synchronized FirebaseUser signIn(String email, String displayName) {
        String trimmed = email.trim();
        String name = displayName == null ? "" : displayName.trim();
        if (name.isEmpty()) {
            int at = trimmed.indexOf('@');
            name = at > 0 ? trimmed.substring(0, at) : trimmed;
        }
        currentUser = new FirebaseUser(trimmed, name);
        return currentUser;
    }
}
