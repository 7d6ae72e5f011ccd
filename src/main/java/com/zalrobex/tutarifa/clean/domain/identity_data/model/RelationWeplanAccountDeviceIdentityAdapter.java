/*
 * Links Weplan account, device identity and SIM ids, plus token, expiration, OS and app versions,
 * status, country ISO and taxes.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.model;

public interface RelationWeplanAccountDeviceIdentityAdapter {

    int getId();
    int getDeviceIdentityId();
    int getWeplanAccountId();
    int getSimId();
    String getToken();
    long getTokenExpiration();
    String getOsVersion();
    String getAppVersion();
    int getStatus();
    String getCountryIso();
    float getTaxes();
}
