/*
 * Converts a JSON array of device sale offers into DeviceSell instances. Each instance is reused
 * via DeviceSell.getById on "i" or created with that id, and it is linked to a DeviceModel
 * resolved from "idev" in the same way. Carrier, plan and partner ids are updated only on
 * instances whose current value is non-null, and only with non-negative JSON values. Prices,
 * financing data, info text and URL keep their current values when their key is absent, and
 * elements that are not objects are logged and skipped.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.DeviceModel;
import com.zalrobex.tutarifa.classic.models.DeviceSell;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeviceSellListFromJsonArrayMapper implements Mapper<ArrayList<DeviceSell>, JSONArray> {
    @Override
    public ArrayList<DeviceSell> map(JSONArray jsonArray) {
        Timber.d("DeviceManufacturerListFromJsonArrayMapper");
        ArrayList<DeviceSell> data = new ArrayList<>();
        DeviceSell deviceSell = null;
        int deviceSellID = 0;
        DeviceModel deviceModel = null;
        int deviceModelId = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jDeviceSell = null;
            // Get DeviceSell JSON Object
            try {
                jDeviceSell = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jDeviceSell != null) {
                // These are reset for every element, so a missing "i" never reuses the previous
                // sale. The new instance then gets id 0.
                deviceSell = null;
                deviceSellID = 0;
                try {
                    deviceSellID = jDeviceSell.getInt("i");
                    deviceSell = DeviceSell.getById(deviceSellID);
                } catch (JSONException e) {
                    Timber.e(e, "NO DeviceSell sID received create new One");
                }
                if (deviceSell == null) {
                    deviceSell = new DeviceSell();
                    deviceSell.setId(deviceSellID);
                }
                // The model lookup uses the same reset-and-fallback steps. A missing "idev" yields
                // a blank DeviceModel with id 0, so every sale ends up with a model.
                deviceModel = null;
                deviceModelId = 0;
                try {
                    deviceModelId = jDeviceSell.getInt("idev");
                    deviceModel = DeviceModel.getById(deviceModelId);
                } catch (JSONException e) {
                    Timber.e(e, "NO deviceManufacturer sID received create new One");
                }
                if (deviceModel == null) {
                    deviceModel = new DeviceModel();
                    deviceModel.setId(deviceModelId);
                }
                //Set deviceModel
                deviceSell.setDeviceModel(deviceModel);
                //Set Carrier
                if (deviceSell.getIdCarrier()!=null){
                    // The carrier id is read only when the current carrier id is non-null, and the
                    // JSON value falls back to that id and is ignored when negative. With current
                    // id 3, "ca":-1 leaves 3 and "ca":7 gives 7. A null carrier id stays null
                    // whatever the JSON holds.
                    int carrierId = jDeviceSell.optInt("ca",deviceSell.getIdCarrier());
                    if (carrierId>-1)deviceSell.setIdCarrier(carrierId );
                }
                //Set Plan
                if (deviceSell.getIdPlan()!=null){
                    // The plan id follows the same rule with "idp": it is read only when non-null,
                    // and negative values are ignored.
                    int planId = jDeviceSell.optInt("idp",deviceSell.getIdPlan());
                    if (planId>-1)  deviceSell.setIdPlan(planId );
                }
                //Set Partner
                if (deviceSell.getIdPartner()!=null){
                    // The partner id follows the same rule with "ipar": it is read only when
                    // non-null, and negative values are ignored.
                    int partnerId = jDeviceSell.optInt("ipar",deviceSell.getIdPartner());
                    if (partnerId>-1)    deviceSell.setIdPartner(partnerId);
                }

                // Monetary and financing values are read as doubles, each falling back to the
                // current value. Financing months are read as a double too.
                deviceSell.setFinancingType(jDeviceSell.optDouble("ft",deviceSell.getFinancingType()));
                deviceSell.setInitialPrice(jDeviceSell.optDouble("ip",deviceSell.getInitialPrice()));
                deviceSell.setMonthlyPrice(jDeviceSell.optDouble("mp",deviceSell.getMonthlyPrice()));
                deviceSell.setTotalPrice(jDeviceSell.optDouble("tp",deviceSell.getTotalPrice()));
                deviceSell.setFinancingMonths(jDeviceSell.optDouble("fm",deviceSell.getFinancingMonths()));
                deviceSell.setMoreInfo(jDeviceSell.optString("mi",deviceSell.getMoreInfo()));
                deviceSell.setUrlSell(jDeviceSell.optString("us",deviceSell.getUrlSell()));
                deviceSell.setDeleted(jDeviceSell.optInt("del", deviceSell.getDeleted()));

                // This sets the final deleted flag: it is "del" when present and 0 when absent.
                deviceSell.setDeleted(jDeviceSell.optInt("del", 0));

                //add item to arraylist
                data.add(deviceSell);
            }
        }
        Timber.d("Finish! create %s elements", data.size());
        return data;
    }
}
