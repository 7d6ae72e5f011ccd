/*
 * Turns a JSON array of config records into Config entities. It updates the stored config whose id
 * matches "i", or creates one otherwise. Each object element supplies parameter, value,
 * description and a country id kept as a string, and an absent key keeps the entity's current
 * value. Non-object elements are logged and skipped.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ConfigListFromJsonArrayMapper implements Mapper<ArrayList<Config>, JSONArray> {

    @Override
    public ArrayList<Config> map(JSONArray in) {
        Timber.d("ConfigListFromJsonArrayMapper");
        ArrayList<Config> configList = new ArrayList<>();
        Config config = null;
        int configId = 0;

        for (int i = 0; i < in.length(); i++) {

            JSONObject jsonObject = null;
            try {
                jsonObject = in.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
            }
            if (jsonObject != null) {
                // Reset for each element so that a record without "i" gets a new Config with id 0
                // instead of the previous element's config.
                config = null;
                configId = 0;
                try {//If a id is received, we should update the information, elsewhere, we create a new ID
                    configId = jsonObject.getInt("i");
                    config = Config.getById(configId);
                } catch (JSONException e) {
                    Timber.e(e, "NO Config ID received create new One");
                }
                // A received id with no match keeps its number; for example, "i": 12 with nothing
                // found gives a new Config with id 12.
                if (config == null) {
                    config = new Config();
                    config.setId(configId);
                }

                /***************************************************************************************/
                /********************************** Config Basic information *****************************/
                /***************************************************************************************/
                config.setParameter(jsonObject.optString("parameter", config.getParameter()));
                config.setValue(jsonObject.optString("value", config.getValue()));
                config.setDescription(jsonObject.optString("description", config.getDescription()));
                // "ic" is read with optString, so a numeric value in the JSON is stored in its
                // text form, such as 34 becoming "34".
                config.setIdCountry(jsonObject.optString("ic", config.getIdCountry()));

                // "del" defaults to 0, not to the stored value, so a record without it is not
                // deleted.
                config.setDeleted(jsonObject.optInt("del", 0));
                configList.add(config);
            }
        }
        Timber.d("Finish! create %s elements", configList.size());
        return configList;
    }
}
