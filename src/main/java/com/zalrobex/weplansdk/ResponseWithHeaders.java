/*
 * Wraps a raw value, possibly null, with a list of header name-value pairs.
 */
package com.zalrobex.weplansdk;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ResponseWithHeaders<RAW> {

    /**
     * Starts empty. getHeaders returns this same mutable list, so callers add headers by adding to
     * it.
     */
    private final List<Pair<String, String>> headers = new ArrayList<>();

    @Nullable
    public abstract RAW getRaw();

    @NotNull
    public final List<Pair<String, String>> getHeaders() {
        return headers;
    }
}
