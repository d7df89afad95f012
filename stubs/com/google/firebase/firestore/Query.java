// Stand-in for Firebase Cloud Firestore: in-memory document store (see README).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * An immutable query over the documents of one collection: equality filters, then ordering
 * (documents lacking an orderBy field are left out; ties are broken by document id), then limit.
 */
public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Object[]> filters;   // {field, normalised value}
    private final List<Object[]> orders;    // {field, Direction}
    private final long limit;               // -1 for none

    Query(FirebaseFirestore firestore, String collectionPath, List<Object[]> filters,
          List<Object[]> orders, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        List<Object[]> newFilters = new ArrayList<>(filters);
        newFilters.add(new Object[]{field, Mapper.normalize(value, new Date())});
        return new Query(firestore, collectionPath, newFilters, orders, limit);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    public Query orderBy(String field, Direction direction) {
        List<Object[]> newOrders = new ArrayList<>(orders);
        newOrders.add(new Object[]{field, direction});
        return new Query(firestore, collectionPath, filters, newOrders, limit);
    }

    /**
     * Any value is kept: 0 gives an empty result and a negative one means no limit, while
     * Firestore throws IllegalArgumentException for a limit that is not positive.
     */
    public Query limit(long limit) {
        return new Query(firestore, collectionPath, filters, orders, limit);
    }

    public Task<QuerySnapshot> get() {
        return FirebaseFirestore.answer(snapshot());
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return firestore.addListener(null, this, listener);
    }

    /** Runs the query against the current store. */
    QuerySnapshot snapshot() {
        List<DocumentSnapshot> results = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : firestore.documents.entrySet()) {
            String path = entry.getKey();
            if (path.lastIndexOf('/') > 0
                    && path.substring(0, path.lastIndexOf('/')).equals(collectionPath)
                    && matches(entry.getValue())) {
                results.add(new DocumentSnapshot(new DocumentReference(firestore, path),
                        Mapper.copyMap(entry.getValue())));
            }
        }
        Collections.sort(results, new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                for (Object[] order : orders) {
                    int c = Mapper.compareValues(
                            a.data.get((String) order[0]), b.data.get((String) order[0]));
                    if (c != 0) {
                        return order[1] == Direction.DESCENDING ? -c : c;
                    }
                }
                // Ties always fall back to ascending document id, even after a DESCENDING orderBy;
                // Firestore breaks ties by document key in the direction of the last orderBy.
                return a.getId().compareTo(b.getId());
            }
        });
        if (limit >= 0 && results.size() > limit) {
            results = new ArrayList<>(results.subList(0, (int) limit));
        }
        return new QuerySnapshot(results);
    }

    private boolean matches(Map<String, Object> fields) {
        for (Object[] filter : filters) {
            String field = (String) filter[0];
            if (!fields.containsKey(field) || !Mapper.valuesEqual(fields.get(field), filter[1])) {
                return false;
            }
        }
        for (Object[] order : orders) {
            if (!fields.containsKey((String) order[0])) {
                return false;
            }
        }
        return true;
    }
}
