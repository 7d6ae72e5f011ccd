/*
 * Throttles cell identity samples, adding an identity to the buffer only once the buffer's date
 * plus the sample time lies in the past. The sample time is read from preferences, floored at
 * 3300000 ms, and cached until setSampleTime clears the cache. get unwraps the buffered providers
 * into identities.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.logger.Logger
import kotlin.math.max

class CellIdentityTracker(
    private val cellDataIdentityDataSource: ModelBuffer<out () -> SdkCellIdentity>,
    private val preferencesManager: PreferenceStore
) : CellIdentitySampleRepository{

    private var cachedSampleTime: Long? = null

    private val sampleTime: Long
        get() {
            // For example, setSampleTime(3600000) stores 3300000, which is used as is, while
            // setSampleTime(1800000) stores 1500000, which max raises back to 3300000.
            return cachedSampleTime ?: max(
                    3300000L,
                    preferencesManager.getLongPreference("sample_time_opt_in", 3300000L)).also {
                cachedSampleTime = it
            }
        }


    private val sampleTimeElapsed: Boolean
        get() = cellDataIdentityDataSource.date.plusMillis(sampleTime.toInt()).isBeforeNow()

    override fun clear() {
        cellDataIdentityDataSource.clearConfig()
    }

    // Stores the sample time five minutes shorter than requested
    override fun setSampleTime(sampleTimeInMillis: Long) {
        preferencesManager.setLongPreference("sample_time_opt_in", (sampleTimeInMillis - 5 * 60 * 1000))
        // Dropping the cache makes the next read reload the new preference value.
        cachedSampleTime = null
    }

    override fun addCellIdentity(cellIdentity: SdkCellIdentity) {
        if (sampleTimeElapsed) {
            Logger.info("Adding cell Identity (id=" + cellIdentity.cellId + ", mcc=" + cellIdentity.mobileCountryCode + ", mnc=" + cellIdentity.mobileNetworkCode + ")")
            cellDataIdentityDataSource.add(cellIdentity)
        } else {
            Logger.info("No need to add cell identity")
        }
    }

    override fun get(): List<SdkCellIdentity> {
        return cellDataIdentityDataSource.models.map { it.invoke() }
    }
}
