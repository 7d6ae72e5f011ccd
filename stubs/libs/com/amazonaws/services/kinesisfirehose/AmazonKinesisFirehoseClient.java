// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws.services.kinesisfirehose;

import android.util.Base64;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchRequest;
import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchResponseEntry;
import com.amazonaws.services.kinesisfirehose.model.PutRecordBatchResult;
import com.amazonaws.services.kinesisfirehose.model.Record;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends record batches to the project's stand-in server: POST JSON
 * {"DeliveryStreamName": name, "Records": [{"Data": base64}, ...]} to
 * {@code <zalrobex.server.url>/firehose/putRecordBatch} (Java system property) and reads back
 * {"FailedPutCount": n, "RequestResponses": [{"RecordId": id, "ErrorCode": null or code}, ...]}.
 * With no server set, or when it cannot be reached, throws AmazonClientException; an HTTP error answer
 * throws AmazonServiceException (Client for 4xx, Service for 5xx).
 */
public class AmazonKinesisFirehoseClient {

    private static final String SERVER_URL_PROPERTY = "zalrobex.server.url";

    private static final int TIMEOUT_MILLIS = 15000;

    private final AWSCredentials credentials;
    private Region region;

    public AmazonKinesisFirehoseClient(AWSCredentials credentials) {
        this.credentials = credentials;
    }

    public void setRegion(Region region) {
        this.region = region;
    }

    public PutRecordBatchResult putRecordBatch(PutRecordBatchRequest request) {
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl == null || serverUrl.isEmpty()) {
            throw new AmazonClientException("Unable to execute HTTP request: no Firehose server is set ("
                    + SERVER_URL_PROPERTY + ")");
        }
        String body = toJson(request).toString();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(serverUrl.replaceAll("/+$", "") + "/firehose/putRecordBatch");
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw toServiceException(status, read(connection.getErrorStream()));
            }
            return toResult(read(connection.getInputStream()));
        } catch (IOException | RuntimeException e) {
            if (e instanceof AmazonClientException) {
                throw (AmazonClientException) e;
            }
            throw new AmazonClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JsonObject toJson(PutRecordBatchRequest request) {
        JsonArray records = new JsonArray();
        for (Record record : request.getRecords()) {
            ByteBuffer data = record.getData().duplicate();
            byte[] bytes = new byte[data.remaining()];
            data.get(bytes);
            JsonObject item = new JsonObject();
            item.addProperty("Data", Base64.encodeToString(bytes, Base64.NO_WRAP));
            records.add(item);
        }
        JsonObject json = new JsonObject();
        json.addProperty("DeliveryStreamName", request.getDeliveryStreamName());
        json.add("Records", records);
        return json;
    }

    private static PutRecordBatchResult toResult(String body) {
        JsonObject json = JsonParser.parseString(body).getAsJsonObject();
        List<PutRecordBatchResponseEntry> entries = new ArrayList<>();
        JsonElement responses = json.get("RequestResponses");
        if (responses != null && responses.isJsonArray()) {
            for (JsonElement element : responses.getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                entries.add(new PutRecordBatchResponseEntry(string(entry, "RecordId"), string(entry, "ErrorCode")));
            }
        }
        return new PutRecordBatchResult(json.get("FailedPutCount").getAsInt(), entries);
    }

    private static AmazonServiceException toServiceException(int status, String body) {
        String errorCode = null;
        String message = body;
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            errorCode = string(json, "ErrorCode");
            if (errorCode == null) {
                errorCode = string(json, "__type");
            }
            String jsonMessage = string(json, "ErrorMessage");
            if (jsonMessage == null) {
                jsonMessage = string(json, "message");
            }
            if (jsonMessage != null) {
                message = jsonMessage;
            }
        } catch (RuntimeException notJson) {
            // the body is kept as the message
        }
        AmazonServiceException.ErrorType type = status >= 500
                ? AmazonServiceException.ErrorType.Service
                : AmazonServiceException.ErrorType.Client;
        return new AmazonServiceException(message, status, errorCode, type);
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
