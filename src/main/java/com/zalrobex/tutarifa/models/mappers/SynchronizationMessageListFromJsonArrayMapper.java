/*
 * Turns a JSON array of sync entries into SynchronizationMessage objects. Each element is routed
 * by hasError: entries with a "c" key become error messages carrying only table id, version and
 * error code, while the rest become data messages with package id, message count and payload.
 * Numeric fields arrive as strings and are parsed with Integer.valueOf or Long.valueOf, so a bad
 * number or a missing key throws, and that element is logged and dropped while the loop goes on.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.SynchronizationMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SynchronizationMessageListFromJsonArrayMapper implements Mapper<List<SynchronizationMessage>, JSONArray> {


    @Override
    public List<SynchronizationMessage> map(JSONArray in) {
        Timber.d("SynchronizationMessageListFromJsonArrayMapper");

        List<SynchronizationMessage> synchronizationMessages = new ArrayList<>();

        for (int i = 0; i<in.length(); i++){
            try {
                JSONObject jsonObject = in.getJSONObject(i);
                SynchronizationMessage synchronizationMessage;
                if (hasError(jsonObject))
                    synchronizationMessage = getSyncronizationMessageWithError(jsonObject);
                else
                    synchronizationMessage = getSyncronizationMessage(jsonObject);

                synchronizationMessages.add(synchronizationMessage);
            }catch (Exception e){
                Timber.e(e, "Error to obtaion a JsonObject from position %s",i);
            }
        }

        Timber.d("Finish! create %s synchronizationMessage ",synchronizationMessages.toString());

        return synchronizationMessages;
    }

    /**
     * Presence of "c" alone decides; its value is not checked, so an entry with "c" set to "0"
     * still counts as an error entry.
     */
    private boolean hasError(JSONObject jsonObject) {
        boolean hasError = false;
        if (jsonObject.has("c"))
            hasError = true;

        return hasError;
    }

    private SynchronizationMessage getSyncronizationMessageWithError(JSONObject jsonObject) throws NumberFormatException, JSONException {
        Timber.d("getSyncronizationMessageWithError");

        SynchronizationMessage.Builder synchronizationMessageBuilder = new SynchronizationMessage.Builder();

        // Both id and idTable come from "it"; for example {"it":"5","v":"3","c":"2"} yields id 5,
        // idTable 5, tableVersion 3 and errorCode 2.
        int idTable = Integer.valueOf(jsonObject.getString("it"));
        int tableVersion = Integer.valueOf(jsonObject.getString("v"));
        int errorCode = Integer.valueOf(jsonObject.getString("c"));

        Timber.w("Message has a error code: %s" , errorCode);

        synchronizationMessageBuilder
                .errorCode(errorCode)
                .id(idTable)
                .tableVersion(tableVersion)
                .idTable(idTable)
                .build();

        return synchronizationMessageBuilder.build();
    }

    private SynchronizationMessage getSyncronizationMessage(JSONObject jsonObject) throws NumberFormatException, JSONException {
        Timber.w("getSyncronizationMessage");
        SynchronizationMessage.Builder synchronizationMessageBuilder = new SynchronizationMessage.Builder();

        int idTable = Integer.valueOf(jsonObject.getString("it"));
        int tableVersion = Integer.valueOf(jsonObject.getString("v"));
        // The package id is parsed as a long; "ip", "mp" and "d" are all required here, so a data
        // entry missing any of them throws and is skipped by the caller.
        long idPackage = Long.valueOf(jsonObject.getString("ip"));
        int messagesInPackage = Integer.valueOf(jsonObject.getString("mp"));
        String data = jsonObject.getString("d");

        synchronizationMessageBuilder
                .data(data)
                .idPackage(idPackage)
                .id(idTable)
                .tableVersion(tableVersion)
                .idTable(idTable)
                .messagesInPackage(messagesInPackage)
                .build();

        return synchronizationMessageBuilder.build();
    }
}
