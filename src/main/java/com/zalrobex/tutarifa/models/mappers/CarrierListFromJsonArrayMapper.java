/*
 * Turns a JSON array of carrier records into Carrier entities. It updates the stored carrier whose
 * id matches "i", or creates a new one. For each object element it resolves the carrier, then its
 * country. It then copies name, SIM operator, image URL, the two type fields, billing day,
 * colours, coverages and the network-provider and deleted flags. An absent key keeps the carrier's
 * current value. Non-object elements are logged and skipped.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Country;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class CarrierListFromJsonArrayMapper implements Mapper<ArrayList<Carrier>, JSONArray> {

    @Override
    public ArrayList<Carrier> map(JSONArray in) {
        Timber.d("CarrierListFromJsonArrayMapper");
        ArrayList<Carrier> carrierList = new ArrayList<>();
        Carrier carrier = null;
        int carrierId = 0;

        for (int i = 0; i < in.length(); i++) {

            JSONObject jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jsonObject != null) {
                // Reset for each element so that a record without "i" does not reuse the previous
                // carrier; its new entity then gets id 0.
                carrier = null;
                carrierId = 0;
                try {//If a id is received, we should update the information, elsewhere, we create a new ID
                    carrierId = jsonObject.getInt("i");
                    carrier = Carrier.getById(carrierId);
                } catch (JSONException e) {
                    Timber.e(e, "NO Carrier ID received create new One");
                }
                // An id that Carrier.getById does not find still keeps its number; for example,
                // "i": 9 with no match gives a new Carrier with id 9.
                if (carrier == null) {
                    carrier = new Carrier();
                    carrier.setId(carrierId);
                }

                Country country;
                // A missing "ic" keeps the carrier's current country. When the lookup finds
                // nothing, or the carrier had no country, an empty Country is set instead, so the
                // carrier's country is never null after this step.
                try {
                    country = Country.getById(jsonObject.getInt("ic"));
                } catch (JSONException e) {
                    country = carrier.getCountry();
                }
                if (country == null) {
                    country = new Country();
                }
                carrier.setCountry(country);

                carrier.setName(jsonObject.optString("na", carrier.getName()));
                carrier.setSimOperator(jsonObject.optString("sc", carrier.getSimOperator()));
                carrier.setUrlImage(jsonObject.optString("ui", carrier.getUrlImage()));
                carrier.setContractibleType(jsonObject.optInt("ct", carrier.getContractibleType()));
                carrier.setShowType(jsonObject.optInt("st", carrier.getShowType()));
                carrier.setBillingDay(jsonObject.optInt("bd", carrier.getBillingDay()));
                carrier.setBackColor(jsonObject.optString("bc", carrier.getBackColor()));
                carrier.setForeColor(jsonObject.optString("fc", carrier.getForeColor()));
                carrier.setCoverages(jsonObject.optString("coverages", carrier.getCoverages()));
                carrier.setIsNetworkProvider(jsonObject.optInt("np", carrier.getIsNetworkProvider()));
                // Here "del" falls back to the carrier's stored value rather than to 0.
                carrier.setDeleted(jsonObject.optInt("del", carrier.getDeleted()));

                carrierList.add(carrier);
            }
        }
        Timber.d("Finish! create %s elements", carrierList.size());
        return carrierList;
    }
}
