package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import java.io.File
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The devices seen on the Wi-Fi network the device is connected to, read from the kernel's ARP
 * table. At most one snapshot per settings delay.
 */
class NetworkDeviceScanner(
    context: Context,
    private val sdkSubscription: SdkSubscription,
    private val networkDevicesKpiRepository: NetworkDevicesKpiRepository
) : KpiSnapshotSource<NetworkDevicesInfo> {

    companion object {
        private const val ARP_TABLE = "/proc/net/arp"
        // Flag of an ARP entry whose hardware address is known
        private const val ATF_COM = 0x2
        private const val EMPTY_MAC = "00:00:00:00:00:00"
    }

    /**
     * Starting at epoch zero means the delay has already passed for the first scan.
     */
    private var lastScanDate: WeplanDate = WeplanDate(0)

    private val wifiDataRepository: WifiDataRepository by lazy {
        context.sdkRepository.getWifiDataProvider()
    }

    private val eventDetectorProvider: EventDetectorProvider by lazy {
        context.getEventDetectorProvider()
    }

    private val snapshotListeners = CopyOnWriteArrayList<KpiSnapshotSource.SnapshotListener<NetworkDevicesInfo>>()

    override fun addListener(snapshotListener: KpiSnapshotSource.SnapshotListener<NetworkDevicesInfo>) {
        if (snapshotListener !in snapshotListeners) {
            snapshotListeners.add(snapshotListener)
        }
    }

    /**
     * Any event asks for a scan; it runs only on a Wi-Fi connection and once the settings delay has
     * passed since the last one.
     */
    override fun notifySnapshot(snapshot: Any?) {
        val settings = networkDevicesKpiRepository.getSettings()
        if (!lastScanDate.plusMillis(settings.delay.toInt()).isBeforeNow()) {
            return
        }
        val wifiData = wifiDataRepository.getData() ?: return
        val date = WeplanDateUtils.now()
        lastScanDate = date

        doAsync {
            val devices = readDevices(wifiData.getIp())
            Logger.tag("NetworkDevices").info("${devices.size} devices on ${wifiData.getSsid()}")
            notifyListeners(
                NetworkDevicesSnapshot(
                    date,
                    wifiData,
                    wifiData.getIp() ?: "",
                    devices,
                    eventDetectorProvider.getSimDetector().data?.sample,
                    settings,
                    eventDetectorProvider.getSimConnectionDetector().find(sdkSubscription)
                        ?: SimConnectionStatus.EmptySimConnectionStatus
                )
            )
        }
    }

    /**
     * The complete entries of the ARP table on the interface that holds the given IP (on every
     * interface when it is not found). An unreadable table gives an empty list.
     */
    private fun readDevices(ip: String?): List<NetworkDevice> {
        val interfaceName = ip?.let {
            try {
                NetworkInterface.getByInetAddress(InetAddress.getByName(it))?.name
            } catch (e: Exception) {
                null
            }
        }
        return try {
            File(ARP_TABLE).readLines().drop(1).mapNotNull { line ->
                // IP address, HW type, Flags, HW address, Mask, Device
                val columns = line.trim().split(Regex("\\s+"))
                if (columns.size < 6) return@mapNotNull null
                val flags = columns[2].removePrefix("0x").toIntOrNull(16) ?: 0
                val mac = columns[3]
                if (flags and ATF_COM == 0 || mac == EMPTY_MAC) return@mapNotNull null
                if (interfaceName != null && columns[5] != interfaceName) return@mapNotNull null
                ArpDevice(mac, columns[0])
            }
        } catch (e: Exception) {
            Logger.error(e, "Error reading $ARP_TABLE")
            emptyList()
        }
    }

    private fun notifyListeners(snapshot: NetworkDevicesInfo) {
        snapshotListeners.forEach {
            it.onSnapshot(snapshot, sdkSubscription)
        }
    }

    private class ArpDevice(override val name: String, override val ip: String) : NetworkDevice

    private class NetworkDevicesSnapshot(
        private val date: WeplanDate,
        private val network: WifiData,
        private val ip: String,
        private val devices: List<NetworkDevice>,
        private val location: LocationModel?,
        private val settings: ScheduleConfig,
        private val simConnectionStatus: SimConnectionStatus
    ) : NetworkDevicesInfo {
        override fun getDate(): WeplanDate = date
        override fun getNetwork(): WifiData = network
        override fun getIp(): String = ip
        override fun getNeighbourCells(): List<NetworkDevice> = devices
        override fun getWifiInfo(): LocationModel? = location
        override fun getLocation(): ScheduleConfig? = settings
        override fun getSimConnectionStatus(): SimConnectionStatus = simConnectionStatus
    }
}
