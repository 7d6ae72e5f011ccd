/*
 * Turns a JSON array of limit records into Limit objects. For each record it reuses the instance
 * Limit.getById returns for the "i" id, or creates a new one. Each element is handled on its own,
 * and entries that are not JSON objects are logged and skipped. The carrier reference "ct" is
 * resolved the same way as the id. Every other field is overwritten only when its key is present,
 * so absent keys keep the limit's current value.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Limit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LimitListFromJsonArrayMapper implements Mapper<ArrayList<Limit>, JSONArray> {
    @Override
    public ArrayList<Limit> map(JSONArray in) {
        Timber.d("LimitListFromJsonArrayMapper");
        ArrayList<Limit> limitList = new ArrayList<>();

        Limit limit = null;
        JSONObject jsonObject = null;
        int limitId = 0;

        for (int i = 0; i < in.length(); i++) {
            jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }


            if (jsonObject != null) {
                // Both are reset for each element because a failing getInt leaves them untouched;
                // without this, a record lacking "i" would reuse the previous element's limit.
                limit = null;
                limitId = 0;

                //We search the limit by his ID ( the I is the first field of each json Object if is return by server )
                try {
                    limitId = jsonObject.getInt("i");
                    limit = Limit.getById(limitId);
                } catch (JSONException e) {
                    Timber.e(e, "NO Limit ID received create new One");
                }

                //If limit is null not exit on our local DB  so we create a new One
                if (limit == null) {
                    // Reached when "i" is missing or non-numeric, so the id stays 0, or when
                    // getById finds nothing, in which case the new limit keeps the requested id.
                    limit = new Limit();
                    limit.setId(limitId);
                }


                // Stays a bare Carrier with no id when "ct" is absent, so unlike the optional
                // fields below, a missing "ct" replaces the limit's existing carrier.
                Carrier carrierTo = new Carrier();

                // we search the ID Carrier  To make the relations to set the new Carrier to the Limit.
                try {
                    int carrierToId = jsonObject.getInt("ct");
                    carrierTo = Carrier.getById(carrierToId);
                    if (carrierTo == null) {
                        //if null not found so we created new One
                        carrierTo = new Carrier();
                        carrierTo.setId(carrierToId);
                    }
                } catch (Exception e) {
                    Timber.i("No carrierTo value found");
                }

                limit.setCarrierTo(carrierTo);
                // optInt and optDouble fall back to the current value when a key is absent or not
                // a number; e.g. {"i":7,"p":30} on a stored limit 7 with priceMb 0.5 sets
                // periodicity to 30 and leaves priceMb at 0.5.
                limit.setPeriodicity(jsonObject.optInt("p", limit.getPeriodicity()));
                limit.setPriceMb(jsonObject.optDouble("pmb", limit.getPriceMb()));
                limit.setPriceCombination(jsonObject.optDouble("pc", limit.getPriceCombination()));

                //Bollean it is not a primitive json so it must be parse
                boolean is_combined = limit.isCombined();
                // An "ic" of 1 means true and any other integer means false; a missing or
                // non-numeric "ic" keeps the current isCombined value.
                try {
                    if (jsonObject.getInt("ic") == 1) {
                        is_combined = true;
                    } else {
                        is_combined = false;
                    }
                } catch (JSONException e) {
                    Timber.i("No IS_COMBINED value found");
                }

                limit.setCombined(is_combined);
                limit.setBlockNext(jsonObject.optInt("bn", limit.getBlockNext()));
                limit.setBlockStart(jsonObject.optInt("bs", limit.getBlockStart()));
                limit.setPriceSms(jsonObject.optDouble("ps", limit.getPriceSms()));
                limit.setPriceMinute(jsonObject.optDouble("pm", limit.getPriceMinute()));
                limit.setPriceCallSetup(jsonObject.optDouble("pcs", limit.getPriceCallSetup()));
                limit.setMb(jsonObject.optInt("mb", limit.getMb()));
                limit.setSms(jsonObject.optInt("s", limit.getSms()));
                limit.setDestinations(jsonObject.optInt("d", limit.getDestinations()));
                limit.setCalls(jsonObject.optInt("c", limit.getCalls()));
                limit.setMinutes(jsonObject.optDouble("m", limit.getMinutes()));
                limit.setQuota(jsonObject.optDouble("q", limit.getQuota()));
                limit.setType(jsonObject.optInt("t", limit.getType()));
                limit.setDeleted(jsonObject.optInt("del", limit.getDeleted()));

                limitList.add(limit);
            }
        }
        Timber.d("Finish! create %s elements", limitList.size());
        return limitList;
    }
}
