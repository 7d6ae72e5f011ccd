/*
 * Deserializes a JSON array string into a list of Rule objects with Gson; a null or empty string
 * gives an empty list.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.Rule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class RuleListFromJsonArrayMapper implements Mapper<ArrayList<Rule>, String> {
    @Override
    public ArrayList<Rule> map(String jsonString) {
        Timber.d("RuleListFromJsonArrayMapper");
        ArrayList<Rule> result = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            // The anonymous subclass keeps the generic type List<Rule> available at runtime, so
            // Gson knows the element type.
            TypeToken<List<Rule>> token = new TypeToken<List<Rule>>() {
            };
            result = gson.fromJson(jsonString, token.getType());
        }
        Timber.d("Finish! create %s elements", result.size());
        return result;
    }
}
