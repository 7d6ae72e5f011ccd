/*
 * Serializes a Version into a JSON object under the keys "c" (country id), "i", "t" and "v", the
 * same keys VersionFromJsonObjectMapper reads. putOpt skips null values, so a null table leaves
 * "t" out. A JSONException is logged and the partly filled object is still returned.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Version;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VersionToJsonObject implements Mapper<JSONObject, Version> {
    @Override
    public JSONObject map(Version version) {
        JSONObject jsonObject = new JSONObject();

        try {
            // A null country leaves "c" out.
            if (version.getCountry() != null) {
                jsonObject.putOpt("c", version.getCountry().getId());
            }
            jsonObject.putOpt("i", version.getId());
            jsonObject.putOpt("t", version.getTable());
            jsonObject.putOpt("v", version.getVersion());

        } catch (JSONException e) {
            Timber.e(e, "Problem to map Version to JSONObject");
        }
        return jsonObject;
    }
}
