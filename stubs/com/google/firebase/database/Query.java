// Stand-in for the Firebase Realtime Database client: an in-process tree, for running the app here.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final int limit; // 0: every child

    Query(FirebaseDatabase database, List<String> path, int limit) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
        this.limit = limit;
    }

    static List<String> join(List<String> base, String path) {
        List<String> joined = new ArrayList<>(base);
        for (String key : (path == null ? "" : path).split("/")) {
            if (!key.isEmpty()) {
                joined.add(key);
            }
        }
        return joined;
    }

    /** Children are always kept in key order here. */
    public Query orderByKey() {
        return new Query(database, path, limit);
    }

    public Query limitToLast(int limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Limit must be a positive integer");
        }
        return new Query(database, path, limit);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        attach(new Registration(listener, null));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        attach(new Registration(null, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        detach(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        detach(listener);
    }

    /** Stops the listener's registrations on this query; callbacks still queued for them are dropped. */
    private void detach(Object listener) {
        synchronized (database) {
            database.registrations.removeIf(registration -> registration.removeIfFor(this, listener));
        }
    }

    private void attach(Registration registration) {
        synchronized (database) {
            database.registrations.add(registration);
            registration.refresh();
        }
    }

    /** The value at this location, cut to its last {@code limit} children. */
    @SuppressWarnings("unchecked")
    private Object view() {
        Object value = database.read(path);
        if (limit > 0 && value instanceof TreeMap && ((TreeMap<String, Object>) value).size() > limit) {
            List<String> keys = new ArrayList<>(((TreeMap<String, Object>) value).keySet());
            value = new TreeMap<>(((TreeMap<String, Object>) value).tailMap(keys.get(keys.size() - limit), true));
        }
        return value;
    }

    /** One attached listener and the data it saw last; refresh() posts what changed since. */
    final class Registration {
        private final ValueEventListener valueListener;
        private final ChildEventListener childListener;
        private boolean delivered;
        private Object last;
        private volatile boolean removed;

        Registration(ValueEventListener valueListener, ChildEventListener childListener) {
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        /**
         * This stub never calls onCancelled or onChildMoved. In Firebase, onCancelled reports a
         * read that the server refuses, and onChildMoved reports a child whose place in the order
         * changes.
         */
        void refresh() {
            Object now = view();
            if (delivered && Objects.equals(now, last)) {
                return;
            }
            Map<String, Object> before = children(last);
            delivered = true;
            last = now;
            if (valueListener != null) {
                DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), now);
                post(() -> valueListener.onDataChange(snapshot));
                return;
            }
            Map<String, Object> after = children(now);
            for (Map.Entry<String, Object> child : before.entrySet()) {
                if (!after.containsKey(child.getKey())) {
                    DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                    post(() -> childListener.onChildRemoved(snapshot));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> child : after.entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                String previousKey = previous;
                if (!before.containsKey(child.getKey())) {
                    post(() -> childListener.onChildAdded(snapshot, previousKey));
                } else if (!before.get(child.getKey()).equals(child.getValue())) {
                    post(() -> childListener.onChildChanged(snapshot, previousKey));
                }
                previous = child.getKey();
            }
        }

        boolean removeIfFor(Query query, Object listener) {
            removed = (valueListener == listener || childListener == listener)
                    && path.equals(query.path) && limit == query.limit;
            return removed;
        }

        private void post(Runnable callback) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!removed) {
                    callback.run();
                }
            });
        }

        @SuppressWarnings("unchecked")
        private Map<String, Object> children(Object value) {
            return value instanceof Map ? (Map<String, Object>) value : Collections.emptyMap();
        }
    }
}
