/*
 * Turns a JSON array of manufacturer objects into a list of DeviceManufacturer instances. For each
 * element it reuses the instance DeviceManufacturer.getById returns for the "i" id, and creates
 * one when that lookup returns null or the id is missing. Fields absent from the JSON keep the
 * instance's current values, except the deleted flag, which falls back to 0. Elements that are not
 * JSON objects are logged and skipped, so the list can be shorter than the array.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.DeviceManufacturer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeviceManufacturerListFromJsonArrayMapper implements Mapper<ArrayList<DeviceManufacturer>, JSONArray> {
    @Override
    public ArrayList<DeviceManufacturer> map(JSONArray jsonArray) {
        Timber.d("DeviceManufacturerListFromJsonArrayMapper");
        ArrayList<DeviceManufacturer> data = new ArrayList<>();
        DeviceManufacturer deviceManufacturer = null;
        int deviceManufacturerID = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jDeviceManufacturer = null;
            // Get DeviceManufacturer JSON Object
            try {
                jDeviceManufacturer = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jDeviceManufacturer != null) {
                // Get & Set ID
                deviceManufacturer = null;
                // Both values are reset for every element, so a missing "i" cannot reuse the
                // previous element's id or instance.
                deviceManufacturerID = 0;
                try {
                    // getInt throws when "i" is missing or not numeric, which skips the lookup;
                    // the id then stays 0 and the new instance below gets id 0.
                    deviceManufacturerID = jDeviceManufacturer.getInt("i");
                    deviceManufacturer = DeviceManufacturer.getById(deviceManufacturerID);
                } catch (JSONException e) {
                    Timber.e(e, "NO DeviceManufacturer sID received create new One");
                }
                if (deviceManufacturer == null) {
                    deviceManufacturer = new DeviceManufacturer();
                    deviceManufacturer.setId(deviceManufacturerID);
                }

                // Load DeviceManufacturer Fields
                deviceManufacturer.setIdCountry(jDeviceManufacturer.optInt("ic",deviceManufacturer.getIdCountry()));
                // Each optX call falls back to the instance's current value. For {"i":5,"na":"X"}
                // the name becomes "X", while the country id and image URL keep what the instance
                // already held.
                deviceManufacturer.setName(jDeviceManufacturer.optString("na",deviceManufacturer.getName()));
                deviceManufacturer.setUrlImage(jDeviceManufacturer.optString("ui",deviceManufacturer.getUrlImage()));
                // An absent "del" gives 0 whatever the instance held before, so a reused
                // manufacturer is un-deleted unless the JSON says otherwise.
                deviceManufacturer.setDeleted(jDeviceManufacturer.optInt("del", 0));

                //add item to arraylist
                data.add(deviceManufacturer);
            }
        }
        Timber.d("Finish! create %s elements", data.size());
        return data;

    }
}
