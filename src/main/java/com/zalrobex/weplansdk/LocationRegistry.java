package com.zalrobex.weplansdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface LocationRegistry<LOCATION extends LocationSnapshot2> extends LocationSource<LOCATION> {
    void setSettings(@NotNull ScanSettings2 scanSettings);

    /**
     * Both subscribe and addListener take listeners of LOCATION or any supertype.
     */
    void subscribe(@NotNull Function1<? super LOCATION, Unit> listener);

    void addListener(@NotNull Function1<? super LOCATION, Unit> listener);
}
