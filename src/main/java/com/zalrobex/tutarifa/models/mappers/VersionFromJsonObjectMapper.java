/*
 * Converts a JSON object into a Version, reusing the stored Version whose id matches "i" or
 * starting a new one, and returns null for a null input. The country is looked up by "c" and
 * replaces the current one only when found; id, table and version take the JSON values when
 * present and otherwise keep what the object already had.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Version;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VersionFromJsonObjectMapper implements Mapper<Version, JSONObject> {

    @Override
    public Version map(JSONObject in) {
        Timber.d("VersionFromJsonObjectMapper");

        Version version = null;
        if (in!=null) {
            try {
                version = Version.getById(in.getInt("i"));
            } catch (JSONException e) {
                Timber.e(e,"NO Version ID received create new One");
            }

            if (version== null){
                version = new Version();
            }

            Country country = version.getCountry();
            try {
                country = Country.getById(in.getInt("c"));
            } catch (JSONException e) {
                Timber.d("No found Country ID to parse");
            }
            if (country != null) {
                version.setCountry(country);
            }

            // For a new Version this assigns the "i" value read above; for a stored one it writes
            // the same id back.
            version.setId(in.optLong("i", version.getId()));
            version.setTable(in.optString("t", version.getTable()));
            version.setVersion(in.optLong("v", version.getVersion()));

        }
        Timber.d("Finish! create %s ",version);
        return version;
    }

}
