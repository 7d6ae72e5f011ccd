package com.zalrobex.weplansdk.repository.data.app

import android.content.Context
import com.zalrobex.weplansdk.domain.data.app.repository.AppThroughputBanFreeRepository
import com.zalrobex.weplansdk.repository.preference.PreferenceFactory

class AppThroughputBanFreeRepositoryFactory {
    companion object {
        fun get(context: Context): AppThroughputBanFreeRepository {
            // Builds a new repository on every call. The list lives in preferences, not in the
            // instance.
            return AppThroughputBanFreeDataRepository(PreferenceFactory.get(context))
        }
    }
}
