/*
 * Holds mobility interval settings, reports whether it is available, and accepts callbacks that
 * receive MobilityIntervalSettings values.
 */
package com.zalrobex.weplansdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface ObservableDataSource extends GenericSettingsHolder<MobilityIntervalSettings> {
    boolean isAvailable();
    void addListener(@NotNull Function1<? super MobilityIntervalSettings, Unit> callback);
}
