// Stand-in for Firebase Realtime Database (com.google.firebase.database): no registry here serves it; only what this project calls.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandInServer;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The database kept at the project's stand-in server: the tree at {@code <zalrobex.server.url>/realtimeDatabase/<path>}
 * (Java system property), whose leaves are Booleans, Longs (whole numbers), Doubles and Strings; empty maps and nulls
 * are not stored. Objects are stored as their fields (by name, leaving out @Exclude ones) and read back the same way.
 * Reads, writes and transactions go to the server off the caller's thread, one after another; listeners and
 * transactions' completions are called on the main thread. A transaction's write counts only if the tree has not
 * changed since its read, else it runs again on the new value. With no server set, or none reachable, reads are
 * cancelled and writes fail.
 */
public class FirebaseDatabase {

    private static final int TRANSACTION_RETRIES = 25;

    private static final Executor NETWORK = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "firebase-database");
        thread.setDaemon(true);
        return thread;
    });

    private static FirebaseDatabase instance;

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Exclude.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    // Tree ---------------------------------------------------------------------------------------

    void read(List<String> path, String key, ValueEventListener listener) {
        NETWORK.execute(() -> {
            try {
                Object value = fromJson(call("GET", path, null).get("value"));
                onMainThread(() -> listener.onDataChange(new DataSnapshot(key, value)));
            } catch (IOException | RuntimeException e) {
                onMainThread(() -> listener.onCancelled(new DatabaseError(String.valueOf(e.getMessage()))));
            }
        });
    }

    Task<Void> write(List<String> path, Object value) {
        Object stored = normalize(value);
        return Tasks.call(NETWORK, () -> {
            JsonObject body = new JsonObject();
            body.add("value", toJson(stored));
            call("PUT", path, body);
            return null;
        });
    }

    void runTransaction(DatabaseReference reference, Transaction.Handler handler) {
        NETWORK.execute(() -> {
            try {
                for (int attempt = 0; attempt < TRANSACTION_RETRIES; attempt++) {
                    JsonObject current = call("GET", reference.path, null);
                    MutableData data = new MutableData(fromJson(current.get("value")));
                    Transaction.Result result = handler.doTransaction(data);
                    if (result == null || !result.isSuccess()) {
                        DataSnapshot snapshot = new DataSnapshot(reference.key(), data.getValue());
                        onMainThread(() -> handler.onComplete(null, false, snapshot));
                        return;
                    }
                    JsonObject body = new JsonObject();
                    body.add("value", toJson(result.getData().getValue()));
                    body.add("ifRevision", current.get("revision"));
                    if (call("PUT", reference.path, body) != null) {
                        DataSnapshot snapshot = new DataSnapshot(reference.key(), result.getData().getValue());
                        onMainThread(() -> handler.onComplete(null, true, snapshot));
                        return;
                    }
                }
                onMainThread(() -> handler.onComplete(new DatabaseError("maxretries"), false, null));
            } catch (IOException | RuntimeException e) {
                onMainThread(() -> handler.onComplete(new DatabaseError(String.valueOf(e.getMessage())), false, null));
            }
        });
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The server's answer to a request on the node at path; null when a conditional write found the tree changed. */
    private static JsonObject call(String method, List<String> path, JsonObject body) throws IOException {
        StringBuilder url = new StringBuilder("/realtimeDatabase");
        for (String key : path) {
            url.append('/').append(URLEncoder.encode(key, "UTF-8").replace("+", "%20"));
        }
        return StandInServer.call(method, url.toString(), body);
    }

    // Values -------------------------------------------------------------------------------------

    /** The value as stored in the tree: null, Boolean, Long, Double, String or a HashMap of them. */
    static Object normalize(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value instanceof Number) {
            return number(new BigDecimal(value.toString()));
        }
        if (value instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    map.put(String.valueOf(entry.getKey()), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Collection) {
            return normalize(indexed(new ArrayList<>((Collection<?>) value)));
        }
        if (value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return normalize(indexed(list));
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        return fromJson(GSON.toJsonTree(value));
    }

    private static Map<String, Object> indexed(List<?> list) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            map.put(String.valueOf(i), list.get(i));
        }
        return map;
    }

    private static Object number(BigDecimal number) {
        try {
            return number.longValueExact();
        } catch (ArithmeticException notWhole) {
            return number.doubleValue();
        }
    }

    private static Object fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }
            if (primitive.isNumber()) {
                return number(primitive.getAsBigDecimal());
            }
            return primitive.getAsString();
        }
        Map<String, Object> map = new HashMap<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                map.put(String.valueOf(i), fromJson(array.get(i)));
            }
        } else {
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), fromJson(entry.getValue()));
            }
        }
        return normalize(map);
    }

    private static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof String) {
            return new JsonPrimitive((String) value);
        }
        JsonObject object = new JsonObject();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            object.add(String.valueOf(entry.getKey()), toJson(entry.getValue()));
        }
        return object;
    }

    static <T> T toObject(Object value, Class<T> valueType) {
        if (value == null) {
            return null;
        }
        return GSON.fromJson(toJson(value), valueType);
    }

    /** A deep copy, so that what a reader holds never changes with the tree. */
    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return map;
    }

    /** The children in the database's key order: whole-number keys first, by value, then the others. */
    static List<Map.Entry<String, Object>> sortedChildren(Map<?, ?> map) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            children.add(new java.util.AbstractMap.SimpleEntry<>(String.valueOf(entry.getKey()), entry.getValue()));
        }
        Collections.sort(children, (a, b) -> {
            Long x = wholeKey(a.getKey());
            Long y = wholeKey(b.getKey());
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.getKey().compareTo(b.getKey());
        });
        return children;
    }

    private static Long wholeKey(String key) {
        try {
            return Long.parseLong(key);
        } catch (NumberFormatException notWhole) {
            return null;
        }
    }
}
