// Stand-in helper shared by the Firebase stand-ins here (Realtime Database, Remote Config): their requests to the project's stand-in server.
package com.google.firebase;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrobex.utils.ServerUrl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A request to the project's stand-in server, at the origin {@link ServerUrl} takes from its setting; none set, it fails. */
public final class StandInServer {

    private static final String NO_SERVER = "unset://stand-in";

    private static final int TIMEOUT_MILLIS = 15000;

    private StandInServer() {
    }

    /** The JSON answer to method on path (e.g. "/remoteConfig"), body sent when not null; null on 412 (a conditional write found the data changed). */
    public static JsonObject call(String method, String path, JsonObject body) throws IOException {
        String url = ServerUrl.resolve(NO_SERVER + path);
        if (url.startsWith(NO_SERVER)) {
            throw new IOException("no stand-in server is set (" + ServerUrl.PROPERTY + ")");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_PRECON_FAILED) {
                return null;
            }
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException(method + " " + path + " answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } finally {
            connection.disconnect();
        }
    }
}
