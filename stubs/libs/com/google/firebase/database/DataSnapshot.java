// Stand-in for Firebase Realtime Database (com.google.firebase.database): no registry here serves it; only what this project calls.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A copy of the value at a location when it was read. */
public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** Booleans, Longs, Doubles, Strings and HashMaps of them; null when nothing is stored here. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    /** The value mapped onto the class (its fields by name, leaving out @Exclude ones); null when absent. */
    public <T> T getValue(Class<T> valueType) {
        return FirebaseDatabase.toObject(value, valueType);
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> child : FirebaseDatabase.sortedChildren((Map<?, ?>) value)) {
                children.add(new DataSnapshot(child.getKey(), child.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
