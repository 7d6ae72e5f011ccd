/*
 * Exposes the remote settings delay and the cell identity sample time.
 */
package com.zalrobex.weplansdk;

public interface RemoteSettingsTiming {

    long getRemoteSettingsDelay();

    long getCellIdentitySampleTime();
}
