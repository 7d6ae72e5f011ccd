/*
 * Turns a JSON array of device sell records into DeviceSell entities. It updates the one whose id
 * matches "i", or creates a new one. For each object element it copies carrier, plan and partner
 * ids, financing type, initial, monthly and total price, financing months and more-info text. An
 * absent key keeps the entity's current value. Non-object elements are logged and skipped, so the
 * list can be shorter than the input.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.DeviceManufacturer;
import com.zalrobex.tutarifa.models.DeviceSell;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DeviceSellListFromJsonArrayMapper implements Mapper<ArrayList<DeviceSell>, JSONArray> {

    @Override
    public ArrayList<DeviceSell> map(JSONArray in) {
        Timber.d("DeviceManufacturerListFromJsonArrayMapper");
        ArrayList<DeviceSell> deviceSellList = new ArrayList<>();
        DeviceSell deviceSell = null;
        DeviceManufacturer deviceManufacturer = null;
        int deviceSellId = 0;
        int deviceManufacturerId = 0;

        for (int i = 0; i < in.length(); i++) {

            JSONObject jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jsonObject != null) {
                // Reset for each element so that a record without "i" does not reuse the previous
                // element's sale.
                deviceSell = null;
                deviceSellId = 0;
                try {//If a id is received, we should update the information, elsewhere, we create a new ID
                    deviceSellId = jsonObject.getInt("i");
                    deviceSell = DeviceSell.getById(deviceSellId);
                } catch (JSONException e) {
                    Timber.e(e, "NO DeviceSell sID received create new One");
                }
                // A missing "i" gives a new DeviceSell with id 0; for example, "i": 15 with no
                // stored match gives a new one with id 15.
                if (deviceSell == null) {
                    deviceSell = new DeviceSell();
                    deviceSell.setId(deviceSellId);
                }

                try {//If a id is received, we should update the information, elsewhere, we create a new ID
                  deviceManufacturerId = jsonObject.getInt("idev");
                  deviceManufacturer = DeviceManufacturer.getById(deviceManufacturerId);
                } catch (JSONException e) {
                  Timber.e(e, "NO deviceManufacturer sID received create new One");
                }
                if (deviceManufacturer == null) {
                  deviceManufacturer = new DeviceManufacturer();
                  deviceManufacturer.setId(deviceManufacturerId);
                }

                /***************************************************************************************/
                /********************************** DeviceSell Basic information *****************************/
                /***************************************************************************************/
                deviceSell.setIdCarrier(jsonObject.has("ca") ? Integer.valueOf(jsonObject.optInt("ca")) : deviceSell.getIdCarrier());
                // Plan and partner ids use optInt with the current value as fallback, so an absent
                // key leaves them unchanged.
                deviceSell.setIdPlan(jsonObject.optInt("idp", deviceSell.getIdPlan()));
                deviceSell.setIdPartner(jsonObject.optInt("ipar", deviceSell.getIdPartner()));
                // Financing type, the three prices and financing months are all read as doubles,
                // each falling back to the entity's current value.
                deviceSell.setFinancingType(jsonObject.optDouble("ft", deviceSell.getFinancingType()));
                deviceSell.setInitialPrice(jsonObject.optDouble("ip", deviceSell.getInitialPrice()));
                deviceSell.setMonthlyPrice(jsonObject.optDouble("mp", deviceSell.getMonthlyPrice()));
                deviceSell.setTotalPrice(jsonObject.optDouble("tp", deviceSell.getTotalPrice()));
                deviceSell.setFinancingMonths(jsonObject.optDouble("fm", deviceSell.getFinancingMonths()));
                deviceSell.setMoreInfo(jsonObject.optString("mi", deviceSell.getMoreInfo()));
                deviceSell.setDeleted(jsonObject.optInt("del", deviceSell.getDeleted()));
                // A record without "del" ends up not deleted, because this write falls back to 0.
                deviceSell.setDeleted(jsonObject.optInt("del", 0));

                deviceSellList.add(deviceSell);
            }
        }
        Timber.d("Finish! create %s elements", deviceSellList.size());
        return deviceSellList;
    }
}
