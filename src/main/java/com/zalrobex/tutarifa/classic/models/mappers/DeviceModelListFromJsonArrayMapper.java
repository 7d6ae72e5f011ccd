/*
 * Maps JSON arrays of device models to DeviceModel lists in two ways. The static parseJSON builds
 * fresh instances carrying only the id and the deleted flag, and it drops any element lacking "i"
 * or "del". The map method reuses the instance DeviceModel.getById yields for "i". It attaches a
 * manufacturer resolved the same way from "manufacturer" and copies the descriptive fields,
 * keeping current values for absent keys. Both skip elements that are not JSON objects.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.DeviceManufacturer;
import com.zalrobex.tutarifa.classic.models.DeviceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeviceModelListFromJsonArrayMapper implements Mapper<ArrayList<DeviceModel>, JSONArray> {

    /**
     * Both getInt calls throw on a missing or non-numeric key, and one try wraps the whole
     * element, so each element is all-or-nothing. {"i":4} without "del" is skipped entirely, with
     * its stack trace printed, and is never half-added. No existing instance is looked up here.
     */
    public static ArrayList<DeviceModel> parseJSON(JSONArray jsonArray) {
        ArrayList<DeviceModel> data = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jDeviceModel = jsonArray.getJSONObject(i);
                DeviceModel deviceModel = new DeviceModel();
                deviceModel.setId(jDeviceModel.getInt("i"));
                deviceModel.setDeleted(jDeviceModel.getInt("del"));
                data.add(deviceModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    @Override
    public ArrayList<DeviceModel> map(JSONArray jsonArray) {
        Timber.d("DeviceMiodelListFromJsonArrayMapper");
        ArrayList<DeviceModel> data = new ArrayList<>();
        DeviceModel deviceModel = new DeviceModel();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jDeviceModel = null;
            // Get DeviceModel JSON Object
            try {
                jDeviceModel = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jDeviceModel != null) {
                // Get & Set ID
                deviceModel = new DeviceModel();
                // When "i" is missing, getInt throws before the lookup, and deviceModel stays the
                // fresh instance created just above, with no id set.
                try {
                    int deviceModelID = jDeviceModel.getInt("i");
                    deviceModel = DeviceModel.getById(deviceModelID);
                    // A null lookup result is replaced by a new model carrying the JSON id, so the
                    // id from the JSON is never lost.
                    if (deviceModel == null) {
                        deviceModel = new DeviceModel();
                        deviceModel.setId(deviceModelID);
                    }
                } catch (JSONException e) {
                    Timber.e(e, "NO DeviceModel ID received create new One");
                }

                // Get & Set Manufacturer
                DeviceManufacturer deviceManufacturer = new DeviceManufacturer();

                // The model starts from a blank manufacturer so that it always receives one. The
                // catch takes any Exception, so a missing "manufacturer" key and a lookup that
                // throws both leave the blank one in place. A null lookup result gives a new
                // manufacturer with the JSON id.
                try {
                    int deviceManufacturerID = jDeviceModel.getInt("manufacturer");
                    deviceManufacturer = DeviceManufacturer.getById(deviceManufacturerID);
                    if (deviceManufacturer == null) {
                        deviceManufacturer = new DeviceManufacturer();
                        deviceManufacturer.setId(deviceManufacturerID);
                    }
                } catch (Exception e){
                    Timber.w("No Device Manufacturer ID in Json");
                }

                deviceModel.setManufacturer(deviceManufacturer);

                // Set DeviceModel fields
                deviceModel.setDescription(jDeviceModel.optString("de", deviceModel.getDescription()));
                // Every optX call falls back to the model's current value. For {"i":9,"mo":"A1"}
                // only the model string changes, and the description, type, name and URLs keep
                // what the instance held.
                deviceModel.setModel(jDeviceModel.optString("mo", deviceModel.getModel()));
                deviceModel.setType(jDeviceModel.optInt("type", deviceModel.getType()));
                deviceModel.setName(jDeviceModel.optString("name", deviceModel.getName()));
                deviceModel.setUrlDetail(jDeviceModel.optString("ud", deviceModel.getUrlDetail()));
                deviceModel.setUrlImage(jDeviceModel.optString("ui", deviceModel.getUrlImage()));
                // An absent "del" resets the flag to 0 rather than keeping the stored value.
                deviceModel.setDeleted(jDeviceModel.optInt("del", 0));

                //add item to arraylist
                data.add(deviceModel);
            }
        }

        Timber.d("Finish! create %s elements", data.size());
        return data;
    }
}
