/*
 * Serialises a list of Version entities into a JSON array in list order, with one
 * VersionToJsonObject result per element from a fresh mapper each time.
 */
package com.zalrobex.tutarifa.models.mappers;

import com.zalrobex.tutarifa.models.Version;

import java.util.List;

import org.json.JSONArray;

public class AllVersionsToJsonArray implements Mapper<JSONArray, List<Version>> {

    @Override
    public JSONArray map(List<Version> allVersions) {
        JSONArray jsonArray = new JSONArray();
        for (Version version : allVersions) {
            jsonArray.put(new VersionToJsonObject().map(version));
        }
        return jsonArray;
    }
}
