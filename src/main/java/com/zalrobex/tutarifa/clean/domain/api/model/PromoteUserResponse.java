/*
 * Gson model holding one nested account object, which is deserialized into its concrete response
 * class and returned by the getter as the adapter interface that class implements.
 */
package com.zalrobex.tutarifa.clean.domain.api.model;

import com.zalrobex.tutarifa.clean.domain.api.model.data.response.WeplanAccountResponse;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoteUserResponse {

    @Expose
    @SerializedName("weplanAccount")
    WeplanAccountResponse weplanAccount;

    public WeplanAccountAdapter getWeplanAccount()
    {
        return weplanAccount;
    }
}
