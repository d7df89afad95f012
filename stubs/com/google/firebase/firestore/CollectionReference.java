// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Random;

/** A collection path ("Users" or "Users/a@b.c/Messages"); as a Query it returns all its documents. */
public class CollectionReference extends Query {

    private static final String ID_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, new ArrayList<Object[]>(), new ArrayList<Object[]>(), -1);
    }

    public String getId() {
        return collectionPath.substring(collectionPath.lastIndexOf('/') + 1);
    }

    /** A reference to a new document with a generated 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return document(id.toString());
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, collectionPath + "/" + id);
    }

    /** Writes data (a Map or a POJO) as a new document with a generated id. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference reference = document();
        reference.set(data);
        return FirebaseFirestore.answer(reference);
    }
}
