/*
 * Registration reply that adds a username and password, read from the "username" and "password"
 * keys, to the inherited "success" flag.
 */
package com.zalrobex.tutarifa.clean.domain.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterAnonymousUserResponse extends RegisterResponse {

    @SerializedName("password")
    @Expose
    private String randomPassword;

    @SerializedName("username")
    @Expose
    private String randomUsername;

    public String getPassword() {
        return randomPassword;
    }

    public String getUsername() {
        return randomUsername;
    }

}
