// Stand-in for Firebase Cloud Messaging: records sent messages and topics in memory (see README).
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** Every message passed to send(), in order. Guarded by the class lock. */
    static final List<RemoteMessage> SENT = new ArrayList<>();
    /** Every topic subscribed to. Guarded by the class lock. */
    static final Set<String> TOPICS = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void send(RemoteMessage message) {
        synchronized (FirebaseMessaging.class) {
            SENT.add(message);
        }
        Log.d(TAG, "send to=" + message.getTo() + " id=" + message.getMessageId() + " data=" + message.getData());
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (FirebaseMessaging.class) {
            TOPICS.add(topic);
        }
        Log.d(TAG, "subscribeToTopic " + topic);
        return Tasks.forResult(null);
    }
}
