/*
 * Gson target for the "success" JSON field; the flag stays false when the key is missing.
 */
package com.zalrobex.weplansdk.domain.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @Expose
    @SerializedName("success")
    private boolean successful;

    public boolean isSuccessful() {
        return successful;
    }

}
