/*
 * Turns a version-updates response into SynchronizationMessage objects and, if any were parsed,
 * passes them straight to a SynchronizationPresenter built on the given Context. When d is an
 * array, it is mapped with SynchronizationMessageListFromJsonArrayMapper. Otherwise d is read as
 * an error object, and its c code is converted through ErrorUtils.ErrorCode.from.
 * synchronizationMessages starts as an empty list, so a null response or an error response leaves
 * it empty and no presenter runs.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import android.content.Context;

import com.zalrobex.tutarifa.classic.models.SynchronizationMessage;
import com.zalrobex.tutarifa.classic.models.mappers.SynchronizationMessageListFromJsonArrayMapper;
import com.zalrobex.tutarifa.classic.service.OnSCResponse;
import com.zalrobex.tutarifa.classic.service.SynchronizationPresenter;
import com.zalrobex.tutarifa.classic.utils.ErrorUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Convierte el JSON de respuesta de versiones del Service Center.
 * 
 *
 */
public class OnReceiveVersionUpdatesFromSC implements OnSCResponse {

    public List<SynchronizationMessage> synchronizationMessages;

    public OnReceiveVersionUpdatesFromSC(JSONObject jsonObject, Context context) {
        Timber.d("OnReceiveVersionFromSC");

        this.synchronizationMessages = new ArrayList<>();

        if (jsonObject != null) {
            Timber.d("json received: %s", jsonObject.toString());
            JSONArray jData = null;
            ErrorUtils.ErrorCode errorCode = null;
            try {
                jData = jsonObject.getJSONArray("d");
            } catch (JSONException e) {
                // getJSONArray throws both when d is absent and when it is an object, so error
                // responses end up here.
                errorCode = catchError(jsonObject);
            }

            if (jData != null) {
                Timber.d("%s Items received", jData.length());
                this.synchronizationMessages = new SynchronizationMessageListFromJsonArrayMapper().map(jData);
            } else {
                // The no-diff code only changes logging, and every error path still ends with an
                // empty list.
                if(errorCode != null && errorCode.equals(ErrorUtils.ErrorCode.RESPONSE_VERSION_NO_DIFF_FOUND)) {
                    Timber.d("no DIFF found");
                }
                Timber.d("no items received to parse");
            }

            if (synchronizationMessages != null) {
                if (!synchronizationMessages.isEmpty()) {
                    new SynchronizationPresenter(context).checkSynchronizationMessages(synchronizationMessages);
                }
            }
        }
    }

    private ErrorUtils.ErrorCode catchError(JSONObject jsonObject) {
        // Falls back to the generic ERROR code when d or its integer c is missing.
        ErrorUtils.ErrorCode error = ErrorUtils.ErrorCode.ERROR;
        try {
            JSONObject jError = jsonObject.getJSONObject("d");
            int errorCode = jError.getInt("c");
            error = ErrorUtils.ErrorCode.from(errorCode);
        } catch (JSONException e) {
            Timber.e(e, "not found Error code in JSON");
        }
        return error;
    }

}
