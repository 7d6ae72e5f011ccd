/*
 * Gives subclasses a FrameLayout base for a daily statistics panel. The panel layout is inflated
 * when the view is constructed. setData shows a loading state and a title, asks the subclass for
 * rows through getData, and in its callback either installs a subclass-built adapter or shows the
 * empty view. setNavigationCallbacks connects the arrows and the header to the caller's actions.
 * Child views are found lazily, so each lookup happens only after init has inflated the layout.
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
import com.zalrobex.sdk.stats.view.location.cell.Filter
import com.zalrobex.utils.date.WeplanDate
import org.zakariya.stickyheaders.StickyHeaderLayoutManager

abstract class BackdropDailySummaryView<MODEL, DATA : Any, ADAPTER : RecyclerView.Adapter<*>> constructor(context: Context) :
    FrameLayout(context) {

    private val backdropContentHeader: View by lazy {
        findViewById<View>(R.id.backdropContentHeader)
    }

    private var toogleBackdropContent: () -> Unit = {}

    private val title: TextView by lazy { findViewById<TextView>(R.id.backdropContentTitle) }
    private val emptyView: View by lazy { findViewById<View>(R.id.backdropEmptyView) }
    private val progress: WeplanProgress by lazy { findViewById<WeplanProgress>(R.id.dailyProgress) }
    private val arrowLeft: ImageView by lazy { findViewById<ImageView>(R.id.dailyArrowLeft) }
    private val arrowRight: ImageView by lazy { findViewById<ImageView>(R.id.dailyArrowRight) }

    /**
     * Holds the list from the latest getData callback. It starts empty, and each load replaces it.
     */
    var loadedData: List<DATA> = ArrayList()
        private set

    /**
     * Inflates the layout and attaches it to this view, before any lazy child lookup can run.
     */
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.backdrop_daily_view, this, true)
    }

    fun disableLeft() {
        // INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
        arrowLeft.visibility = View.INVISIBLE
    }

    fun disableRight() {
        arrowRight.visibility = View.INVISIBLE
    }

    /**
     * getSummaryLayoutManager is called only on first access, so an override applies once per
     * instance.
     */
    private val recyclerView by lazy {
        val recyclerViewMenu = findViewById<RecyclerView>(R.id.backdropRecyclerView)
        recyclerViewMenu.layoutManager = getSummaryLayoutManager()
        recyclerViewMenu
    }

    open fun getSummaryLayoutManager(): RecyclerView.LayoutManager {
        return StickyHeaderLayoutManager()
    }

    fun setData(
        aggregationGlobal: Aggregation,
        aggregationSection: Aggregation,
        date: WeplanDate,
        filter: Filter<MODEL>,
        callback: (Long) -> Unit
    ) {
        progress.loading = true
        // The title comes from the global aggregation, while the adapter uses the section
        // aggregation.
        title.text = aggregationGlobal.format(date)
        getData(aggregationGlobal, aggregationSection, date, filter) {
            loadedData = it
            progress.loading = false
            // An empty result leaves the recycler's current adapter as it is and only shows the
            // empty view.
            if (it.isNotEmpty()) {
                recyclerView.adapter = getAdapter(aggregationSection, it)
                emptyView.visibility = View.GONE
            } else {
                emptyView.visibility = View.VISIBLE
            }
            // The caller receives the requested date's millis whether or not any rows were found.
            callback.invoke(date.millis)
        }
    }

    /**
     * Each call replaces the click listeners set by the previous call.
     */
    fun setNavigationCallbacks(goPrevious: () -> Unit, goNext: () -> Unit, toogleBackdropContent: () -> Unit) {
        arrowLeft.setOnClickListener {
            goPrevious()
        }
        arrowRight.setOnClickListener {
            goNext()
        }
        backdropContentHeader.setOnClickListener {
            toogleBackdropContent()
        }
    }

    /**
     * setData calls this only with a non-empty list.
     */
    abstract fun getAdapter(aggregationSection: Aggregation, dataList: List<DATA>): ADAPTER

    /**
     * Implementations must invoke the callback for loading to end, and on the main thread, because
     * the callback updates views.
     */
    abstract fun getData(
        aggregationGlobal: Aggregation,
        aggregationSection: Aggregation,
        date: WeplanDate,
        filter: Filter<MODEL>,
        callback: (List<DATA>) -> Unit
    )
}
