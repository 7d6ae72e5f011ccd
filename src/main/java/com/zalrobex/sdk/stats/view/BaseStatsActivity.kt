/*
 * Shows the last seven days as swipeable pages, one per day, each page built by the subclass
 * through createDailySummaryView and given the global and section aggregation plus its date.
 * onCreate sets the layout and toolbar title, then loadData builds the date list off the UI thread
 * and installs a fresh DailySummaryAdapter back on the UI thread. latestCurrentItem is shared
 * between the page-change listener and loadData, so refreshData rebuilds the pages but reopens
 * whichever day was last selected.
 */
package com.zalrobex.sdk.stats.view

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.view.utils.DailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import java.util.concurrent.Future

abstract class BaseStatsActivity<DATA : Any, ADAPTER : RecyclerView.Adapter<*>> : AppCompatActivity() {

    open val globalAggregation: Aggregation
        get() = Aggregation.Daily

    open val sectionAggregation: Aggregation
        get() = Aggregation.Hourly

    /**
     * Like the other lazy views, this resolves through findViewById, so it is only usable after
     * setContentView in onCreate.
     */
    val topContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.activityTopContainer) }
    private val dailyContentView: View by lazy { findViewById<View>(R.id.dailyContent) }

    private val viewpager: ViewPager by lazy {
        findViewById<ViewPager>(R.id.statViewPager).apply {
            resources.apply {
                // The 8dp gap between pages is converted to pixels with the screen density and
                // rounded to a whole pixel.
                pageMargin = Math.round(TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    displayMetrics
                ))
            }
            setPageMarginDrawable(R.color.statTitle)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                
                override fun onPageSelected(position: Int) {
                    // Remembered so that a later loadData returns to this page instead of jumping
                    // back to today.
                    latestCurrentItem = position
                }
            })
        }
    }

    private val toolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.statToolbar) }

    /**
     * A value of -1 means no page has been chosen yet; the first loadData then replaces it with
     * the last index.
     */
    var latestCurrentItem = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_stats_activity)

        toolbar.apply {
            setTitle(getTitleResource())
        }


        // This first access to viewpager runs its lazy setup, which is why it must come after
        // setContentView.
        loadData(viewpager)
    }

    @StringRes
    abstract fun getTitleResource() : Int

    fun refreshData(){
        loadData(viewpager)
    }

    /**
     * Every call replaces the adapter, so all pages are recreated with new views; the returned
     * Future is ignored by both callers.
     */
    private fun loadData(viewPager: ViewPager): Future<Unit> {
        return getLastNDayList {
            viewPager.apply {
                adapter = DailySummaryAdapter(::createDailySummaryView, globalAggregation,
                        sectionAggregation, it,
                        {
                            // The previous and next buttons on a page move the pager by one
                            // position from wherever it currently is.
                            currentItem = (viewPager.currentItem - 1)
                        }, {
                    currentItem = (viewPager.currentItem + 1)
                })
                // With seven dates, the first load selects index 6, which is today because the
                // list is sorted oldest first.
                if (latestCurrentItem < 0) {
                    latestCurrentItem = it.size - 1
                }
                currentItem = latestCurrentItem
            }
        }
    }

    /**
     * For numDays 7, the list holds today's start of day minus 0 to 6 days, sorted by millis so
     * index 0 is six days ago.
     */
    private fun getLastNDayList(numDays: Int = 7, callback: (List<WeplanDate>) -> Unit) = doAsync {
        val todayAtStartOfDay = WeplanDateUtils.now().toLocalDate().withTimeAtStartOfDay()
        val dateList = (0 until numDays).map {
            WeplanDate(todayAtStartOfDay.minusDays(it))
        }.sortedBy { it.millis }

        // The callback changes views, so it is posted back to the UI thread.
        uiThread { callback(dateList) }
    }

    abstract fun createDailySummaryView(): DailySummaryView<DATA, ADAPTER>

    /**
     * Each instantiateItem builds a new view; the first page disables its left control and the
     * last its right, and a single date gets both.
     */
    private class DailySummaryAdapter<DATA : Any, ADAPTER : RecyclerView.Adapter<*>>(
        private val createView: () -> DailySummaryView<DATA, ADAPTER>,
        private val aggregationGlobal: Aggregation,
        private val aggregationSection: Aggregation,
        private val dateList: List<WeplanDate>,
        private val goPrevious: () -> Unit = {},
        private val goNext: () -> Unit = {}
                                                         ) : PagerAdapter() {

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return createView().apply {
                setNavigationCallbacks(goPrevious, goNext)
                setData(aggregationGlobal, aggregationSection, dateList[position])
                if (position == dateList.size - 1) {
                    disableRight()
                }
                if (position == 0) {
                    disableLeft()
                }
                container.addView(this)
            }
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun getCount(): Int = dateList.size

        // instantiateItem returns the page view itself, so a page matches only when it is that
        // same object.
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    }
}
