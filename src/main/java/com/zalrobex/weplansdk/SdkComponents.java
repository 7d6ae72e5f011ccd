package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Entry points to the core data sources. Every getter returns non-null.
 */
public interface SdkComponents {

    @NotNull
    CellDataSource getPhoneStateSource();

    @NotNull
    TriggerListener getCredentialsRepository();

    @NotNull
    ObservableDataSource getLocationRepository();

    @NotNull
    SdkEventSource getNetworkRepository();
}
