// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** A document path ("Users/a@b.c"); reads and writes go straight to the in-memory store. */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return FirebaseFirestore.answer(snapshot());
    }

    /** Replaces the document with data (a Map or a POJO). */
    public Task<Void> set(Object data) {
        firestore.write(path, Mapper.toFields(data, new Date()));
        return FirebaseFirestore.answer(null);
    }

    /** With SetOptions.merge(), the given top-level fields are merged into the existing document. */
    public Task<Void> set(Object data, SetOptions options) {
        Map<String, Object> fields = new LinkedHashMap<>();
        Map<String, Object> existing = firestore.documents.get(path);
        if (existing != null) {
            fields.putAll(existing);
        }
        fields.putAll(Mapper.toFields(data, new Date()));
        firestore.write(path, fields);
        return FirebaseFirestore.answer(null);
    }

    public Task<Void> update(String field, Object value) {
        return update(Collections.singletonMap(field, value));
    }

    /** Changes the given top-level fields; fails with NOT_FOUND if the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> existing = firestore.documents.get(path);
        if (existing == null) {
            return FirebaseFirestore.failure(new FirebaseFirestoreException(
                    "No document to update: " + path, FirebaseFirestoreException.Code.NOT_FOUND));
        }
        Map<String, Object> fields = new LinkedHashMap<>(existing);
        fields.putAll(Mapper.toFields(data, new Date()));
        firestore.write(path, fields);
        return FirebaseFirestore.answer(null);
    }

    /** Removes the document (its subcollections stay). */
    public Task<Void> delete() {
        firestore.write(path, null);
        return FirebaseFirestore.answer(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return firestore.addListener(this, null, listener);
    }

    /** The document as it is in the store now. */
    DocumentSnapshot snapshot() {
        Map<String, Object> fields = firestore.documents.get(path);
        return new DocumentSnapshot(this, fields == null ? null : Mapper.copyMap(fields));
    }
}
