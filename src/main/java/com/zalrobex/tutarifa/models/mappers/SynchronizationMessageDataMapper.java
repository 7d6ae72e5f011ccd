/*
 * Parses the data string of a SynchronizationMessage into a JSON array. It returns null both when
 * the message reports empty data and when the string is not a valid JSON array, so callers must
 * check for null.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.SynchronizationMessage;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class SynchronizationMessageDataMapper implements Mapper<JSONArray, SynchronizationMessage> {


    @Override
    public JSONArray map(SynchronizationMessage in) {
        Timber.d("SynchronizationMessageDataMapper");
        JSONArray jsonData = null;

        if (!in.isDataEmpty()) {
            try {
                jsonData = new JSONArray(in.getData());
            } catch (JSONException e) {
                Timber.e(e,"Error to parse data from Sync Message");
            }
        }
        return jsonData;
    }
}
