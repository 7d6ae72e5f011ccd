package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "weplanAccount" object of the REST API's answers (identity data, profile, promotion).
 * Missing numbers read as 0 and missing texts as null.
 */
public class WeplanAccountResponse implements WeplanAccountAdapter {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("billingAccountId")
    @Expose
    private int billingAccountId;

    @SerializedName("email")
    @Expose
    private String email;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("surname")
    @Expose
    private String surname;

    @SerializedName("nick")
    @Expose
    private String nick;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("birthday")
    @Expose
    private String birthday;

    @SerializedName("gender")
    @Expose
    private int gender;

    @SerializedName("username")
    @Expose
    private String username;

    @SerializedName("accountType")
    @Expose
    private int accountType;

    @SerializedName("status")
    @Expose
    private boolean status;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public int getBillingAccountId() {
        return billingAccountId;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSurname() {
        return surname;
    }

    @Override
    public String getNick() {
        return nick;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    @WeplanAccount.UserGender
    public int getGender() {
        return gender;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public int getAccountType() {
        return accountType;
    }

    @Override
    public boolean getStatus() {
        return status;
    }
}
