/*
 * A screen block that shows one date's summary as a list and reloads on each setData call. Calling
 * setData shows the title and a loading state, then asks the subclass, through getData, for the
 * items and hands the result to getAdapter, or shows the empty view when there are none. The
 * arrows run whatever callbacks setNavigationCallbacks last stored, so it may be called before or
 * after setData. Subclasses choose the item type, the adapter and, optionally, the layout manager.
 */
package com.zalrobex.sdk.stats.view.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.utils.date.WeplanDate

import org.zakariya.stickyheaders.StickyHeaderLayoutManager

/**
 * MODEL is the item type getData delivers and getAdapter consumes; ADAPTER is the concrete adapter
 * the subclass builds from those items.
 */
abstract class DailySummaryView<MODEL, ADAPTER : RecyclerView.Adapter<*>>(
    context: Context
) : FrameLayout(context) {

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.daily_view,
            this,
            true
        )
    }

    val topContainer: FrameLayout by lazy {
        findViewById<FrameLayout>(R.id.statsTopContainer)
    }

    /**
     * Start as no-op lambdas so arrow taps before setNavigationCallbacks do nothing instead of
     * failing.
     */
    private var goPrevious: () -> Unit = {}
    private var goNext: () -> Unit = {}
    private val title: TextView by lazy {
        findViewById<TextView>(R.id.dailyPoiSummaryTextView)
    }

    private val emptyView: View by lazy {
        findViewById<View>(R.id.dailyPoiEmptyView)
    }

    private val progress: WeplanProgress by lazy {
        findViewById<WeplanProgress>(R.id.dailyProgress)
    }

    private val arrowLeft: ImageView by lazy {
        findViewById<ImageView>(R.id.dailyArrowLeft)
    }

    private val arrowRight: ImageView by lazy {
        findViewById<ImageView>(R.id.dailyArrowRight)
    }

    /**
     * Lazy, so the layout manager from getSummaryLayoutManager is attached on first access, which
     * happens inside the getData callback when data is not empty.
     */
    private val recyclerView: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.dailyPoiRecyclerView).apply {
            layoutManager = getSummaryLayoutManager()
        }
    }


    fun disableLeft() {
        // INVISIBLE, unlike GONE, keeps the arrow's space in the layout, so the title does not
        // shift.
        arrowLeft.visibility = View.INVISIBLE
    }

    fun disableRight() {
        arrowRight.visibility = View.INVISIBLE
    }

    open fun getSummaryLayoutManager(): RecyclerView.LayoutManager {
        return  StickyHeaderLayoutManager()
    }

    fun setData(aggregationGlobal: Aggregation, aggregationSection: Aggregation, date: WeplanDate) {
        progress.loading = true
        title.text = aggregationGlobal.format(date)
        // The listeners call the fields at click time rather than capturing them, so callbacks
        // replaced later still take effect.
        arrowLeft.setOnClickListener {
            goPrevious()
        }
        arrowRight.setOnClickListener {
            goNext()
        }
        // The callback may run later; the progress indicator stays loading until it is invoked.
        getData(aggregationGlobal, aggregationSection, date) { data ->
            progress.loading = false
            if (data.isNotEmpty()) {
                recyclerView.adapter = getAdapter(aggregationSection, data)
                emptyView.visibility = View.GONE
            } else {
                emptyView.visibility = View.VISIBLE
            }
        }
    }

    fun setNavigationCallbacks(goPrevious: () -> Unit, goNext: () -> Unit) {
        this.goPrevious = goPrevious
        this.goNext = goNext
    }

    abstract fun getData(
        aggregationGlobal: Aggregation,
        aggregationSection: Aggregation,
        date: WeplanDate,
        callback: (List<MODEL>) -> Unit
    )

    abstract fun getAdapter(aggregationSection: Aggregation, dataList: List<MODEL>): ADAPTER
}
