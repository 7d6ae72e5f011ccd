/*
 * Provides a sync repository for the AppEventField KPI type that is switched off. isEnabled
 * returns false, pushData and onChanged do nothing, and the detector factory returns the no-op
 * request for any batch. The only working part is createSnapshotSource, which builds an
 * AppStatusSnapshotter from the context, the subscription and the repository.
 */
package com.zalrobex.weplansdk

import android.content.Context

/**
 * By default the repository comes from SdkRepositories for this context, and the same instance
 * goes to the base class, AppEventSyncer and the snapshotter.
 */
internal class CellSubscriptionSource(private val context: Context,
                                     private val repository: ExternalKpiProvider = SdkRepositories.getRepositoryProvider(context).kpiRepository
                               ): SyncRepositoryBase<ExtendedSource, AppSnapshot>(context, repository, AppEventSyncer(context, repository)) {

    private object ActiveStateMapper : (SyncableDataList<ExtendedSource>) -> AsyncRequest<Any> {
        override fun invoke(it: SyncableDataList<ExtendedSource>): AsyncRequest<Any> {
            // The no-op request is cast unchecked to the Any-typed request the base class expects.
            return AsyncRequest.NoOpAsyncRequest as AsyncRequest<Any>
        }
    }

    override fun getKpiTypes(): List<ModelType<*>> = listOf(
        ModelType.AppEventField
    )
    override val detectorFactory: (SyncableDataList<ExtendedSource>) -> AsyncRequest<Any> =
        ActiveStateMapper

    override fun isEnabled(): Boolean = false

    /**
     * The callback is not invoked here.
     */
    override fun pushData(callback: () -> Unit) {
    }

    override fun onChanged(data: Any?) {
        /* No-op */
    }

    override fun createSnapshotSource(
        sdkSubscription: SdkSubscription,
        telephonyRepository: TelephonyRepository
    ): KpiSnapshotSource<AppSnapshot> {
        return AppStatusSnapshotter(context, sdkSubscription, repository)
    }
}
