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

    /** Calls the listener once, on the main thread, with the value the server holds at this location. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.read(path, key(), listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    static List<String> split(String pathString) {
        return Arrays.asList(pathString.replaceAll("^/+|/+$", "").split("/+"));
    }
}
