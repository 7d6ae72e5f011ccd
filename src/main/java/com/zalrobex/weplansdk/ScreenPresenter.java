package com.zalrobex.weplansdk;

/**
 * Fixes the record type to DataUsageRecord and leaves the screen type generic.
 */
public interface ScreenPresenter<SCREEN extends ScreenUpdater> extends SnapshotKpiRepository<DataUsageRecord, SCREEN> {

}
