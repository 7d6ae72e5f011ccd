/*
 * Serializes a Version into a JSON object with keys c, t, i and v. org.json putOpt leaves out any
 * null value, and a JSONException is logged while the partly filled object is still returned.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Version;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VersionToJsonObject implements Mapper<JSONObject, Version> {
    @Override
    public JSONObject map(Version version) {
        JSONObject json_version = new JSONObject();
        try {
            // version must be non-null; a null country only leaves out "c".
            if (version.getCountry() != null) {
                json_version.putOpt("c", version.getCountry().getId());
            }
            String table_name = version.getTable();
            json_version.putOpt("t", table_name);
            // "i" is filled with the table id looked up from the table name, not with the
            // version's own id.
            json_version.putOpt("i", Version.getIdTableByName(table_name));
            json_version.putOpt("v", version.getVersion());
        } catch (JSONException e) {
            Timber.e(e,"Problem to map Version to JSONObject");
        }
        return json_version;
    }
}
