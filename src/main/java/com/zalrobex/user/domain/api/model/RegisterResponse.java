/*
 * Base registration response holding only the success flag, which stays false when the body lacks
 * that key.
 */
package com.zalrobex.user.domain.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterResponse {

    @Expose
    @SerializedName("success")
    private boolean success;

    public boolean isSuccessful() {
        return success;
    }
}
