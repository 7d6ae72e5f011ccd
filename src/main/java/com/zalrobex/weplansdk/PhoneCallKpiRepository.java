package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Stored phone calls: each call snapshot is saved for the SIM it was made on.
 */
public interface PhoneCallKpiRepository<CALL extends RelationLinePlanInfo> extends KpiRepository<CALL> {

    void getCalls(@NotNull CellNetworkInfo snapshot, @NotNull SdkSubscription sdkSubscription);
}
