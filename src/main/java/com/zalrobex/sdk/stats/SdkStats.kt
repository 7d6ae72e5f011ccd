/*
 * Routes raw data objects to stat repositories and snapshot listeners. add stores an object
 * asynchronously in its matching repository when stats are enabled, and notifies listeners whether
 * or not it was stored. Objects with no repository are instead passed through each registered
 * converter whose source type is an interface their class implements. Repository lookup and the
 * enabled flag live in companion state set by init, so before init nothing is stored and only
 * converted results are notified.
 */
package com.zalrobex.sdk.stats

import android.content.Context
import com.zalrobex.sdk.stats.domain.RepositoryStatsProvider
import com.zalrobex.sdk.stats.domain.converter.ModelStatConverter
import com.zalrobex.sdk.stats.domain.log.SdkLog
import com.zalrobex.sdk.stats.domain.user.AccountData
import com.zalrobex.sdk.stats.domain.user.UserStatsManager
import com.zalrobex.sdk.stats.listener.SnapshotListenerController
import com.zalrobex.sdk.stats.overlay.OverlayController
import com.zalrobex.sdk.stats.overlay.ThroughputOverlayController
import com.zalrobex.sdk.stats.repository.getRepositoryStatsProvider
import com.zalrobex.sdk.stats.view.DynamicDashboardStatsShortcutManager
import com.zalrobex.utils.async.doAsync

class SdkStats(builder: Builder) {

    /**
     * This is the builder's own list, not a copy, so later register calls on that builder change
     * it.
     */
    private val converterList = builder.converterList

    private fun addByConverter(rawData: Any) {
        val map = converterList.filter {
            // Only interfaces declared directly on the object's class are checked, not those of
            // superclasses or the class itself; with no match nothing is stored or notified.
            rawData::class.java.interfaces.toList().contains(it.fromClazz)
        }

        map.forEach {
            val modelStat = it.parse(rawData)

            if (shouldAddSdkStats) {
                val repository = repositoryStatsProvider?.getByData(modelStat)
                repository?.let { statRepository ->
                    doAsync {
                        statRepository.add(modelStat as Any)
                    }
                }
            }

            SnapshotListenerController
                .notify(modelStat)
        }
    }

    fun add(rawData: Any) {
        val repository = repositoryStatsProvider?.getByData(rawData)
        if (repository != null) {
            if (shouldAddSdkStats) {
                doAsync {
                    repository.add(rawData)
                }
            }
            SnapshotListenerController
                .notify(rawData)
        } else {
            addByConverter(rawData)
        }
    }

    fun log(sdkLog: SdkLog) {
        SnapshotListenerController
            .notify(sdkLog)
    }

    class Builder {
        var converterList = mutableListOf<ModelStatConverter<Any, Any>>()

        /**
         * Type arguments are erased at runtime, so the cast succeeds for every converter passed
         * in.
         */
        fun register(rawConverter: ModelStatConverter<*, *>): Builder {
            (rawConverter as? ModelStatConverter<Any, Any>)?.let {
                converterList.add(it)
            }

            return this
        }

        fun build(): SdkStats {
            return SdkStats(this)
        }

    }

    companion object {
        const val ENABLE_STATS_KEY_PARAM = "ENABLE_SDK_STATS"
        private const val TAG = "Stats"

        private var repositoryStatsProvider: RepositoryStatsProvider? = null
        private var shouldAddSdkStats: Boolean = false

        private val Overlay: ThroughputOverlayController = OverlayController


        private fun shouldAddSdkStats(context: Context): Boolean {
            val enableSdkStatsId = context.resources.getIdentifier(ENABLE_STATS_KEY_PARAM, "string", context.packageName)

            // getIdentifier returns 0 when the resource is absent, which leaves stats disabled;
            // otherwise stats are on only when the string equals true exactly.
            return if (enableSdkStatsId > 0) {
                context.resources.getString(enableSdkStatsId) == true.toString()
            } else false
        }

        val overlay: ThroughputOverlayController
            get() = Overlay

        fun init(context: Context, getCurrentExtraData: () -> AccountData) {
            UserStatsManager.init(getCurrentExtraData)
            repositoryStatsProvider = context.getRepositoryStatsProvider()
            shouldAddSdkStats = shouldAddSdkStats(context)
            DynamicDashboardStatsShortcutManager.init(context)
        }
    }

}
