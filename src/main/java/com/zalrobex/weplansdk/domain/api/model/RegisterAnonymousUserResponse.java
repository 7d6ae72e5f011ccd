/*
 * Gson target for the reply to anonymous registration, adding the "username" and "password" JSON
 * fields to the inherited "success" flag; both stay null when their keys are absent.
 */
package com.zalrobex.weplansdk.domain.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterAnonymousUserResponse extends RegisterResponse {

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("password")
    private String password;

    public RegisterAnonymousUserResponse() {

    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

}
