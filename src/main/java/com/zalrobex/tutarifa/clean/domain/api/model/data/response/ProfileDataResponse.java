/*
 * Combines the account and line objects from the profile JSON into ProfileDataAdapter. Line
 * getters fall back to -1, 0 or an empty string when "line" is absent. Account getters read
 * weplanAccountResponse directly.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.profile.model.ProfileDataAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileDataResponse implements ProfileDataAdapter {

    @Expose
    @SerializedName("weplanAccount")
    private WeplanAccountResponse weplanAccountResponse;

    /**
     * This is the top-level LineResponse of this package, with an int country code.
     */
    @Expose
    @SerializedName("line")
    private LineResponse lineResponse;

    @Override
    public int getCountryCode() {
        return this.lineResponse != null ? this.lineResponse.getCountryCode() : -1;
    }

    @Override
    public String getCountryCodeRegion() {
        // Not read from JSON; it is always the empty string.
        return "";
    }

    @Override
    public String getEmail() {
        // Dereferences weplanAccountResponse with no null check, so a profile without
        // "weplanAccount" throws NullPointerException here. getGender, getName, getNick,
        // getPassword, getSurname and getYearOfBirth behave the same way.
        return this.weplanAccountResponse.getEmail();
    }

    @Override
    @WeplanAccount.UserGender
    public int getGender() {
        return this.weplanAccountResponse.getGender();
    }

    @Override
    public int getIdLine() {
        return this.lineResponse != null ? this.lineResponse.getId() : 0;
    }

    @Override
    public String getName() {
        return this.weplanAccountResponse.getName();
    }

    @Override
    public String getNick() {
        return this.weplanAccountResponse.getNick();
    }

    @Override
    public String getPhone() {
        return this.lineResponse != null ? this.lineResponse.getPhone() : "";
    }

    @Override
    public String getPassword() {
        return this.weplanAccountResponse.getPassword();
    }

    @Override
    public String getSurname() {
        return this.weplanAccountResponse.getSurname();
    }

    @Override
    public String getYearOfBirth() {
        // Returns the account's birthday text unchanged.
        return this.weplanAccountResponse.getBirthday();
    }
}
