/*
 * Maps a list of calls to a JSON array through CallToJsonObject, keeping input order.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.classic.models.mappers.Mapper;
import com.zalrobex.tutarifa.classic.models.Call;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallsToJsonArray implements Mapper<JSONArray, List<Call>> {
    @Override
    public JSONArray map(List<Call> calls) {
        JSONArray JSONarray = new JSONArray();
        new JSONObject();

        for (Call call : calls) {
            JSONObject jsonCall = new CallToJsonObject().map(call);
            // A call whose conversion failed comes back null and is left out, so the array can
            // hold fewer entries than the list.
            if (jsonCall != null) {
                JSONarray.put(jsonCall);
            }
        }
        return JSONarray;
    }
}
