/*
 * Wraps a registration response, keeping its d object and exposing the new ids and the relation
 * data through getters.
 */
package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.service.OnSCResponse;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Evento lanzado cuando se recibe la respuesta del Service Center
 * informando del registro correcto la nueva línea y la nueva sim
 *
 */
public class OnRegisterNewLineAndSim implements OnSCResponse {

    public boolean isDataValid;
    private JSONObject jsonData = null;

    public OnRegisterNewLineAndSim(JSONObject jsonObject) {
        Timber.d("OnRegisterNewLineAndSim");
        this.isDataValid = false;

        try {
            this.jsonData = jsonObject.getJSONObject("d");
        } catch (JSONException e) {
            Timber.e(e, "Error at parse JSON");
        } finally {
            // Runs in finally, so isDataValid is true exactly when d was an object and false
            // otherwise.
            this.isDataValid = this.jsonData != null;
        }
    }

    /**
     * Each getter dereferences jsonData, so callers must check isDataValid first or get a
     * NullPointerException. A missing key falls back to that model's invalid-id constant.
     */
    public int getIdNewLine() {
        return jsonData.optInt("il", Line.ID_LINE_INVALID);
    }

    public int getIdNewSim() {
        return jsonData.optInt("is", Sim.ID_SIM_INVALID);
    }

    public int getIdNewRelationWeplanDeviceIdentity() {
        return jsonData.optInt("irwd", RelationWeplanDeviceIdentity.ID_INVALID);
    }

    /**
     * Returns null when rl is absent or is not an object.
     */
    public JSONObject getJsonDataNewRelationLinePlan() {
        return jsonData.optJSONObject("rl");
    }
}
