/*
 * Tethering data source that lets callers register no-argument callbacks to be run on start and on
 * stop.
 */
package com.zalrobex.weplansdk;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public interface LifecycleNotifier extends TetheringData {
    void addStartListener(@NotNull Function0<Unit> callback);

    void addStopListener(@NotNull Function0<Unit> callback);
}
