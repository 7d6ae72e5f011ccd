/*
 * Wraps an asynchronous cell info request in a blocking Future. Each get call starts a request on
 * a fresh single-thread executor, and the callback stores the cells and releases a one-count latch
 * that get waits on. A failed request falls back to the last known cell info. cancel releases the
 * same latch, so isDone becomes true either way.
 */
package com.zalrobex.weplansdk

import android.annotation.SuppressLint
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import androidx.annotation.RequiresApi
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class CellInfoFuture(private val telephonyManager: TelephonyManager): Future<List<CellInfo>> {

    /**
     * Starts at one; reaching zero marks the future done, whether through a delivered result or
     * through cancel.
     */
    private val latch = CountDownLatch(1)
    private var cancelled = false

    @RequiresApi(29)
    @SuppressLint("MissingPermission")
    private fun requestCellInfo(callback: (List<CellInfo>) -> Unit) {
        val executor = Executors.newSingleThreadExecutor()
        telephonyManager.requestCellInfoUpdate(executor,
            object: TelephonyManager.CellInfoCallback() {
                override fun onCellInfo(cellInfo: MutableList<CellInfo>) {
                    // Each request creates its own executor, so shutting it down here lets its
                    // thread end once this callback returns.
                    executor.shutdown()
                    callback(cellInfo)
                }

                // On failure, fall back to the last known cell info
                @SuppressLint("MissingPermission", "NewApi")
                override fun onError(errorCode: Int, detail: Throwable?) {
                    executor.shutdown()
                    callback(telephonyManager.allCellInfo ?: emptyList())
                }
            }
        )
    }

    @SuppressLint("NewApi", "MissingPermission")
    override fun get(): List<CellInfo> {
        var result: List<CellInfo>? = emptyList()
        requestCellInfo {
            result = it
            latch.countDown()
        }
        latch.await()
        return result ?: telephonyManager.allCellInfo ?: emptyList()
    }

    @SuppressLint("NewApi", "MissingPermission")
    override fun get(timeout: Long, unit: TimeUnit): List<CellInfo> {
        var result: List<CellInfo>? = null
        requestCellInfo {
            result = it
            Logger.info("Got Cells trough callback")
            latch.countDown()
        }
        // If the wait times out, result is still null, so the return falls back to the last known
        // cell info and then to an empty list.
        latch.await(timeout, unit)

        return result ?: telephonyManager.allCellInfo ?: emptyList()
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        return if(!isDone) {
            latch.countDown()
            cancelled = true
            true
        } else
            false
    }

    override fun isCancelled(): Boolean = cancelled

    override fun isDone(): Boolean = latch.count == 0L
}
