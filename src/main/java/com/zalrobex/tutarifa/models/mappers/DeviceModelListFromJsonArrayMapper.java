/*
 * Turns JSON arrays of device-model records into DeviceModel entities in two ways. parseJSON
 * builds new models from only "i" and "del". It drops any element that is not an object or lacks
 * either key as an int. map instead updates the stored model matching "i" or creates one. It then
 * attaches a manufacturer resolved from "manufacturer" and copies description, model, name, detail
 * URL and image URL, keeping current values for absent keys.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.DeviceManufacturer;
import com.zalrobex.tutarifa.models.DeviceModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeviceModelListFromJsonArrayMapper implements Mapper<ArrayList<DeviceModel>, JSONArray> {

    public static ArrayList<DeviceModel> parseJSON(JSONArray response) {
        ArrayList<DeviceModel> collection = new ArrayList<>();

        for (int i = 0; i < response.length(); i++) {

            try {

                JSONObject row = response.getJSONObject(i);

                DeviceModel obj = new DeviceModel();
                // getInt throws for a missing or non-int "i" or "del", which jumps to the catch
                // before the row is added.
                obj.setId(row.getInt("i"));
                obj.setDeleted(row.getInt("del"));

                collection.add(obj);

            } catch (JSONException e) {
                // The error is printed and the loop goes on, so one bad row does not stop the
                // remaining rows.
                e.printStackTrace();
            }
        }

        return collection;
    }


    @Override
    public ArrayList<DeviceModel> map(JSONArray in) {
        Timber.d("DeviceMiodelListFromJsonArrayMapper");
        ArrayList<DeviceModel> deviceModelList = new ArrayList<DeviceModel>();
        // This starting instance is replaced for every object element before use, because both the
        // try and the catch below assign deviceModel.
        DeviceModel deviceModel = new DeviceModel();
        for (int i = 0; i < in.length(); i++) {

            JSONObject jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jsonObject != null) {
                try {//If a id is received, we should update the information, elsewhere, we create a new ID
                    int deviceModelId = jsonObject.getInt("i");
                    // The lookup and its fallback sit inside the try, so a new model carrying an id
                    // is created only when "i" is present.
                    deviceModel = DeviceModel.getById(deviceModelId);

                    if (deviceModel == null) {
                        deviceModel = new DeviceModel();
                        deviceModel.setId(deviceModelId);
                    }
                } catch (JSONException e) {
                    Timber.e(e, "NO DeviceModel ID received create new One");
                    // Without "i", setId is not called, so the new model keeps whatever id a new
                    // DeviceModel starts with.
                    deviceModel = new DeviceModel();
                }

                // Starting from an empty instance means a model whose JSON lacks "manufacturer",
                // or whose lookup fails, still gets a non-null manufacturer.
                DeviceManufacturer deviceManufacturer = new DeviceManufacturer();
                try {//If a id is received, we should update the information, elsewhere, we create a new ID
                    int deviceManufacturerId = jsonObject.getInt("manufacturer");
                    deviceManufacturer = DeviceManufacturer.getById(deviceManufacturerId);
                    if (deviceManufacturer == null) {
                        deviceManufacturer = new DeviceManufacturer();
                        // For example, "manufacturer": 3 with no stored match gives a new
                        // manufacturer with id 3.
                        deviceManufacturer.setId(deviceManufacturerId);
                    }
                } catch (Exception e) {
                    // Catching Exception also covers failures in the lookup itself; in that case
                    // the empty instance from before the try is kept.
                    Timber.w("No Device Manufacturer ID in Json");
                }
                deviceModel.setManufacturer(deviceManufacturer);
                deviceModel.setDescription(jsonObject.optString("de", deviceModel.getDescription()));
                deviceModel.setModel(jsonObject.optString("mo", deviceModel.getModel()));
                deviceModel.setName(jsonObject.optString("name", deviceModel.getName()));
                deviceModel.setUrlDetail(jsonObject.optString("ud", deviceModel.getUrlDetail()));
                deviceModel.setUrlImage(jsonObject.optString("ui", deviceModel.getUrlImage()));
                // "del" falls back to 0, so a record without it is marked not deleted.
                deviceModel.setDeleted(jsonObject.optInt("del", 0));
                deviceModelList.add(deviceModel);
            }
        }
        Timber.d("Finish! create %s elements", deviceModelList.size());
        return deviceModelList;
    }
}
