package com.zalrobex.weplansdk

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.os.Environment
import android.os.StatFs
import java.io.File

/**
 * The status sources DeviceStatusProvider reads (the screen is DeviceScreenAdapter's): data saver, CPU cores, memory and storage, from the
 * Android APIs (and the kernel's cpufreq files for the cores).
 */
internal class DataSaverStateSource(context: Context) : WhiteListStateProvider {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // RESTRICT_BACKGROUND_STATUS_DISABLED (1), WHITELISTED (2) and ENABLED (3) are WhiteListState's ranks
    override fun getWhiteListState(): WhiteListState = WhiteListState.fromRank(connectivityManager.restrictBackgroundStatus)
}

/**
 * One signal per core whose frequencies can be read: the current frequency within the core's minimum and maximum.
 */
internal class CpuCoreSource : SampleList<CpuCoreInfo> {

    override fun size(): Int = Runtime.getRuntime().availableProcessors()

    override fun getItems(): List<CpuCoreInfo> = (0 until size()).mapNotNull { readCore(it) }

    private fun readCore(index: Int): CpuCoreInfo? {
        val dir = "/sys/devices/system/cpu/cpu$index/cpufreq"
        val current = readFrequency("$dir/scaling_cur_freq") ?: return null
        return CpuCore(index, readFrequency("$dir/cpuinfo_min_freq") ?: 0, readFrequency("$dir/cpuinfo_max_freq") ?: current, current)
    }

    private fun readFrequency(path: String): Int? = try {
        File(path).readText().trim().toInt()
    } catch (e: Exception) {
        null
    }

    private class CpuCore(private val index: Int, private val min: Int, private val max: Int, private val current: Int) : CpuCoreInfo {
        override fun getOptionalValue(): Int? = null
        override fun getMin(): Int = min
        override fun getMax(): Int = max
        override fun getCurrent(): Int = current
        override fun getQuality(): Int = index
        override fun getCoverage(): Double = CpuCoreInfo.CellSignalKt.computeCoverage(this)
        override fun toString(): String = "Core $index: $current ($min - $max)"
    }
}

/**
 * Memory as the serializers name it: available (totalBytes), total (totalCount), threshold (totalDuration) and
 * low (isAvailable).
 */
internal class MemoryStatusSource(context: Context) : ValueProvider<ThroughputStats> {
    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    override fun create(): ThroughputStats {
        val info = ActivityManager.MemoryInfo().also { activityManager.getMemoryInfo(it) }
        return object : ThroughputStats {
            override fun getTotalBytes(): Long = info.availMem
            override fun getTotalCount(): Long = info.totalMem
            override fun getTotalDuration(): Long = info.threshold
            override fun isAvailable(): Boolean = info.lowMemory
            override fun toString(): String = "Memory: ${info.availMem} of ${info.totalMem}"
        }
    }
}

/**
 * The data partition's sizes in bytes.
 */
internal class StorageStatusSource : StorageInfoProvider<StorageInfo> {
    override fun getValue(): StorageInfo {
        val stat = StatFs(Environment.getDataDirectory().path)
        return object : StorageInfo {
            override fun getTotal(): Long = stat.blockCountLong * stat.blockSizeLong
            override fun getFree(): Long = stat.freeBlocksLong * stat.blockSizeLong
            override fun getAvailable(): Long = stat.availableBlocksLong * stat.blockSizeLong
            override fun toString(): String = "Storage: ${getAvailable()} of ${getTotal()}"
        }
    }
}
