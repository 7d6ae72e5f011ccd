/*
 * Defines the Gson request body for SDK registration; only `@Expose` fields are serialized, under
 * their `@SerializedName` keys. Most values are copied from the constructor, while the cell block
 * and country field are derived from operator info. `UserInfo` records the time, timezone and
 * language at the moment it is constructed.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDateUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Locale
import java.util.MissingResourceException

class SdkRegistrationBody(
    auth: ApiCredentials,
    device: DeviceInfoBody,
    simList: List<CarrierConfig>,
    user: UserInfo = UserInfo(),
    netConnectionInfo: OperatorInfo,
    cellList: List<RegistrationCellIdentity>
) {

    @Expose @SerializedName("auth") private val auth: ApiCredentials = auth
    @Expose @SerializedName("device") private val device: DeviceInfoBody = device
    @Expose @SerializedName("sims") private val simList: List<CarrierConfig> = simList
    @Expose @SerializedName("user") private val user: UserInfo = user
    @Expose @SerializedName("sdkVersion") private val sdkVersion = 252
    @Expose @SerializedName("sdkVersionName") private val sdkVersionName = "2.7.11-weplan-pro"
    /**
     * A missing network MCC or MNC is sent as -1 rather than being omitted.
     */
    @Expose @SerializedName("cells") private val cells: CellsInfo = CellsInfo(
        mcc = netConnectionInfo.networkMcc ?: -1,
        mnc = netConnectionInfo.networkMnc ?: -1,
        cells = cellList
    )
    @Expose @SerializedName("country") private val country: String = with(netConnectionInfo) {
        // Uses `deviceId` unless it is empty, in which case it falls back to `subscriberId`.
        if (deviceId.isNotEmpty()) deviceId else subscriberId
    }


    class CellsInfo(
        @Expose @SerializedName("mcc") private val mcc: Int,
        @Expose @SerializedName("mnc") private val mnc: Int,
        @Expose @SerializedName("cellIdentities") private val cells: List<RegistrationCellIdentity>
    )

    class UserInfo {
        @Expose @SerializedName("timestamp") private
        val timestamp: Long = WeplanDateUtils.now().toLocalDate().millis
        @Expose @SerializedName("timezone") private
        val timezone: String? = WeplanDateUtils.now().toLocalDate().timezone
        @Expose @SerializedName("language") private
        val language: String? = try {
            // Gives the ISO 639-2 three-letter code of the default locale;
            // `MissingResourceException` is thrown when no such code exists, and the field is then
            // sent as null.
            Locale.getDefault().isO3Language
        } catch (e: MissingResourceException) {
            null
        }
    }
}
