// Stand-in for the Firebase Realtime Database client: an in-process tree, for running the app here.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String DEFAULT_URL = "https://default.firebaseio.com";
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();
    private static volatile boolean writesDenied;

    /** The whole tree: null or a TreeMap. Stored maps are never changed; a write copies its path. */
    private Object root;
    final List<Query.Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return getInstance(DEFAULT_URL);
    }

    public static synchronized FirebaseDatabase getInstance(String url) {
        return INSTANCES.computeIfAbsent(url.replaceAll("/+$", ""), u -> new FirebaseDatabase());
    }

    /** Stand-in only: while true every write fails ("Permission denied"), as when the rules deny writes. */
    public static void setWritesDenied(boolean denied) {
        writesDenied = denied;
    }

    public void setPersistenceEnabled(boolean enabled) {
        // The tree lives in memory for the life of the process: nothing to persist.
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Query.join(new ArrayList<>(), path));
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Stores each value (already converted; null removes) at its path, then refreshes the listeners. */
    synchronized Task<Void> write(Map<List<String>, Object> writes) {
        // A denied write changes nothing and fires no listener, while the real client applies a
        // write locally at once, fires listeners, and then reverts it with more events when the
        // server rejects it.
        if (writesDenied) {
            return Tasks.forException(new IllegalStateException("Firebase Database error: Permission denied"));
        }
        for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
            root = put(root, write.getKey(), 0, write.getValue());
        }
        for (Query.Registration registration : registrations) {
            registration.refresh();
        }
        return Tasks.forResult(null);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        String key = path.get(depth);
        Object child = put(map.get(key), path, depth + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }
}
