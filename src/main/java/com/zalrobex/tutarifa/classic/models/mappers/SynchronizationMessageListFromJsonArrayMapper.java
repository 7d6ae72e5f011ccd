/*
 * Turns a JSON array from a synchronization response into SynchronizationMessage objects. hasError
 * sorts each element. One with a "c" key becomes an error message holding the code, table id and
 * version. Any other becomes a data message holding the payload, package id and message count,
 * with its table id and version taken from VersionFromJsonObjectMapper. An element that fails at
 * any step is logged and dropped, so the list keeps only the elements that parsed.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.SynchronizationMessage;
import com.zalrobex.tutarifa.classic.models.Version;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SynchronizationMessageListFromJsonArrayMapper implements Mapper<List<SynchronizationMessage>, JSONArray> {

    private SynchronizationMessage getSyncronizationMessage(JSONObject jsonObject) throws NumberFormatException, JSONException {
        Timber.w("getSyncronizationMessage");

        SynchronizationMessage.Builder builder = new SynchronizationMessage.Builder();
        Version parsedVersion = new VersionFromJsonObjectMapper().map(jsonObject);

        // Parsed only so that malformed values fail here; the table data comes from parsedVersion
        int idTable = Integer.valueOf(jsonObject.getString("it"));
        // Numeric values are read as strings and converted, so a non-numeric value throws
        // NumberFormatException and map drops the element.
        int version = Integer.valueOf(jsonObject.getString("v"));
        long idPackage = Long.valueOf(jsonObject.getString("ip"));
        int idMessageInPackage = Integer.valueOf(jsonObject.getString("mp"));
        String data = jsonObject.getString("d");

        // Both the message id and the table id are set to the parsed table id, and the parsed
        // version is narrowed to int.
        builder.data(data).
                idPackage(idPackage).
                id(parsedVersion.getIdTable()).
                tableVersion((int) parsedVersion.getVersion()).
                idTable(parsedVersion.getIdTable()).
                messagesInPackage(idMessageInPackage).
                build();

        return builder.build();
    }

    private SynchronizationMessage getSyncronizationMessageWithError(JSONObject jsonObject) throws NumberFormatException, JSONException {
        Timber.d("getSyncronizationMessageWithError");

        SynchronizationMessage.Builder builder = new SynchronizationMessage.Builder();

        // Error messages take the table id and version straight from the JSON, and the same table
        // id also serves as the message id.
        int idTable = Integer.valueOf(jsonObject.getString("it"));
        int version = Integer.valueOf(jsonObject.getString("v"));
        int errorCode = Integer.valueOf(jsonObject.getString("c"));

        Timber.w("Message has a error code: %s", errorCode);

        builder.errorCode(errorCode).
                id(idTable).
                tableVersion(version).
                idTable(idTable).
                build();

        return builder.build();
    }

    private boolean hasError(JSONObject jsonObject) {
        // Only the presence of "c" matters, not its value.
        return jsonObject.has("c");
    }

    @Override
    public List<SynchronizationMessage> map(JSONArray jsonArray) {
        Timber.d("SynchronizationMessageListFromJsonArrayMapper");
        List<SynchronizationMessage> result = new ArrayList<>();
        JSONObject currentJsonObject;

        for (int i = 0; i < jsonArray.length(); i++) {
            currentJsonObject = null;
            SynchronizationMessage synchronizationMessage = null;
            try {
                currentJsonObject = jsonArray.getJSONObject(i);
                if (hasError(currentJsonObject)) {
                    synchronizationMessage = getSyncronizationMessageWithError(currentJsonObject);
                } else {
                    synchronizationMessage = getSyncronizationMessage(currentJsonObject);
                }
                result.add(synchronizationMessage);
            } catch (Exception e) {
                Timber.e(e, "Error to obtaion a JsonObject from position %s", i);
            }
        }
        Timber.d("Finish! create %s synchronizationMessage ", result.toString());
        return result;
    }
}
