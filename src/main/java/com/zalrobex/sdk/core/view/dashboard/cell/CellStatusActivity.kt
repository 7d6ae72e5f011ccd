/*
 * Screen showing live cell status per SIM slot in a ViewPager. While resumed, it listens to a
 * multi-SIM event source and a carrier aggregation source and pushes their results into
 * CellSlotAdapter. A single-thread scheduler also asks the adapter every second to reload
 * neighbouring cells on the UI thread. On resume, each source's current data is replayed first so
 * pages fill before the next event; on pause, both listeners are detached and the scheduler stops.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.os.Bundle
import android.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.zalrobex.sdk.core.R
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.CellInfoSource
import com.zalrobex.weplansdk.CellStatusSource
import com.zalrobex.weplansdk.EventDetector
import com.zalrobex.weplansdk.MultiSimEvent
import com.zalrobex.weplansdk.NamedSource
import com.zalrobex.weplansdk.ResultStream
import com.zalrobex.weplansdk.SdkError
import com.zalrobex.weplansdk.getEventDetectorProvider
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class CellStatusActivity: AppCompatActivity() {

    private var refreshExecutor: ScheduledExecutorService? = null
    private val refreshTask: RefreshTask = RefreshTask()

    private val toolbar: Toolbar by lazy { findViewById(R.id.cellStatusToolbar) as Toolbar }

    /**
     * Creating the adapter also installs it on the ViewPager, so it must not be first requested
     * before setContentView has run in onCreate.
     */
    private val cellAdapter: Lazy<CellSlotAdapter> =
        lazy {
            CellSlotAdapter(this)
                .also {
                    getSlotViewPager().adapter = it
                }
        }

    private val slotViewPagerLazy: Lazy<ViewPager> =
        lazy { findViewById(R.id.cellStatusSlotViewPager) as ViewPager }

    /**
     * Errors from this source are ignored; only emitted values reach the adapter.
     */
    private val carrierAggregationListener: Lazy<NamedSource<CellInfoSource>> =
        lazy {
                object: NamedSource<CellInfoSource> {
                    override fun emit(result: CellInfoSource) {
                        getAdapter().updateCarrierAggregation(result)
                    }

                    override fun notifyError(sdkError: SdkError) {
                    }
                }
        }

    private val carrierAggregationSource: Lazy<EventDetector<CellInfoSource>> =
        lazy { getEventDetectorProvider().getAppDetector() }

    private fun getCarrierAggregationSource(): EventDetector<CellInfoSource> {
        return carrierAggregationSource.value
    }

    private fun getCarrierAggregationListener(): NamedSource<CellInfoSource> {
        return carrierAggregationListener.value
    }

    private fun getAdapter(): CellSlotAdapter {
        return cellAdapter.value
    }

    /**
     * Each event goes to the adapter, which decides whether to rebuild all pages or refresh one
     * slot. Errors are ignored.
     */
    private val multiSimListener: Lazy<NamedSource<MultiSimEvent<CellStatusSource>>> =
        lazy {
            object : NamedSource<MultiSimEvent<CellStatusSource>> {
                override fun emit(result: MultiSimEvent<CellStatusSource>) {
                    Logger.info("Event Received: $result")
                    getAdapter().updateEvents(result)
                }

                override fun notifyError(sdkError: SdkError) {}

            }
        }

    private val multiSimSource: Lazy<ResultStream<CellStatusSource>> =
        lazy { getEventDetectorProvider().getLocationDetector() }

    private fun getMultiSimSource(): ResultStream<CellStatusSource> {
        return multiSimSource.value
    }

    private fun getMultiSimListener(): NamedSource<MultiSimEvent<CellStatusSource>> {
        return multiSimListener.value
    }

    private fun getSlotViewPager(): ViewPager {
        return slotViewPagerLazy.value
    }

    private fun requestRefresh() {
        getAdapter().refreshSignal()
    }

    /**
     * Runs on the scheduler thread, so the adapter call is posted to the UI thread before any view
     * is touched.
     */
    private inner class RefreshTask: TimerTask() {
        override fun run() {
            Logger.info("Refreshing SignalStrength !!")
            runOnUiThread { requestRefresh() }
        }
    }

    /**
     * The null check stops repeated resumes from creating a second scheduler. The first refresh
     * runs immediately (delay 0), then once every second.
     */
    private fun startRefresh() {
        if (refreshExecutor == null) {
            refreshExecutor = Executors.newSingleThreadScheduledExecutor()
            refreshExecutor?.scheduleAtFixedRate(
                refreshTask,
                0L,
                1L,
                TimeUnit.SECONDS
            )
        }
    }

    /**
     * Shutting down stops further periodic runs. Clearing the field lets the next startRefresh
     * create a new executor.
     */
    private fun stopRefresh() {
        refreshExecutor?.shutdown()
        refreshExecutor = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.cell_status_activity)
    }

    override fun onPause() {
        super.onPause()
        // Detaches the same lazily created listener instances that onResume attached.
        getMultiSimSource().detachListener(getMultiSimListener())
        getCarrierAggregationSource().detachListener(getCarrierAggregationListener())
        stopRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Current data is pushed before attaching so the pager shows the last known state without
        // waiting for an emission; a null value is skipped.
        getMultiSimSource().data?.let { getAdapter().updateEvents(it) }
        getMultiSimSource().attachListener(getMultiSimListener())
        getCarrierAggregationSource().data?.let { getAdapter().updateCarrierAggregation(it) }
        getCarrierAggregationSource().attachListener(getCarrierAggregationListener())
        startRefresh()
    }
}
