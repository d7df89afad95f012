// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

import java.util.Map;

/** A document's fields at one moment; later writes do not change it. */
public class DocumentSnapshot {

    private final DocumentReference reference;
    /** Private copy of the fields, or null when the document does not exist. */
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : Mapper.copyMap(data);
    }

    public Object get(String field) {
        return data == null ? null : Mapper.copy(data.get(field));
    }

    public String getString(String field) {
        return (String) get(field);
    }

    /** Builds a T through its no-arg constructor and setters; null when the document is missing. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.toObject(data, valueType);
    }

    /** What snapshot listeners compare to decide whether anything changed. */
    Object contentKey() {
        return data;
    }
}
