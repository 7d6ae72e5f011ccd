/*
 * Parses version updates from the response's "d" array into synchronization messages and hands
 * each one to SynchronizationPresenter. When "d" is not an array, catchError reads an error code
 * from it instead, and nothing is applied. After every message has been checked, one comparison
 * run is launched if at least one message asked for it. A null response does nothing.
 */
package com.zalrobex.tutarifa.receivers.bus;

import android.content.Context;

import com.zalrobex.tutarifa.models.SynchronizationMessage;
import com.zalrobex.tutarifa.models.Version;
import com.zalrobex.tutarifa.models.mappers.SynchronizationMessageListFromJsonArrayMapper;
import com.zalrobex.tutarifa.service.SynchronizationPresenter;
import com.zalrobex.tutarifa.utils.ErrorUtils.ErrorCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class OnReceiveVersionUpdatesFromSC {

    /**
     * Starts as an empty list and is replaced by the mapper's result, which the code below also
     * guards against being null.
     */
    public List<SynchronizationMessage> synchronizationMessages;
    public List<Version> versionList;

    public OnReceiveVersionUpdatesFromSC(JSONObject data, Context context) {
        Timber.d("OnReceiveVersionFromSC");

        synchronizationMessages = new ArrayList<>();
        JSONArray array = null;
        ErrorCode error = null;
        if (data != null) {

            Timber.d("json received: %s", data.toString());

            try {
                array = data.getJSONArray("d");
            } catch (JSONException e) {
                // A non-array "d" is treated as an error payload: an object holding a numeric "c"
                // code.
                error = catchError(data);
            }

            if (array != null) {
                Timber.d("%s Items received", array.length());

                synchronizationMessages = new SynchronizationMessageListFromJsonArrayMapper().map(array);

            } else {

                // A no-diff code only adds a log line. Both this case and any other error reach
                // the empty-list return below.
                if (error != null && error.equals(ErrorCode.RESPONSE_VERSION_NO_DIFF_FOUND)) {
                    Timber.d("no DIFF found");


                }

                Timber.d("no items received to parse");

            }

            if (synchronizationMessages == null || synchronizationMessages.isEmpty()) {
                return;
            }


            SynchronizationPresenter synchronizationPresenter = new SynchronizationPresenter(context);
            boolean needToLaunchNewComparison = false;


            // The presenter is called for every message, not only until the first one asks for a
            // comparison. The flag only latches true once any call returns true.
            for (SynchronizationMessage synchronizationMessage : synchronizationMessages) {
                boolean newComparisonRequires = synchronizationPresenter.checkVersionNumberAndUpdateIfNecessary(synchronizationMessage);

                if (!needToLaunchNewComparison && newComparisonRequires) {
                    needToLaunchNewComparison = newComparisonRequires;
                }
            }

            // Launching after the loop runs the comparison at most once, however many messages
            // asked for it.
            if (needToLaunchNewComparison) {
                synchronizationPresenter.launchComparisonProcess();
            }
        }


    }

    private ErrorCode catchError(JSONObject data) {
        // Falls back to ErrorCode.ERROR when "d" is not an object or has no integer "c".
        ErrorCode errorCode = ErrorCode.ERROR;
        try {
            int errorDataCodeInt = data.getJSONObject("d").getInt("c");
            errorCode = ErrorCode.from(errorDataCodeInt);

        } catch (JSONException e) {
            Timber.e(e, "not found Error code in JSON");
        }
        return errorCode;
    }

}
