package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Firebase Realtime Database's tree as the stand-in server keeps it, read and written by the app's Realtime Database
 * stand-in (stubs/libs/com/google/firebase/database) at /realtimeDatabase/<path>: GET answers {"value", "revision"};
 * PUT {"value"} replaces the node (null deletes it; maps left empty go too), and with {"ifRevision"} only while the
 * tree is still at that revision (else 412), which the client's transactions rely on. Every write moves the revision on.
 */
final class RealtimeDatabase {

    private Object root;
    private long revision;

    RealtimeDatabase(Object tree) {
        root = prune(tree);
    }

    Reply handle(Request request, String pathString) {
        List<String> path = split(pathString);
        if (request.method.equals("GET")) {
            return Reply.ok(Json.obj("value", read(path), "revision", revision));
        }
        Map<String, Object> body = Json.map(request.json());
        if (!request.method.equals("PUT") || body == null) {
            return Reply.error(400, "BadRequest");
        }
        if (body.containsKey("ifRevision") && Json.num(body, "ifRevision", -1) != revision) {
            return Reply.error(412, "RevisionChanged");
        }
        root = put(root, path, 0, prune(body.get("value")));
        revision++;
        return Reply.ok(Json.obj("revision", revision));
    }

    /** A copy of the node at path ("a/b"), or null. */
    Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return Json.copy(node);
    }

    static List<String> split(String pathString) {
        List<String> path = new ArrayList<>();
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                path.add(key);
            }
        }
        return path;
    }

    /** The node with value set at path[index..], dropping maps left empty. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<>();
        Object child = put(map.get(path.get(index)), path, index + 1, value);
        if (child == null) {
            map.remove(path.get(index));
        } else {
            map.put(path.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    /** The value without nulls and empty maps, as the tree holds it. */
    @SuppressWarnings("unchecked")
    private static Object prune(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
            Object child = prune(entry.getValue());
            if (child != null) {
                map.put(entry.getKey(), child);
            }
        }
        return map.isEmpty() ? null : map;
    }
}
