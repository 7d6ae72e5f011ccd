/*
 * Turns a JSON array of carrier entries into Carrier objects, reusing the stored carrier with the
 * same id and updating it field by field. Each carrier always ends up with a non-null Country.
 * Most fields keep their current value when their key is absent, but the colours reset to fixed
 * defaults. Elements that are not objects are skipped and nothing is saved.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import android.graphics.Color;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Mapea un array JSON a una lista de Carriers.
 */
public class CarrierListFromJsonArrayMapper implements Mapper<ArrayList<Carrier>, JSONArray> {

    @Override
    public ArrayList<Carrier> map(JSONArray carriers) {
        Timber.d("CarrierListFromJsonArrayMapper");

        ArrayList<Carrier> weplanCarriers = new ArrayList<>();
        JSONObject jsonObject = null;
        Carrier carrier = null;
        int idServer = 0;

        for (int i = 0; i < carriers.length(); i++) {
            try {
                jsonObject = carriers.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
                jsonObject = null;
            }

            if (jsonObject == null) {
                continue;
            }

            // Reset per entry so nothing from the previous entry leaks; without i, the carrier is
            // new and has id 0.
            carrier = null;
            idServer = 0;
            try {
                idServer = jsonObject.getInt("i");
                carrier = Carrier.getById(idServer);
            } catch (JSONException e) {
                Timber.e(e, "NO Carrier ID received create new One");
            }
            if (carrier == null) {
                carrier = new Carrier();
                carrier.setId(idServer);
            }

            Country country = null;
            try {
                // When ic is present, its country is looked up; when ic is missing, the carrier
                // keeps its own country. A null from either path is replaced by a new Country in
                // the finally block.
                country = Country.getById(jsonObject.getInt("ic"));
            } catch (JSONException e) {
                // si no llega, se mantiene el que tenía
                country = carrier.getCountry();
            } finally {
                if (country == null) {
                    country = new Country();
                }
            }
            carrier.setCountry(country);

            carrier.setName(jsonObject.optString("na", carrier.getName()));
            carrier.setSimOperator(jsonObject.optString("sc", carrier.getSimOperator()));
            carrier.setUrlImage(jsonObject.optString("ui", carrier.getUrlImage()));
            carrier.setContractibleType(jsonObject.optInt("ct", carrier.getContractibleType()));
            carrier.setShowType(jsonObject.optInt("st", carrier.getShowType()));
            carrier.setBillingDay(jsonObject.optInt("bd", carrier.getBillingDay()));
            // Colours are not kept when absent: they reset to the string form of Color.WHITE and
            // Color.BLACK, which are the integers -1 and -16777216.
            carrier.setBackColor(jsonObject.optString("bc", String.valueOf(Color.WHITE)));
            carrier.setForeColor(jsonObject.optString("fc", String.valueOf(Color.BLACK)));
            carrier.setCoverages(jsonObject.optString("coverages", carrier.getCoverages()));
            carrier.setIsNetworkProvider(jsonObject.optInt("np", carrier.getIsNetworkProvider()));
            // Unlike the other list mappers, a missing del keeps the carrier's current deleted
            // flag.
            carrier.setDeleted(jsonObject.optInt("del", carrier.getDeleted()));
            weplanCarriers.add(carrier);
        }

        Timber.d("Finish! create %s elements", weplanCarriers.size());
        return weplanCarriers;
    }
}
