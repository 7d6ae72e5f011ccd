/*
 * Converts a JSON array of usage limits into Limit instances, each reused through
 * Limit.doQuery().byId on "i" or created with that id. Each limit gets a destination carrier
 * resolved from "ct" and a combined flag from "ic". It also gets prices, quotas, counts, block
 * sizes and type from short keys. Every absent key, including "del", keeps the limit's current
 * value, and elements that are not objects are logged and skipped.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Limit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LimitListFromJsonArrayMapper implements Mapper<ArrayList<Limit>, JSONArray> {
    @Override
    public ArrayList<Limit> map(JSONArray jsonArray) {
        Timber.d("LimitListFromJsonArrayMapper");
        ArrayList<Limit> data = new ArrayList<>();
        Limit limit = null;
        int limitID = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jLimit = null;
            // Get Limit JSON Object
            try {
                jLimit = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jLimit != null) {
                // The limit and id are reset for every element so a missing "i" does not reuse the
                // previous limit.
                limit = null;
                limitID = 0;
                // Get ID
                try {
                    // When "i" is missing, the lookup is skipped and the new Limit below gets id
                    // 0.
                    limitID = jLimit.getInt("i");
                    limit = (Limit) Limit.doQuery().byId(limitID);
                } catch (JSONException e) {
                    Timber.e(e, "NO Limit ID received create new One");
                }

                if (limit == null) {
                    limit = new Limit();
                    limit.setId(limitID);
                }
                // Obtain Carrier To
                Carrier carrierTo = new Carrier();
                // The carrier starts blank, and the catch takes any Exception, so a missing "ct"
                // or a lookup that throws leaves a blank Carrier with no id. A null lookup result
                // gives a Carrier carrying the JSON id.
                try {
                    int carrierTooID = jLimit.getInt("ct");
                    carrierTo = Carrier.getById(carrierTooID);
                    if (carrierTo == null) {
                        carrierTo = new Carrier();
                        carrierTo.setId(carrierTooID);
                    }
                } catch (Exception e) {
                    Timber.i("No carrierTo value found");
                }
                limit.setCarrierTo(carrierTo);


                // Set fields
                limit.setPeriodicity(jLimit.optInt("p", limit.getPeriodicity()));
                limit.setPriceMb(jLimit.optDouble("pmb", limit.getPriceMb()));
                limit.setPriceCombination(jLimit.optDouble("pc", limit.getPriceCombination()));
                limit.setIsBarring(jLimit.optInt("is_barring", limit.isBarring()));

                // Obtain IS_COMBINED field
                boolean isCombined = limit.isCombined();
                try {
                    // Only the value 1 counts as combined: "ic":1 gives true and "ic":2 gives
                    // false. A missing or non-numeric "ic" keeps the limit's current flag.
                    isCombined = jLimit.getInt("ic")==1;
                } catch (JSONException e) {
                    Timber.i("No IS_COMBINED value found");
                }

                limit.setCombined(isCombined);

                // The block values, like the prices and counts below, keep the current value when
                // their key is absent.
                limit.setBlockNext(jLimit.optInt("bn", limit.getBlockNext()));
                limit.setBlockStart(jLimit.optInt("bs", limit.getBlockStart()));
                limit.setPriceSms(jLimit.optDouble("ps", limit.getPriceSms()));
                limit.setPriceMinute(jLimit.optDouble("pm", limit.getPriceMinute()));
                limit.setPriceCallSetup(jLimit.optDouble("pcs", limit.getPriceCallSetup()));
                limit.setMb(jLimit.optInt("mb", limit.getMb()));
                limit.setSms(jLimit.optInt("s", limit.getSms()));
                limit.setDestinations(jLimit.optInt("d", limit.getDestinations()));
                limit.setCalls(jLimit.optInt("c", limit.getCalls()));
                limit.setMinutes(jLimit.optDouble("m", limit.getMinutes()));
                limit.setQuota(jLimit.optDouble("q", limit.getQuota()));
                limit.setType(jLimit.optInt("t", limit.getType()));
                // Unlike most mappers here, an absent "del" keeps the stored deleted value instead
                // of resetting it to 0.
                limit.setDeleted(jLimit.optInt("del", limit.getDeleted()));


                //add item to arraylist
                data.add(limit);
            }
        }
        Timber.d("Finish! create %s elements", data.size());
        return data;
    }
}
