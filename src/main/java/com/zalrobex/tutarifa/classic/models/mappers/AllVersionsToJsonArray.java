/*
 * Serialises a list of Version objects into a JSON array in list order, using a fresh
 * VersionToJsonObject for each element.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import com.zalrobex.tutarifa.classic.models.Version;

import java.util.List;

import org.json.JSONArray;

public class AllVersionsToJsonArray implements Mapper<JSONArray, List<Version>> {

    @Override
    public JSONArray map(List<Version> versionList) {
        JSONArray jsonArray = new JSONArray();
        for (Version version : versionList) {
            jsonArray.put(new VersionToJsonObject().map(version));
        }
        return jsonArray;
    }
}
