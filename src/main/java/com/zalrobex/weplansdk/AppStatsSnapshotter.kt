/*
 * Syncs app usage statistics items through the shared sync base class, with no live snapshot
 * source. refresh moves on to the base refresh only when the repository's KPI settings are enabled
 * and the usage-stats permission is granted.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.model.SdkPermission

class AppStatsSnapshotter(
    private val context: Context,
    private val appStatsKpiRepository: UsageItemRepositoryImpl = context.getRepositoryProvider().getAppStatsKpiRepository()
): SyncRepositoryBase<UsageDataItem, Unit>(
    context = context,
    repository = appStatsKpiRepository
) {

    private val statsTypes = listOf(
        ModelType.BootstrapConfigModelType
    )

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<Unit> {
        // Ignores listeners and snapshots, so nothing is ever pushed from here.
        return NoOpSnapshotter()
    }

    override fun getKpiTypes(): List<ModelType<out Any>> = statsTypes

    /**
     * The && chain short-circuits, so super.refresh() is never called when a check fails.
     */
    override fun refresh(): Boolean =
        appStatsKpiRepository.getKpiSettings().isEnabled
                && SdkPermissionChecker.isGranted(context, SdkPermission.USAGE_STATS)
                && super.refresh()

    private class NoOpSnapshotter: KpiSnapshotSource<Unit> {
        override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<Unit>) {
        }

        override fun notifySnapshot(snapshot: Any?) {
        }

    }
}
