/*
 * Turns a JSON object into a Sim, reusing the stored Sim whose id matches "is" and otherwise
 * creating a fresh one, then filling the IMSI, the serial number and a line reference.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.Sim;

import org.json.JSONObject;

public class SimFromJsonObject implements Mapper<Sim, JSONObject> {

    /**
     * Sentinel for a missing or non-integer "is"; an explicit -1 in the JSON is treated the same
     * way and also yields a new Sim with no id set.
     */
    private static final int INVALID_ID = -1;

    @Override
    public Sim map(JSONObject jsonObject) {

        Sim sim;

        int id = jsonObject.optInt("is", INVALID_ID);

        if (id != INVALID_ID) {
            sim = Sim.getById(id);

            if (sim == null) {
                sim = new Sim();
                sim.setId(id);
            }
        } else {
            sim = new Sim();
        }

        sim.setImsi(jsonObject.optString("imsi", ""));

        Line line = new Line();
        // Only the id is set on a new Line, defaulting to 0 when "il" is absent; no stored Line is
        // looked up.
        line.setId(jsonObject.optInt("il"));

        sim.setLine(line);

        sim.setSerialNumber(jsonObject.optString("ssn", ""));

        return sim;
    }

}
