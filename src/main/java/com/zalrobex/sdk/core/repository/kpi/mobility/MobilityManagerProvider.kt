/*
 * Supplies the MobilityManager, always a new ActivityRecognitionManager built from the given
 * context and preference store.
 */
package com.zalrobex.sdk.core.repository.kpi.mobility

import android.content.Context
import com.zalrobex.weplansdk.PreferenceStore
import com.zalrobex.weplansdk.MobilityManager

class MobilityManagerProvider {

    companion object Factory {
        fun createManager(context: Context, preferencesManager: PreferenceStore): MobilityManager =
                ActivityRecognitionManager(context, preferencesManager)
    }
}
