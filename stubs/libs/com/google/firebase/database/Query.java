// Stand-in for Firebase Realtime Database (com.google.firebase.database): no registry here serves it; only what this project calls.
package com.google.firebase.database;

import java.util.Arrays;
import java.util.List;

/** A location in the database tree that can be read. */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;

    Query(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    /** Calls the listener once, right away, with the value stored at this location now. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(key(), database.read(path)));
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    static List<String> split(String pathString) {
        return Arrays.asList(pathString.replaceAll("^/+|/+$", "").split("/+"));
    }
}
