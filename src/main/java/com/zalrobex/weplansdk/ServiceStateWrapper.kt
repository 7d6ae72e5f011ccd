/*
 * Wraps an Android ServiceState and exposes its registration, roaming, network and cell details as
 * plain values. On construction the state is written into a Parcel and read back by a reader
 * chosen from the Android API level. The getters then branch on which reader produced cellState.
 * Where no reader applies, several getters call hidden ServiceState methods through reflection,
 * and failures there are logged and replaced by default values.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.os.Parcel
import android.telephony.ServiceState
import com.zalrobex.utils.logger.Logger

class ServiceStateWrapper(rawServiceState: ServiceState) {

    /**
     * Kept for the reflection fallbacks, getChannelNumber and isEmergencyOnly, which read the live
     * object rather than the parsed copy.
     */
    private val serviceState: ServiceState = rawServiceState
    /**
     * Checks run from newest to oldest, so exactly one reader applies: 10+ ServiceStateParcel, 9
     * PieServiceStateParcel, 8 ConnectionParcel. The value is null below 8 or when the reader threw.
     */
    private val cellState: Any? = if (AndroidVersion.isAndroid10OrAbove()) {
        parseAndroid10Parcel(serviceState)
    } else if (AndroidVersion.isAndroid9OrAbove()) {
        parseAndroid9Parcel(serviceState)
    } else if (AndroidVersion.isAndroid8OrAbove()) {
        parseConnectionParcel(serviceState)
    } else {
        null
    }

    /**
     * Android 8 path: the state is serialized with writeToParcel and the reader builds its fields
     * from that data. Any exception gives null, which sends the getters to their fallbacks.
     */
    private fun parseConnectionParcel(state: ServiceState): ConnectionParcel? {
        return try {
            val parcel = Parcel.obtain()
            parcel.setDataPosition(0)
            state.writeToParcel(parcel, 0)
            // The position is rewound after writing, because writeToParcel leaves it at the end of
            // the data, so the reader starts at the first written field.
            parcel.setDataPosition(0)
            // Recycling happens in also, after the constructor returns, so the reader must take
            // everything it needs from the parcel during construction.
            ConnectionParcel(parcel).also {
                parcel.recycle()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same serialize-and-rewind sequence as the Android 8 path, read with the Android 9 layout.
     */
    private fun parseAndroid9Parcel(state: ServiceState): PieServiceStateParcel? {
        return try {
            val parcel = Parcel.obtain()
            parcel.setDataPosition(0)
            state.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            PieServiceStateParcel(parcel).also {
                parcel.recycle()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same sequence again, read with the Android 10+ layout.
     */
    private fun parseAndroid10Parcel(state: ServiceState): ServiceStateParcel? {
        return try {
            val parcel = Parcel.obtain()
            parcel.setDataPosition(0)
            state.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            ServiceStateParcel(parcel).also {
                parcel.recycle()
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns an empty list, never null, when no reader ran, parsing failed or the reader had no
     * cell list.
     */
    fun getCells(): List<ServiceStateCell> {
        return (
                when (val cell = cellState) {
                    is ServiceStateParcel -> cell.cellStateList
                    is PieServiceStateParcel -> cell.getServiceStates()
                    is ConnectionParcel -> cell.getCells()
                    else -> null
                } ?: listOf()
                )
    }

    @SuppressLint("SoonBlockedPrivateApi")
    fun getDataRoamingType(): Int {
        // Each reader uses its packet-switched cell. A missing cell maps to
        // RoamingType.Unknown.code. Only when cellState is null does the code try reflection.
        return when (val cell = cellState) {
            is ConnectionParcel -> {
                (cell.getPsCell()?.getRoamingType() ?: RoamingType.Unknown).code
            }
            is ServiceStateParcel -> {
                (cell.psCellState?.roamingType ?: RoamingType.Unknown).code
            }
            is PieServiceStateParcel -> {
                (cell.getPsServiceState()?.roamingType ?: RoamingType.Unknown).code
            }
            else -> {
                // Falls back to the hidden ServiceState getter
                try {
                    // getDeclaredMethod finds the method declared on ServiceState itself, and
                    // isAccessible allows calling it even when it is not public. Any lookup or
                    // call failure is caught below.
                    val method =  ServiceState::class.java.getDeclaredMethod("getDataRoamingType")
                    method.isAccessible = true
                    Logger.info("gatDataRoamingType: ${method.invoke(serviceState) as Int}")
                    method.invoke(serviceState) as Int
                } catch (e: Exception) {
                    Logger.error(e, "Can not get data roaming")
                    RoamingType.Unknown.id
                }
            }
        }
    }

    @SuppressLint("DiscouragedPrivateApi")
    fun getDataRegState(): Int {
        // The readers supply the data registration state directly. If reflection fails, the result
        // falls back to the public overall state from serviceState.state.
        return when (val cell = cellState) {
            is ConnectionParcel -> {
                cell.getCellId()
            }
            is ServiceStateParcel -> {
                cell.dataRegState
            }
            is PieServiceStateParcel -> {
                cell.getDataState()
            }
            else -> {
                // Falls back to the hidden ServiceState getter
                try {
                    val method =  ServiceState::class.java.getDeclaredMethod("getDataRegState")
                    method.isAccessible = true
                    method.invoke(serviceState) as Int
                } catch (e: Exception) {
                    Logger.error(e, "Can not get data state")
                    serviceState.state
                }
            }
        }
    }

    /**
     * Only the Android 9+ readers supply a value. Every other case returns
     * FrequencyRange.Unknown.code.
     */
    fun getNetworkType(): Int {
        return when (val cell = cellState) {
            is ServiceStateParcel -> {
                cell.networkType
            }
            is PieServiceStateParcel -> {
                cell.getSubscriptionState()
            }
            else -> {
               FrequencyRange.Unknown.code
            }
        }
    }

    @SuppressLint("SoonBlockedPrivateApi")
    fun getVoiceRoamingType(): Int {
        // No ConnectionParcel branch exists here, so on Android 8 this getter goes through
        // reflection even when parsing succeeded.
        return when (val cell = cellState) {
            is ServiceStateParcel -> {
                (cell.csCellState?.roamingType ?: RoamingType.Unknown).code
            }
            is PieServiceStateParcel -> {
                (cell.getCsServiceState()?.roamingType ?: RoamingType.Unknown).code
            }
            else -> {
                // Falls back to the hidden ServiceState getter
                try {
                    val method =  ServiceState::class.java.getDeclaredMethod("getVoiceRoamingType")
                    method.isAccessible = true
                    method.invoke(serviceState) as Int
                } catch (e: Exception) {
                    Logger.error(e, "Can not get voice roaming")
                    RoamingType.Unknown.id
                }
            }
        }
    }

    @SuppressLint("SoonBlockedPrivateApi")
    fun getVoiceRegState(): Int {
        // Same shape as getDataRegState. On reflection failure the public overall state is used.
        return when (val cell = cellState) {
            is ConnectionParcel -> {
                cell.getSubscriptionId()
            }
            is ServiceStateParcel -> {
                cell.voiceRegState
            }
            is PieServiceStateParcel -> {
                cell.getVoiceState()
            }
            else -> {
                // Falls back to the hidden ServiceState getter
                try {
                    val method =  ServiceState::class.java.getDeclaredMethod("getVoiceRegState")
                    method.isAccessible = true
                    method.invoke(serviceState) as Int
                } catch (e: Exception) {
                    Logger.error(e, "Can not get voice state")
                    serviceState.state
                }
            }
        }
    }

    /**
     * Returns -1 when not on Android 9 or above.
     */
    fun getChannelNumber(): Int {
        // This checks the API level, not cellState, so on Android 9+ the real channel number is
        // returned even if parcel parsing failed.
        return if (AndroidVersion.isAndroid9OrAbove()) {
            serviceState.channelNumber
        } else {
            -1
        }
    }

    fun supportsDataCall(): Boolean? {
        // Non-null only when the Android 8 reader parsed successfully. Every other case, including
        // Android 9+, returns null.
        return when (val cell = cellState) {
            is ConnectionParcel -> {
                cell.isRoaming()
            }
            else -> {
                null
            }
        }
    }

    fun isEmergencyOnly(): Boolean {
        // Always uses reflection, whatever reader ran. Any failure is logged and reported as
        // false.
        return try {
            val method =  ServiceState::class.java.getDeclaredMethod("isEmergencyOnly")
            method.isAccessible = true
            method.invoke(serviceState) as Boolean
        } catch (e: Exception) {
            Logger.error(e, "Can not get emergency status")
            false
        }
    }

}
