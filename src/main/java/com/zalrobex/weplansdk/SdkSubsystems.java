/*
 * Groups the SDK's parts behind one set of accessors: event detectors, connection flags, session
 * pair, device metrics, trigger listener, repositories, event repository, updater and startable
 * hook, each declared non-null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface SdkSubsystems {

    @NotNull
    EventDetectorProvider getEventDetectorProvider();
    @NotNull
    ConnectionFlags getConnectionFlags();
    @NotNull
    SessionPair getSessionPair();
    @NotNull
    DeviceMetrics getDeviceMetrics();
    @NotNull
    TriggerListener getTriggerListener();
    @NotNull
    RepositoryFactory getRepositoryFactory();

    @NotNull
    SdkRepository getEventRepository();
    @NotNull
    Updater getUpdater();
    @NotNull
    StartHook getStartable();
}
