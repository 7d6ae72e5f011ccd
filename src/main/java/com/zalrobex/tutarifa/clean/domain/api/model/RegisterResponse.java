/*
 * Gson model of a reply carrying only the "success" flag, which is false when the key is absent;
 * the anonymous registration reply extends it.
 */
package com.zalrobex.tutarifa.clean.domain.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @SerializedName("success")
    @Expose
    private boolean isSuccessful;

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
