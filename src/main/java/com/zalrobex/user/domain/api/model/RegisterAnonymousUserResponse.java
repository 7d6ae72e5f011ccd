/*
 * Registration response carrying a username and password from the server on top of the inherited
 * success flag, read by Gson from matching keys.
 */
package com.zalrobex.user.domain.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterAnonymousUserResponse extends RegisterResponse {

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("password")
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
