/*
 * Picks an InternetDataDetailRepository by OS version. When the Marshmallow check passes, it wires
 * together the market share repository and a NetworkStatsManagerDataSource fed by the system
 * NetworkStatsManager and a subscriber id source. It adds either a UsageStatsManagerDataSource or
 * an empty usage source and passes all of these to InternetDataDetailDataRepository. Otherwise it
 * returns a repository whose consumption is always empty, with zero totals. requestUsageStats
 * drives both the usage source choice and the repository mode, so the two always agree.
 */
package com.zalrobex.weplansdk.repository.data.internet.detail

import android.annotation.SuppressLint
import android.app.usage.NetworkStatsManager
import android.content.Context
import com.zalrobex.user.domain.auth.usecase.UserManager
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.domain.data.internet.repository.InternetDataDetailRepository
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.NetworkStatsManagerDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.SubscriberIdDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.UsageStatsDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.UsageStatsManagerDataSource
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageEventsReadable
import com.zalrobex.weplansdk.repository.data.internet.detail.datasource.model.UsageStatsReadable
import com.zalrobex.weplansdk.repository.data.marketshare.MarketShareRepositoryFactory

class InternetDataDetailRepositoryFactory {

    /**
     * Every query returns an empty result; the repository built alongside it has requestUsageStats
     * false and so never calls it.
     */
    private class NoUsageStatsDataSource: UsageStatsDataSource {

        private class EmptyUsageEvents: UsageEventsReadable {
            override val nextEvent: UsageEventsReadable.Event get() = TODO("not implemented")

            /**
             * Always false, so a loop guarded by hasNextEvent ends without reading nextEvent.
             */
            override fun hasNextEvent(): Boolean {
                return false
            }
        }


        override fun getUsageStatsMap(intervalType: UsageStatsDataSource.Interval, startMillis: Long, endMillis: Long): Map<String, UsageStatsReadable> {return emptyMap()}
        override fun getUsageStats(intervalType: UsageStatsDataSource.Interval, startMillis: Long, endMillis: Long): List<UsageStatsReadable> {return emptyList()}
        override fun getLaunches(startMillis: Long, endMillis: Long): Map<String, Int> {return emptyMap()}

        override fun getEvents(startMillis: Long, endMillis: Long): UsageEventsReadable {
            return EmptyUsageEvents()
        }
    }

    /**
     * The subscriber id is read from the user's SIM subscription on every call rather than
     * captured at construction.
     */
    private class UserSubscriberIdDataSource() : SubscriberIdDataSource {
        override fun getCurrentSubscriberId(): String {
            return UserManager.simRepository.dataSdkSimSubscription.subscriberId
        }
    }

    /**
     * Returned below the OS version threshold, so callers still receive a usable repository
     * instead of null.
     */
    private class EmptyInternetDataDetailRepository : InternetDataDetailRepository {

        private class EmptyInternetConsumption : InternetDataDetailRepository.InternetConsumption<InternetDataDetailRepository.AppUsageData> {
            override val appConsumptionMap: Map<Int, InternetDataDetailRepository.AppUsageData> = emptyMap()
            override val appConsumptionList: List<InternetDataDetailRepository.AppUsageData> = emptyList()
            override val totalBytesIn: Long = 0
            override val totalBytesOut: Long = 0
        }

        /**
         * Holds no state, so one instance serves every date and both network types.
         */
        private val consumption = EmptyInternetConsumption()

        override fun getMobileInternetData(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<InternetDataDetailRepository.AppUsageData> {
            return consumption
        }

        override fun getWifiInternetData(date: WeplanDate): InternetDataDetailRepository.InternetConsumption<InternetDataDetailRepository.AppUsageData> {
            return consumption
        }
    }

    companion object {
        /**
         * Lint's new-API warning is suppressed; the NetworkStatsManager lookup and
         * getSystemService(Class) run only inside the OS version branch.
         */
        @SuppressLint("NewApi")
        fun create(context: Context, requestUsageStats: Boolean =true, onlyReadForegroundBucket: Boolean = false): InternetDataDetailRepository {
            return if (OSVersionUtils.isGreaterOrEqualThanMarshmallow()) {

                val marketShareRepository = MarketShareRepositoryFactory.create(context)
                val networkStatsManager = context.getSystemService(NetworkStatsManager::class.java)
                val subscriberIdDataSource = UserSubscriberIdDataSource()
                val internetDataDetailDataSource = NetworkStatsManagerDataSource(networkStatsManager,
                        subscriberIdDataSource, onlyReadForegroundBucket)

                val usageStatsDataSource = if(requestUsageStats) UsageStatsManagerDataSource(context) else NoUsageStatsDataSource()

                // appFlags keeps its default InstallType.ALL, and onlyReadForegroundBucket reaches
                // only the network stats source.
                InternetDataDetailDataRepository(
                        marketShareRepository,
                        internetDataDetailDataSource,
                        usageStatsDataSource,
                        requestUsageStats)
            } else {
                EmptyInternetDataDetailRepository()
            }
        }
    }
}
