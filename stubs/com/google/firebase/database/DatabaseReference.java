// Stand-in for Firebase Realtime Database's reference to one node of the in-memory tree.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString.replaceAll("^/+|/+$", ""));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addListener(path, listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.fire(path, listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /**
     * Does nothing here; in Firebase it keeps this location cached and synced on the device even
     * with no listener.
     */
    public void keepSynced(boolean keepSynced) {
    }

    public void setValue(Object value) {
        database.write(path, ValueMapper.toTree(value));
    }

    public void removeValue() {
        database.write(path, null);
    }
}
