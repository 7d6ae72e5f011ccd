/*
 * Converts T to and from JSON, singly or as lists; the list forms take a Gson TypeToken so the
 * element type survives erasure.
 */
package com.zalrobex.weplansdk;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface JsonConverter<T> {

    @NotNull String toJson(T t);
    T fromJson(@NotNull String json);

    @NotNull
    String toJsonList(@NotNull List<? extends T> listT, @NotNull TypeToken<List<T>> sdkTypeToken);
    @NotNull
    List<T> fromJsonList(@NotNull String json, @NotNull TypeToken<List<T>> sdkTypeToken);
}
