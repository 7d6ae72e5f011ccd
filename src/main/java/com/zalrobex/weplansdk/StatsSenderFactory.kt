/*
 * Builds a UsageItemRepositoryImpl, taking its session, telephony and app-usage repositories and
 * its SIM detector from the context's providers. Its local stats store wraps the given
 * PreferenceStore. Each call returns a new instance.
 */
package com.zalrobex.weplansdk

import android.content.Context

class StatsSenderFactory {
    companion object {
        fun create(context: Context, preferences: PreferenceStore): UsageItemRepositoryImpl =
            UsageItemRepositoryImpl(
                context = context,
                sessionRepository = context.getRepositoryProvider().getSessionRepository(),
                simDetector = context.getEventDetectorProvider().getSimConnectionDetector(),
                telephonyRepository = context.getRepositoryProvider().getTelephonyRepository(),
                appEventRepository = context.getRepositoryProvider().getAppTimeUsageRepository(),
                appStatsLocalRepository = AppStatsLocalRepository(preferences)
            )
    }
}
