/*
 * Reports the current Wi-Fi network name and looks up stored info for it through an SSID
 * repository, notifying its own listeners whenever that repository saves an entry. getSsid,
 * checkSsid and getSsidInfo each depend on Wi-Fi being enabled: getSsid returns the UNKNOWN_SSID
 * constant otherwise, and getSsidInfo returns null for a disabled radio or an unknown SSID. The
 * repository is given a validity check on the account extra data and this object as its save
 * listener.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.Context
import android.net.wifi.WifiManager
import com.zalrobex.weplansdk.domain.api.caller.SdkDataApiCalls
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.repository.WifiSsidIdentifier
import com.zalrobex.weplansdk.domain.data.internet.model.SsidInfoReadable
import com.zalrobex.weplansdk.domain.data.internet.repository.SsidInfoRepository
import com.zalrobex.weplansdk.repository.data.internet.SsidInfoDataRepository
import com.zalrobex.weplansdk.repository.data.internet.SsidInfoRepositoryFactory

internal class WifiDataGenerator(dataCollaboratorsProvider: DataCollaboratorsProvider,
                                 sdkDataApiCalls: SdkDataApiCalls): DataGenerator, WifiSsidIdentifier,
    SsidInfoDataRepository.SsidInfoListener {

    override val callbackList: ArrayList<() -> Unit> = arrayListOf()
    val context: Context = dataCollaboratorsProvider.context
    val wifiManager: WifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
    /**
     * A lambda is passed so validity is read from currentExtraData whenever it is invoked, not
     * captured once here.
     */
    private val ssidInfoRepository: SsidInfoRepository = SsidInfoRepositoryFactory.get(context, sdkDataApiCalls, {
        dataCollaboratorsProvider.currentExtraData.isValid
    }, this)

    override fun getSsid(): String? {
        val ssid: String? = if(isWifiEnabled()) wifiManager.connectionInfo.ssid
        else WifiSsidIdentifier.UNKNOWN_SSID
        return ssid
    }

    override fun checkSsid() {
        // Returning early keeps the UNKNOWN_SSID constant from being sent to the repository.
        if (!isWifiEnabled()) return
        getSsid()?.let {
            ssidInfoRepository.checkBySsid(it)
        }
    }

    override fun getSsidInfo(): SsidInfoReadable? {
        // getSsid is read twice, once in hasKnownSsid and again for the lookup.
        return if(!isWifiEnabled() || !hasKnownSsid()) null
        else getSsid()?.let { ssid ->
            ssidInfoRepository.getBySsid(ssid)
        }
    }

    private fun isWifiEnabled(): Boolean {
        return wifiManager.wifiState == WifiManager.WIFI_STATE_ENABLED
    }

    private fun hasKnownSsid() = (getSsid() != WifiSsidIdentifier.UNKNOWN_SSID)

    /**
     * The saved info is not used; any save triggers a notification.
     */
    override fun onNewSsidSaved(ssidInfo: SsidInfoReadable?) {
        notifyNewData()
    }

}
