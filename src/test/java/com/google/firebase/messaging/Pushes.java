package com.google.firebase.messaging;

import java.util.List;

/**
 * Lets the tests read what the Cloud Messaging stand-in recorded as sent.
 */
public final class Pushes {

    private Pushes() {
    }

    public static List<RemoteMessage> sent() {
        return FirebaseMessaging.SENT;
    }
}
