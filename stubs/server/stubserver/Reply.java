package stubserver;

/** An HTTP status and a JSON body. */
final class Reply {

    final int status;
    final Object body;

    Reply(int status, Object body) {
        this.status = status;
        this.body = body;
    }

    static Reply ok(Object body) {
        return new Reply(200, body);
    }

    /** The REST API's and the SDK backend's error shape: {"success": false, "error": message}. */
    static Reply error(int status, String message) {
        return new Reply(status, Json.obj("success", false, "error", message));
    }
}
