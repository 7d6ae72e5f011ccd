/*
 * Builds a SynchronizationMessage from an Android Bundle whose values are read as strings, first
 * logging every key with its value and class. The numeric fields "it", "v", "ip" and "mp" are
 * parsed from those strings, so a missing key or non-numeric text makes map throw.
 */
package com.zalrobex.tutarifa.models.mappers;

import android.os.Bundle;

import com.zalrobex.tutarifa.models.SynchronizationMessage;

import timber.log.Timber;

public class SynchronizationMessageMapper implements Mapper<SynchronizationMessage, Bundle> {


    @Override
    public SynchronizationMessage map(Bundle in) {

        Timber.d("SynchronizationMessageMapper");
        showBundleInLog(in);
        int idTable = Integer.valueOf(in.getString("it"));
        int tableVersion = Integer.valueOf(in.getString("v"));
        long idPackage = Long.valueOf(in.getString("ip"));
        int messagesInPackage = Integer.valueOf(in.getString("mp"));
        String data = in.getString("d");

        // Unlike the JSON list mapper, no id or error code is set here; only idTable carries the
        // "it" value.
        SynchronizationMessage syncMessage = new SynchronizationMessage.Builder()
                .idTable(idTable)
                .tableVersion(tableVersion)
                .idPackage(idPackage)
                .messagesInPackage(messagesInPackage)
                .data(data)
                .build();

        Timber.d("SynchronizationMessage: %s", syncMessage.toString());

        return syncMessage;
    }

    private void showBundleInLog(Bundle in) {
        Timber.d("Show IN Bundle: ");
        for (String key : in.keySet()) {
            Object value = in.get(key);
            Timber.d("%s %s (%s)", key, value.toString(), value.getClass().getName());
        }

    }

}
