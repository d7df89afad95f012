// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * One process-wide store. Documents are kept by full path ("Users/a@b.c/Messages/abc"), each a
 * map of normalised field values. All work is synchronous on the calling (main) thread; like a
 * round trip to the server, Task results and snapshots reach the main looper LATENCY_MS later.
 */
public class FirebaseFirestore {

    /** The answer time of the stand-in's "server": later than a screen's first frame. */
    static final long LATENCY_MS = 50;

    private static FirebaseFirestore instance;

    /** Full document path to its fields. Stored maps are replaced on write, never changed. */
    final Map<String, Map<String, Object>> documents = new HashMap<>();

    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public static void setLoggingEnabled(boolean enabled) {
        // Nothing to log in the stand-in.
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }

    /**
     * Runs the function at once; its buffered writes are applied together after it returns. If it
     * throws, nothing is written and the task fails with that exception.
     */
    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        Transaction transaction = new Transaction();
        T result;
        try {
            result = function.apply(transaction);
        } catch (Exception e) {
            return failure(e);
        }
        write(transaction.writes);
        return answer(result);
    }

    /** Empties the whole store and drops every listener (used between tests). */
    public Task<Void> clearPersistence() {
        documents.clear();
        for (Registration registration : registrations) {
            registration.removed = true;
        }
        registrations.clear();
        return answer(null);
    }

    // ---- internals used by the other classes of the stand-in ----

    /**
     * Applies writes (path to new fields, or to null for a delete), then tells listeners whose
     * result changed.
     */
    void write(Map<String, Map<String, Object>> writes) {
        for (Map.Entry<String, Map<String, Object>> entry : writes.entrySet()) {
            if (entry.getValue() == null) {
                documents.remove(entry.getKey());
            } else {
                documents.put(entry.getKey(), entry.getValue());
            }
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            registration.refresh(false);
        }
    }

    void write(String path, Map<String, Object> fields) {
        Map<String, Map<String, Object>> writes = new HashMap<>();
        writes.put(path, fields);
        write(writes);
    }

    /** Registers a listener on either a document or a query and posts its first snapshot. */
    @SuppressWarnings("unchecked")
    ListenerRegistration addListener(DocumentReference document, Query query,
                                     EventListener<?> listener) {
        Registration registration =
                new Registration(document, query, (EventListener<Object>) listener);
        registrations.add(registration);
        registration.refresh(true);
        return registration;
    }

    /** The only place that touches the Android main looper. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, LATENCY_MS);
    }

    /** A task that succeeds with the result once the answer reaches the main thread. */
    static <T> Task<T> answer(final T result) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                source.setResult(result);
            }
        });
        return source.getTask();
    }

    /** A task that fails with the exception once the answer reaches the main thread. */
    static <T> Task<T> failure(final Exception exception) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                source.setException(exception);
            }
        });
        return source.getTask();
    }

    private final class Registration implements ListenerRegistration {
        private final DocumentReference document; // set for a document listener
        private final Query query;                // set for a query listener
        private final EventListener<Object> listener;
        private Object lastKey;
        private boolean removed;

        Registration(DocumentReference document, Query query, EventListener<Object> listener) {
            this.document = document;
            this.query = query;
            this.listener = listener;
        }

        /** Posts a fresh snapshot if this is the first one or its content has changed. */
        void refresh(boolean first) {
            final Object snapshot;
            Object key;
            if (document != null) {
                DocumentSnapshot documentSnapshot = document.snapshot();
                snapshot = documentSnapshot;
                key = documentSnapshot.contentKey();
            } else {
                QuerySnapshot querySnapshot = query.snapshot();
                snapshot = querySnapshot;
                key = querySnapshot.contentKey();
            }
            if (!first && Objects.equals(key, lastKey)) {
                return;
            }
            lastKey = key;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!removed) {
                        listener.onEvent(snapshot, null);
                    }
                }
            });
        }

        @Override
        public void remove() {
            removed = true;
            registrations.remove(this);
        }
    }
}
