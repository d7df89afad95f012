/*
 * Launcher activity that makes sure a user is signed in and then routes them on. onCreate either
 * starts FirebaseUI sign-in, whose result returns in onActivityResult, or goes straight to
 * onSignedIn; a cancelled or failed sign-in just finishes. onSignedIn reads the Users document
 * keyed by email. It then writes defaults for a new user or stamps lastlogin for a returning one,
 * and logs the sign-in. Finally it shows a toast held in a static field and opens Accounts or
 * MainActivity.
 */
package com.ralrivia.pal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralrivia.pal.Models.Account;

import java.util.Collections;
import java.util.Date;

/**
 * Launcher. Signs the user in, records the login in the user's document and Login Log, then opens
 * account settings for a new user or the main screen for a returning one.
 */
public class Login extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult so that only the sign-in result is handled.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Shown while the main screen loads; MainActivity cancels it once the user's role is known.
     */
    public static Toast transitionToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().build(), RC_SIGN_IN);
        } else {
            onSignedIn(user);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RC_SIGN_IN) {
            return;
        }
        // The user is read again from FirebaseAuth, so a RESULT_OK without a signed-in user still
        // ends in finish.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (resultCode == RESULT_OK && user != null) {
            onSignedIn(user);
        } else {
            finish();
        }
    }

    private void onSignedIn(final FirebaseUser user) {
        final DocumentReference userRef = FirebaseFirestore.getInstance().collection("Users").document(user.getEmail());
        userRef.get().addOnCompleteListener(this, new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                // A failed read is handled like a missing document, so the defaults below are
                // written with set.
                boolean newUser = !task.isSuccessful() || !task.getResult().exists();
                if (newUser) {
                    // New documents get the display name, "FSE", the device's current date, the
                    // photo URL, the email and the instance-id token; the other fields start
                    // blank, null or false.
                    userRef.set(new Account(user.getDisplayName(), "FSE", new Date(), user.getPhotoUrl().toString(),
                            user.getEmail(), "", "", FirebaseInstanceId.getInstance().getToken(), "", "",
                            null, false, "", "", null));
                } else {
                    // Returning users only get lastlogin set to the server's time; their other
                    // fields stay as they were.
                    userRef.update("lastlogin", FieldValue.serverTimestamp());
                }
                // Each sign-in, new or returning, adds a document to the user's Login Log
                // subcollection.
                userRef.collection("Login Log").add(Collections.singletonMap("lastloggedin", FieldValue.serverTimestamp()));

                transitionToast = Toast.makeText(Login.this, "Signed in as " + user.getEmail(), Toast.LENGTH_LONG);
                transitionToast.show();
                if (newUser) {
                    // The "true" extra under Accounts.KEY_Login is sent only on a first sign-in.
                    startActivity(new Intent(Login.this, Accounts.class).putExtra(Accounts.KEY_Login, "true"));
                } else {
                    startActivity(new Intent(Login.this, MainActivity.class));
                }
                // finish removes Login, so back from the next screen doesn't return to it.
                finish();
            }
        });
    }
}
