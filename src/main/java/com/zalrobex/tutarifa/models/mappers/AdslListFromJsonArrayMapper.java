/*
 * Turns a JSON array of adsl records into Adsl entities. For each element it reuses the stored
 * Adsl whose id matches "i", or builds a new one. It then reads the fiber and line flags and
 * copies speed, the two minute allowances and the deleted flag. A numeric key that is absent
 * leaves the entity's current value. Elements that are not JSON objects are logged and skipped, so
 * the list can be shorter than the input.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Adsl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AdslListFromJsonArrayMapper implements Mapper<ArrayList<Adsl>, JSONArray> {

    @Override
    public ArrayList<Adsl> map(JSONArray in) {
        Timber.d("AdslListFromJsonArrayMapper");
        ArrayList<Adsl> adslList = new ArrayList<>();
        Adsl adsl = null;
        int adslId = 0;

        for (int i = 0; i < in.length(); i++) {

            JSONObject jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jsonObject != null) {
                // Reset for each element so that a record without "i" cannot reuse the previous
                // element's entity or id.
                adsl = null;
                adslId = 0;
                try {//If a id is received, we should update the information, elsewhere, we create a new ID
                    adslId = jsonObject.getInt("i");
                    adsl = Adsl.getById(adslId);
                } catch (JSONException e) {
                    Timber.e(e, "NO Adsl ID received create new One");
                }
                // If "i" is missing, adslId is still 0 and the new entity gets id 0. If the id is
                // not found, the new entity keeps that id; for example, "i": 7 with no match gives
                // a new Adsl with id 7.
                if (adsl == null) {
                    adsl = new Adsl();
                    adsl.setId(adslId);
                }

                /***************************************************************************************/
                /********************************** Adsl Basic information *****************************/
                /***************************************************************************************/
                boolean isFiber = adsl.isFiber();;
                try {
                    isFiber = jsonObject.getInt("f") == 1;
                } catch (Exception e) {
                    Timber.e(e, "NO Fiber ID received create new One");
                }
                adsl.setFiber(isFiber);

                boolean isLine = adsl.isLine();;
                try {
                    // optInt returns 0 for a missing or non-numeric "l". So an absent key sets
                    // line to false instead of keeping the stored value.
                    isLine = jsonObject.optInt("l") == 1;
                } catch (Exception e) {
                    Timber.e(e, "NO Line ID received create new One");
                }
                adsl.setLine(isLine);

                adsl.setSpeed(jsonObject.optDouble("s", adsl.getSpeed()));
                adsl.setMinutesFixedToFixed(jsonObject.optDouble("mff", adsl.getMinutesFixedToFixed()));
                adsl.setMinutesFixedToMobile(jsonObject.optDouble("mfm", adsl.getMinutesFixedToMobile()));
                // "del" falls back to 0, not to the stored value, so a record without it is marked
                // not deleted.
                adsl.setDeleted(jsonObject.optInt("del", 0));
                adslList.add(adsl);
            }
        }
        Timber.d("Finish! create %s elements", adslList.size());
        return adslList;
    }
}
