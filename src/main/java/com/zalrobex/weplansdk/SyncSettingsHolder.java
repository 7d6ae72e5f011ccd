/*
 * A GenericSettingsHolder fixed to SyncSettings, with no members of its own.
 */
package com.zalrobex.weplansdk;

public interface SyncSettingsHolder extends GenericSettingsHolder<SyncSettings> {

}
