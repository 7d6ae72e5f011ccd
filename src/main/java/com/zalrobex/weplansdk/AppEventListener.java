/*
 * A KpiRepository of APP_EVENT entries that also receives AppSnapshot updates through onAppEvent.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface AppEventListener<APP_EVENT extends ExtendedSource> extends KpiRepository<APP_EVENT> {

    void onAppEvent(@NotNull AppSnapshot appSnapshot);

}
