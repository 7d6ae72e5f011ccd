/*
 * Maps a JSON array, or its string form, to a list of Call objects through
 * CallFromJsonObjectMapper, skipping entries the single-call mapper rejects.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Call;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallListFromJsonArrayMapper implements Mapper<List<Call>, JSONArray> {

    private List<Call> mapList(JSONArray list) throws JSONException {
        List<Call> calls = new ArrayList<>();

        CallFromJsonObjectMapper mapper = new CallFromJsonObjectMapper();
        for (int i = 0; i < list.length(); i++) {
            // A non-object element throws here and aborts the whole list: for [obj, 5, obj], the
            // caller gets an empty list, not the first call.
            JSONObject jsonCall = list.getJSONObject(i);
            Call call = mapper.map(jsonCall);
            if (call != null) {
                calls.add(call);
            }
        }

        return calls;
    }

    public List<Call> map(String listCall) {
        // Invalid JSON text also yields an empty list rather than null.
        List<Call> calls = new ArrayList<>();
        try {
            calls = map(new JSONArray(listCall));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return calls;
    }

    @Override
    public List<Call> map(JSONArray list) {
        List<Call> calls = new ArrayList<>();
        try {
            calls = mapList(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return calls;
    }
}
