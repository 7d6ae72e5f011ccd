/*
 * Settings for WiFi provider lookups: whether SSID info is enabled, a remote database date, and IP
 * provider URLs. The nested default instance supplies fallback values.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public interface WifiProviderSettings {
    boolean isSsidInfoEnabled();
    @NotNull
    WeplanDate getRemoteDatabaseDate();
    @NotNull
    List<String> getIpProviderUrlList();

    /**
     * Fallbacks are SSID info on, a date built from 0, and an empty URL list. The private
     * constructor leaves DEFAULT as the shared instance.
     */
    final class WifiProviderSettingsDefaults implements WifiProviderSettings {

        private WifiProviderSettingsDefaults() {

        }

        @Override
        public boolean isSsidInfoEnabled() {
            return true;
        }

        @NotNull
        @Override
        public WeplanDate getRemoteDatabaseDate() {
            return new WeplanDate(0L);
        }

        @NotNull
        @Override
        public List<String> getIpProviderUrlList() {
            return CollectionsKt.emptyList();
        }

        public static final WifiProviderSettingsDefaults DEFAULT = new WifiProviderSettingsDefaults();

    }
}
