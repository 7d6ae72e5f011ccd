/*
 * Extends a location source so that request settings can be applied. Listener functions that
 * receive LOCATION values can be registered through either subscribe or addListener.
 */
package com.zalrobex.weplansdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface LocationRegistry<LOCATION extends LocationModel> extends LocationSource<LOCATION> {
    void setSettings(@NotNull LocationRequestSettings scanSettings);

    void subscribe(@NotNull Function1<? super LOCATION, Unit> listener);

    void addListener(@NotNull Function1<? super LOCATION, Unit> listener);
}
