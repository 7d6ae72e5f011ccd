/*
 * Builds the Retrofit converter that turns request bodies into JSON and responses back into
 * objects with Gson. Gson is set to skip every field without the Expose annotation. Seven custom
 * serializers are registered for the upload model types, so lists of those types sent as bodies go
 * through their own Serializer rather than field reflection.
 */
package com.zalrobex.tutarifa.clean.domain.api;

import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.BilledInternetDataReadable;
import com.zalrobex.tutarifa.clean.domain.ranking_result.model.RankingResultUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.AppUsageUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipUpdatable;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsUpdatable;
import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

class ConverterFactory {

    static Converter.Factory createConverter() {
        return createGsonConverterFactory();
    }

    private static Converter.Factory createGsonConverterFactory() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeHierarchyAdapter(CallUpdatable.class, new CallUpdatable.Serializer())
                .registerTypeHierarchyAdapter(SmsUpdatable.class, new SmsUpdatable.Serializer())
                .registerTypeHierarchyAdapter(VoipUpdatable.class, new VoipUpdatable.Serializer())
                .registerTypeHierarchyAdapter(BilledInternetDataReadable.class, new BilledInternetDataReadable.Serializer())
                .registerTypeHierarchyAdapter(AppUsageUpdatable.class, new AppUsageUpdatable.Serializer())
                .registerTypeHierarchyAdapter(RankingResultUpdatable.class, new RankingResultUpdatable.Serializer())
                .registerTypeHierarchyAdapter(TopUpUpdatable.class, new TopUpUpdatable.Serializer())
                .create();
        // The same Gson serves both request bodies and response parsing.
        return GsonConverterFactory.create(gson);
    }
}
