/*
 * Builds a new MobilitySnapshotRepository backed by a fresh ContextDataSource for the given
 * context on every call.
 */
package com.zalrobex.sdk.core.repository.kpi.mobility

import android.content.Context
import com.zalrobex.weplansdk.ContextDataSource
import com.zalrobex.weplansdk.MobilitySnapshotKpiRepository

class MobilityRepositoryProvider {

    companion object Factory {

        fun createRepository(context: Context): MobilitySnapshotKpiRepository =
                MobilitySnapshotRepository(ContextDataSource(context))
    }
}
