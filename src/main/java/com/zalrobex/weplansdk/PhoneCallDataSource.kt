/*
 * Sync repository for phone call snapshots that is enabled only when the phone state can be read.
 * For each subscription it creates a PhoneCallSnapshotter from the context's event detector and
 * repository providers. Without phone state access, enable turns collection off.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.permissions.model.SdkPermission

class PhoneCallDataSource(
    private val context: Context,
    phoneCallRepository: CallSnapshotRepository = context.getRepositoryProvider().getCellSnapshotSource()
    ) : SyncRepositoryBase<RelationLinePlanInfo, CellNetworkInfo>(context, phoneCallRepository) {

    /**
     * True when READ_PHONE_STATE is granted or the device lets the phone state be read without
     * that permission.
     */
    private fun hasPhoneStatePermission(): Boolean {
        return SdkPermissionChecker.isGranted(context, SdkPermission.READ_PHONE_STATE) ||
            DeviceCapabilities.allowsPhoneStateWithoutPermission()
    }

    override fun createSnapshotSource(sdkSubscription: SdkSubscription, telephonyRepository: TelephonyRepository): KpiSnapshotSource<CellNetworkInfo> {
        return PhoneCallSnapshotter(
            sdkSubscription = sdkSubscription,
            eventDetectorProvider = context.getEventDetectorProvider(),
            repositoryProvider = context.getRepositoryProvider()
        )
    }

    /**
     * The five model types this source reports.
     */
    override fun getKpiTypes(): List<ModelType<*>> = listOf(
            ModelType.DeviceModelType,
            ModelType.BatteryField,
            ModelType.DataUsageField,
            ModelType.ForegroundTimeField,
            ModelType.ScreenStateField
        )


    /**
     * Without access, this calls disable instead of leaving the earlier state, so an enable call
     * can switch collection off.
     */
    override fun enable(kpiPolicy: AggregationGranularity?, collectionPolicy: CollectionSettings?) {
        // Phone call collection needs access to the phone state
        if (hasPhoneStatePermission()) {
            super.enable(kpiPolicy, collectionPolicy)
        } else {
            disable()
        }
    }
}
