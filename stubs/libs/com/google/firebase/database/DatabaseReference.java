// Stand-in for Firebase Realtime Database (com.google.firebase.database): no registry here serves it; only what this project calls.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/** A location in the database tree that can be read and written. */
public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path);
    }

    /** The location at the relative path ("a" or "a/b") below this one. */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(split(pathString));
        return new DatabaseReference(database, childPath);
    }

    /**
     * Replaces the value at this location (null deletes it) at the server. Values may be booleans, numbers, strings,
     * maps, lists or objects, whose fields are stored as children.
     */
    public Task<Void> setValue(Object value) {
        return database.write(path, value);
    }

    /** Runs the handler on the current value and stores what it returns when it succeeds. */
    public void runTransaction(Transaction.Handler handler) {
        database.runTransaction(this, handler);
    }
}
