/*
 * Maps a JSON array of configuration entries to Config objects, updating the stored Config with
 * the same id or creating a new one. Elements that are not objects are skipped. Parameter, value,
 * description and country id keep their current values when absent, and the list is returned
 * without saving.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Config;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Mapea un array JSON a una lista de Configs.
 */
public class ConfigListFromJsonArrayMapper implements Mapper<ArrayList<Config>, JSONArray> {

    @Override
    public ArrayList<Config> map(JSONArray configs) {
        Timber.d("ConfigListFromJsonArrayMapper");

        ArrayList<Config> weplanConfigs = new ArrayList<>();
        JSONObject jsonObject = null;
        Config config = null;
        int idServer = 0;

        for (int i = 0; i < configs.length(); i++) {
            try {
                jsonObject = configs.getJSONObject(i);
            } catch (JSONException e) {
                Timber.e(e, "NO obtain a JsonObject in position %s", i);
                jsonObject = null;
            }

            if (jsonObject == null) {
                continue;
            }

            config = null;
            // Reset per entry. A missing i gives a new Config with id 0, and several such entries
            // all share that id.
            idServer = 0;
            try {
                idServer = jsonObject.getInt("i");
                config = Config.getById(idServer);
            } catch (JSONException e) {
                Timber.e(e, "NO Config ID received create new One");
            }
            if (config == null) {
                config = new Config();
                config.setId(idServer);
            }

            config.setParameter(jsonObject.optString("parameter", config.getParameter()));
            config.setValue(jsonObject.optString("value", config.getValue()));
            config.setDescription(jsonObject.optString("description", config.getDescription()));
            config.setIdCountry(jsonObject.optString("ic", config.getIdCountry()));
            // A missing del always resets the flag to 0, even on a stored config that was marked
            // deleted.
            config.setDeleted(jsonObject.optInt("del", 0));
            weplanConfigs.add(config);
        }

        Timber.d("Finish! create %s elements", weplanConfigs.size());
        return weplanConfigs;
    }
}
