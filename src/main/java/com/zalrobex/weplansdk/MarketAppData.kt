/*
 * Assembles a market-share KPI provider from an in-memory store of app install and removal
 * snapshots and a preference-backed settings store. The factory always passes the single
 * MarketAppStore object, so every provider it creates shares one event list. Settings are read
 * from preferences and cached once found, falling back to DefaultScanSettings when none are
 * stored. The last sync date is kept as epoch milliseconds. Incoming events are appended, except
 * that an install of a package that has a pending remove cancels that remove instead of being
 * added.
 */
package com.zalrobex.weplansdk

import android.content.Context

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger

class MarketAppData {

    private class MarketShareSettingsStore(
        private val preferences: PreferenceStore
    ): LastSyncDateHolder {

        companion object {
            private const val SETTINGS_KEY = "MarketShareKpiSettings"
            private const val LAST_SYNC_DATE_KEY = "MarketShareKpiSettingsLastSyncDate"
        }

        private var cachedSettings: ScanSettings? = null

        /**
         * Only a loaded value is cached, so while nothing is stored, each read goes back to
         * preferences and returns the default.
         */
        override val syncState: ScanSettings get() {
            return cachedSettings ?: loadSettings()?.apply {
                cachedSettings = this
            } ?: ScanSettings.DefaultScanSettings
        }

        private fun loadSettings(): ScanSettings? {
            val rawSetting = preferences.getStringPreference(
                SETTINGS_KEY,
                ""
            )

            // An empty string, which is the read default, means nothing is stored.
            return when {
                rawSetting.isNotEmpty() -> ScanSettings.fromName(rawSetting)
                else -> null
            }
        }

        override fun updateLastSyncDate(date: WeplanDate) {
            preferences.setLongPreference(LAST_SYNC_DATE_KEY, date.millis)
        }

        /**
         * With no stored date, the result is built from 0 milliseconds.
         */
        override fun getLastSyncDate(): WeplanDate {
            return WeplanDate(
                milliseconds = preferences.getLongPreference(LAST_SYNC_DATE_KEY, 0L)
            )
        }
    }

    private object MarketAppStore: AppEventListener<ExtendedSource> {

        private val appEvents: MutableList<ExtendedSource> = mutableListOf()
        private var nextId: Int = 0

        override fun getLast(): ExtendedSource? = appEvents.firstOrNull()

        override fun getKpisBetween(
            startTime: Long,
            endTime: Long,
            limit: Long
        ): List<ExtendedSource> = appEvents

        private fun findRemovedEvent(event: AppSnapshot): AppSnapshot? {
            var removedItem: AppSnapshot? = null
            if (event.deviceInfo == PackageChangeType.Install) { // Find update state by finding a previous state with remove flag
                for (appEvent in appEvents) {
                    if (appEvent.packageName == event.packageName
                        && appEvent.deviceInfo == PackageChangeType.Remove) {
                        removedItem = appEvent
                        break
                    }
                }
            }
            return removedItem
        }

        /**
         * For example, a Remove for app A followed by an Install for A leaves no entry for A,
         * because the pair is treated as an update.
         */
        override fun onAppEvent(marketAppEvent: AppSnapshot) {
            val removedItem = findRemovedEvent(marketAppEvent)
            if (removedItem != null) {
                Logger.info("Removing delete event because it was an update")
                appEvents.remove(removedItem)
                return
            }

            appEvents.add(createMarketAppEvent(marketAppEvent, nextId))
            Logger.info("Adding App: ${marketAppEvent.packageName} with state ${marketAppEvent.deviceInfo.getLabel()}")
            nextId++
        }

        /**
         * Delegation does not forward equals, so removal matches only the exact wrapper instances
         * that were handed out, not equal snapshots.
         */
        override fun saveAll(data: List<ExtendedSource>) {
            appEvents.removeAll(data)
            Logger.info("Removing App state data")
        }

        private fun createMarketAppEvent(event: AppSnapshot, index: Int): ExtendedSource {
            return object: ExtendedSource, AppSnapshot by event {}
        }
    }

    companion object {

        fun create(context: Context, preferences: PreferenceStore): ExternalKpiProvider {
            return MarketShareSnapshotRepository(
                MarketAppStore,
                MarketShareSettingsStore(preferences)
            )
        }
    }
}
