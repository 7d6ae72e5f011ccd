/*
 * Supplies a non-null list of SimInfo entries through getApps.
 */
package com.zalrobex.weplansdk;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface AppListProvider {

    @NotNull
    List<SimInfo> getApps();
}
