/*
 * Read-only view of a user's profile: personal details, password, phone, country code and region,
 * and a line id. Gender is limited to WeplanAccount's UserGender values.
 */
package com.zalrobex.tutarifa.clean.domain.profile.model;

import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;

public interface ProfileDataAdapter {
    String getNick();
    String getYearOfBirth();
    @WeplanAccount.UserGender
    int getGender();
    String getName();
    String getSurname();
    String getEmail();
    String getPassword();
    String getPhone();
    int getCountryCode();
    String getCountryCodeRegion();
    int getIdLine();
}
