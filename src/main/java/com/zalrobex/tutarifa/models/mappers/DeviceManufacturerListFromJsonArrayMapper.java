/*
 * Turns a JSON array of manufacturer records into DeviceManufacturer entities. It updates the one
 * whose id matches "i", or creates a new one. Each object element supplies a country id, name and
 * image URL, and an absent key keeps the current value. The deleted flag defaults to 0. Non-object
 * elements are logged and skipped, so the result can be shorter than the input.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.DeviceManufacturer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeviceManufacturerListFromJsonArrayMapper implements Mapper<ArrayList<DeviceManufacturer>, JSONArray> {

    @Override
    public ArrayList<DeviceManufacturer> map(JSONArray in) {
        Timber.d("DeviceManufacturerListFromJsonArrayMapper");
        ArrayList<DeviceManufacturer> deviceManufacturerList = new ArrayList<>();
        DeviceManufacturer deviceManufacturer = null;
        int deviceManufacturerId = 0;

        for (int i = 0; i < in.length(); i++) {

            JSONObject jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jsonObject != null) {
                // Reset for each element so that a record without "i" never inherits the previous
                // element's manufacturer or id.
                deviceManufacturer = null;
                deviceManufacturerId = 0;
                try {//If a id is received, we should update the information, elsewhere, we create a new ID
                    deviceManufacturerId = jsonObject.getInt("i");
                    deviceManufacturer = DeviceManufacturer.getById(deviceManufacturerId);
                } catch (JSONException e) {
                    Timber.e(e, "NO DeviceManufacturer sID received create new One");
                }
                // For example, {"i":4} with no stored manufacturer 4 gives a new one with id 4,
                // and {} gives a new one with id 0.
                if (deviceManufacturer == null) {
                    deviceManufacturer = new DeviceManufacturer();
                    deviceManufacturer.setId(deviceManufacturerId);
                }

                /***************************************************************************************/
                /********************************** DeviceManufacturer Basic information *****************************/
                /***************************************************************************************/
                deviceManufacturer.setIdCountry(jsonObject.optInt("ic", deviceManufacturer.getIdCountry()));
                // "ic" is read as an int here and falls back to the manufacturer's current country
                // id.
                deviceManufacturer.setName(jsonObject.optString("n", deviceManufacturer.getName()));
                deviceManufacturer.setUrlImage(jsonObject.optString("ui", deviceManufacturer.getUrlImage()));
                // "del" falls back to 0, not to the stored value.
                deviceManufacturer.setDeleted(jsonObject.optInt("del", 0));

                deviceManufacturerList.add(deviceManufacturer);
            }
        }
        Timber.d("Finish! create %s elements", deviceManufacturerList.size());
        return deviceManufacturerList;
    }
}
