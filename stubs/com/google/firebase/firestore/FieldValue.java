// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

/** Sentinel values for writes; serverTimestamp() is replaced by the current Date when written. */
public final class FieldValue {

    static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
