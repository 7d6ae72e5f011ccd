/*
 * Turns a remote data message, delivered as a Bundle of string values, into a
 * SynchronizationMessage. map first logs every key, value and value class through showBundleInLog.
 * It then parses four numeric fields and passes them, with the raw data string, to the
 * SynchronizationMessage builder.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import android.os.Bundle;

import com.zalrobex.tutarifa.classic.models.SynchronizationMessage;

import java.util.Set;

import timber.log.Timber;

public class SynchronizationMessageMapper implements Mapper<SynchronizationMessage, Bundle> {


    private void showBundleInLog(Bundle bundle) {
        Timber.d("Show IN Bundle: ");
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object obj = bundle.get(key);
            Timber.d("%s %s (%s)", key, obj.toString(), obj.getClass().getName());
        }
    }

    @Override
    public SynchronizationMessage map(Bundle dataMessageRemote) {
        Timber.d("SynchronizationMessageMapper");
        showBundleInLog(dataMessageRemote);

        //id-table数据表id,version-table Version,id-package Package id,messages-in-package Number of messages
        int id_table = Integer.valueOf(dataMessageRemote.getString("it"));
        // Like the table id above, each number is read with getString. A missing key, or a value
        // stored as another type, gives null, and Integer.valueOf then throws
        // NumberFormatException, so map fails instead of using a default. For example, "it"="3"
        // gives id_table 3.
        int version_el = Integer.valueOf(dataMessageRemote.getString("v"));
        // The package id is parsed as a long and the others as int, so a value such as
        // "3000000000" is accepted here but fails for the int fields.
        long id_package = Long.valueOf(dataMessageRemote.getString("ip"));
        int messages_in_pack = Integer.valueOf(dataMessageRemote.getString("mp"));
        // The payload is passed on unparsed and is null when "d" is absent.
        String data = dataMessageRemote.getString("d");

        SynchronizationMessage synchronizationMessage = new SynchronizationMessage.Builder()
                .idTable(id_table)
                .tableVersion(version_el)
                .idPackage(id_package)
                .messagesInPackage(messages_in_pack)
                .data(data)
                .build();
        Timber.d("SynchronizationMessage: %s", synchronizationMessage.toString());
        return synchronizationMessage;
    }
}
