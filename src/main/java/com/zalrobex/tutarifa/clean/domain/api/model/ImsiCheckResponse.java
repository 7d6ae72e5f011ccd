/*
 * Gson model of a reply with a "success" flag and a "type" string; a missing key leaves false or
 * null.
 */
package com.zalrobex.tutarifa.clean.domain.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImsiCheckResponse {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }
}
