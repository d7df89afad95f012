// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads see the store as it is; writes are buffered and applied together by
 * FirebaseFirestore.runTransaction once the function has returned.
 */
public class Transaction {

    public interface Function<TResult> {
        TResult apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    final Map<String, Map<String, Object>> writes = new LinkedHashMap<>();

    Transaction() {
    }

    public DocumentSnapshot get(DocumentReference documentRef) throws FirebaseFirestoreException {
        return documentRef.snapshot();
    }

    public Transaction set(DocumentReference documentRef, Object data) {
        writes.put(documentRef.getPath(), Mapper.toFields(data, new Date()));
        return this;
    }
}
