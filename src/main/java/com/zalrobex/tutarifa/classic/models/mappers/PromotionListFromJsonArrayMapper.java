/*
 * Parses a JSON text of promotions with Gson into a Promotion list; unlike the other mappers it
 * takes the raw string rather than a JSONArray. Null or empty input returns an empty list.
 */
package com.zalrobex.tutarifa.classic.models.mappers;

import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.Promotion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PromotionListFromJsonArrayMapper implements Mapper<ArrayList<Promotion>, String> {
    @Override
    public ArrayList<Promotion> map(String promotions) {
        Timber.d("PromotionListFromJsonArrayMapper");
        ArrayList<Promotion> data = new ArrayList<>();

        if (!TextUtils.isEmpty(promotions)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass carries the generic List<Promotion> type to Gson.
            // Malformed JSON makes Gson throw, and that exception is not caught here.
            data = gson.fromJson(promotions, new TypeToken<List<Promotion>>() {
            }.getType());
        }

        Timber.d("Finish! create %s elements", data.size());
        return data;
    }
}
