// Stand-in for Firebase Authentication's user: email, name, uid and photo derived locally (see README).
package com.google.firebase.auth;

import android.net.Uri;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class FirebaseUser {
    private final String email;
    private final String displayName;
    private final String uid;

    FirebaseUser(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
        // Name-based UUID: the same email (ignoring case) always gets the same uid.
        byte[] key = ("firebase-user:" + email.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8);
        this.uid = UUID.nameUUIDFromBytes(key).toString();
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUid() {
        return uid;
    }

    /** A local file URI that does not exist, so image loaders fail fast without network. */
    public Uri getPhotoUrl() {
        return Uri.parse("file:///nonexistent/firebase-user-photos/" + uid + ".png");
    }
}
