// Stand-in for Firebase Realtime Database: an in-memory tree on the device. Values are stored as
// maps, strings, booleans, longs and doubles; listeners hear their node and everything below it.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance = new FirebaseDatabase();

    private final Map<String, Object> root = new TreeMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new TreeMap<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        List<String> keys = keys(path);
        Map<String, Object> node = root;
        List<Map<String, Object>> parents = new ArrayList<>();
        for (String key : keys.subList(0, keys.size() - 1)) {
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            parents.add(node);
            node = (Map<String, Object>) next;
        }
        String last = keys.get(keys.size() - 1);
        if (value == null) {
            node.remove(last);
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys.get(i));
                node = parents.get(i);
            }
        } else {
            node.put(last, value);
        }
        // Each listener on this node, on an ancestor or on a descendant is called at once on the
        // calling thread, even when the write leaves its data unchanged; Firebase delivers these
        // later on the main thread, and only on a change.
        for (String listened : new ArrayList<>(listeners.keySet())) {
            if (listened.startsWith(path + "/") || path.startsWith(listened + "/") || path.equals(listened)) {
                for (ValueEventListener listener : new ArrayList<>(listeners.get(listened))) {
                    fire(listened, listener);
                }
            }
        }
    }

    void addListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(path, list);
        }
        list.add(listener);
        // The first call comes before addValueEventListener returns; in Firebase it comes
        // asynchronously.
        fire(path, listener);
    }

    void removeListener(String path, ValueEventListener listener) {
        List<ValueEventListener> list = listeners.get(path);
        if (list != null) {
            list.remove(listener);
        }
    }

    void fire(String path, ValueEventListener listener) {
        List<String> keys = keys(path);
        listener.onDataChange(new DataSnapshot(keys.isEmpty() ? null : keys.get(keys.size() - 1), read(path)));
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }
}
