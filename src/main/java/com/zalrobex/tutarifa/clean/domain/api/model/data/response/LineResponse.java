/*
 * Holds a line's id, phone number and numeric country code as parsed from JSON.
 * ProfileDataResponse reads it for its line-related getters.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LineResponse {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("phoneNumber")
    @Expose
    private String phone;

    @SerializedName("countryCode")
    @Expose
    private int countryCode;

    public int getCountryCode() {
        return countryCode;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

}
