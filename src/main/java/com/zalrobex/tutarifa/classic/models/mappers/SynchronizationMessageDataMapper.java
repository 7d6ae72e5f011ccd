/*
 * Extracts the data payload of a synchronization message as a JSON array. It returns null when the
 * payload is empty or is not a valid array, so callers must handle null.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.SynchronizationMessage;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

public class SynchronizationMessageDataMapper implements Mapper<JSONArray, SynchronizationMessage> {
    @Override
    public JSONArray map(SynchronizationMessage synchronizationMessage) {
        Timber.d("SynchronizationMessageDataMapper");
        if (!synchronizationMessage.isDataEmpty()) {
            try {
                return new JSONArray(synchronizationMessage.getData());
            } catch (JSONException e) {
                Timber.e(e, "Error to parse data from Sync Message");
            }
        }
        return null;
    }
}
