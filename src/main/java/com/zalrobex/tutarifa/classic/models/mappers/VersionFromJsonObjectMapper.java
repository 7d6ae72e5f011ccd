/*
 * Builds or updates a Version from a JSON object with short keys. When the id under "i" finds a
 * stored Version, that one is reused; otherwise a new one is made. Country, id, table, table id
 * and version number are then laid over it, keeping the current value wherever a key is missing. A
 * null input returns null.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Version;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VersionFromJsonObjectMapper implements Mapper<Version, JSONObject> {
    @Override
    public Version map(JSONObject versionJSON) {
        Timber.d("VersionFromJsonObjectMapper");
        Version version = null;

        if (versionJSON != null) {
            try {
                int idVersion = versionJSON.getInt("i");
                // getInt throws when "i" is absent or not numeric, which leaves version null so a
                // new one is made below.
                version = Version.getById(idVersion);
            } catch (JSONException e) {
                Timber.e(e,"NO Version ID received create new One");
            }

            if (version == null) {
                version = new Version();
            }

            // Starts from the version's current country, so a missing or unknown "c" keeps it.
            Country country = version.getCountry();
            try {
                int idCountry = versionJSON.getInt("c");
                country = Country.getById(idCountry);
            } catch (JSONException e) {
                Timber.d("No found Country ID to parse");
            }
            if (country != null) {
                version.setCountry(country);
            }

            // Reads "i" again as a long so a newly made Version also gets the id; without "i" the
            // existing id stays.
            version.setId(versionJSON.optLong("i", version.getId()));
            version.setTable(versionJSON.optString("t", version.getTable()));

            // Unlike the other fields, the table id has no fallback, so a missing "it" sets it to
            // 0.
            int idTable = versionJSON.optInt("it", 0);
            version.setIdTable(idTable);

            // A name derived from the table id replaces the "t" value set above whenever it is
            // non-empty. For example, {"t":"x","it":3} ends with Version's name for table 3 if
            // there is one, else "x".
            String versionTable = Version.getNameByIdTable(idTable);
            if (!TextUtils.isEmpty(versionTable)) {
                version.setTable(versionTable);
            }
            version.setVersion(versionJSON.optLong("v", version.getVersion()));
        }

        Timber.d("Finish! create %s ", version);

        return version;
    }
}
