// Stand-in for FirebaseUI Auth: sign-out and an intent for the in-code SignInActivity (see README).
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public Task<Void> signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        SignInIntentBuilder() {
        }

        /** An explicit intent for SignInActivity in the running application's package. */
        public Intent build() {
            return new Intent(ActivityThread.currentApplication(), SignInActivity.class);
        }
    }
}
