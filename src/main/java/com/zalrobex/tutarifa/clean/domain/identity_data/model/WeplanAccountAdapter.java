/*
 * Read-only account record with a billing account id, contact and profile fields, credentials,
 * account type and a status flag; gender values are marked with WeplanAccount.UserGender.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.model;

import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;

public interface WeplanAccountAdapter  {

    int getId();
    int getBillingAccountId();
    String getEmail();
    String getName();
    String getSurname();
    String getNick();
    String getPassword();
    String getBirthday();
    @WeplanAccount.UserGender
    int getGender();
    String getUsername();
    int getAccountType();
    boolean getStatus();
}
