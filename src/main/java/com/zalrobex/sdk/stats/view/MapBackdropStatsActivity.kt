/*
 * An abstract activity that shows a map behind a bottom-sheet backdrop, which holds a pager with
 * one daily summary page per day for the last seven days. onCreate sets the layout and title,
 * builds the pager adapter from a day list computed in the background, half-expands the sheet and
 * asks for the map. Each page view is tagged with its position, so loadLocationData can find it
 * and pass its loaded data to onCurrentPageDataLoaded. That happens when a page is selected, or
 * when the selected page finishes loading. latestCurrentItem is shared by both paths and keeps the
 * selection when a filter change rebuilds the pages.
 */
package com.zalrobex.sdk.stats.view

import android.content.res.Resources
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.model.Aggregation
import com.zalrobex.sdk.stats.view.location.cell.Filter
import com.zalrobex.sdk.stats.view.utils.BackdropDailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.location.WeplanLocationManager
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.roundToInt

/**
 * Subclasses supply the title, the filter, the page view factory and how a page's loaded data is
 * shown on the map.
 */
abstract class MapBackdropStatsActivity<MODEL, DATA : Any, ADAPTER : RecyclerView.Adapter<*>> : AppCompatActivity(),
    OnMapReadyCallback, GoogleMap.OnMarkerClickListener, Filter.FilterChangeListener {

    /**
     * Assigned only in onMapReady, so reading it before the map callback throws.
     */
    lateinit var map: GoogleMap

    private val toolbar by lazy {
        with(findViewById<Toolbar>(R.id.statToolbar)) {
            inflateMenu(R.menu.location_cell_filter)
            // Only the open-filter item is handled; it opens the drawer from the end side.
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.action_open_filter -> {
                        drawerLayout.openDrawer(GravityCompat.END, true)
                        true
                    }
                    else -> false
                }
            }
            this
        }
    }

    private val viewpager by lazy {
        with(findViewById<ViewPager>(R.id.statViewPager)) {
            // Converts 8 dp into a whole number of pixels for the gap between pages.
            pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).roundToInt()
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                // Stores the position before loading, so a later pageLoaded callback for this page
                // passes the equality check in loadData.
                override fun onPageSelected(position: Int) {
                    latestCurrentItem = position
                    loadLocationData(position)
                }
            })
            this
        }
    }

    /**
     * Read only when the sheet is neither expanded nor collapsed; it picks the direction of the
     * next move and is flipped after each such move.
     */
    private var toogleContentUp = false

    private val drawerLayout by lazy { findViewById<DrawerLayout>(R.id.statDrawer) }
    private val backdropContent by lazy {
        findViewById<LinearLayout>(R.id.backdropContentLayout)
    }

    private val dailyContent by lazy {
        findViewById<View>(R.id.dailyContent)
    }

    open val globalAggregation: Aggregation
        get() = Aggregation.Daily
    open val sectionAggregation: Aggregation
        get() = Aggregation.Hourly

    abstract val titleResource: Int

    /**
     * -1 means no page has been chosen yet, and loadData then selects the last index, which is
     * today.
     */
    var latestCurrentItem: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_backdrop_stats_activity)
        // First access to toolbar runs its lazy setup, which inflates the menu once.
        toolbar.setTitle(titleResource)
        loadData(viewpager)

        // The sheet starts half expanded, so toogleBackdrop's first call goes to its else branch.
        FixedBottomSheetBehavior.from(backdropContent).state = BottomSheetBehavior.STATE_HALF_EXPANDED

        val fragment = supportFragmentManager.findFragmentById(R.id.map)
        (fragment as SupportMapFragment).getMapAsync(this@MapBackdropStatsActivity)
    }

    override fun onFilterUpdated() {
        refreshData()
    }

    private fun getLastNDayList(n: Int = 7, callback: (List<WeplanDate>) -> Unit) = doAsync {
        val currentDate = WeplanDateUtils.now().toLocalDate().withTimeAtStartOfDay()
        // With n = 7, this builds today and the six days before it, then sorts by millis so the
        // oldest comes first and index 6 is today.
        val dayList = MutableList(n) { WeplanDate(currentDate.minusDays(it)) }.sortedBy { it.millis }
        uiThread { callback(dayList) }
    }

    override fun onMapReady(googleMap: GoogleMap) {

        map = googleMap
        // Top padding is 80 dp in pixels, 210 px at density 2.625.
        map.setPadding(0, 80.toPixels(), 0, 0)

        map.setOnMarkerClickListener(this)
        Logger.Log.info("Map Ready!")
        // set default position
        WeplanLocationManager.getLastLocation { location ->
            Logger.Log.info("Map Location Ready!")
            location?.let {
                Logger.Log.info("Map Location showing!")
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 17f))
            }
        }
    }

    /**
     * Sets a new adapter on every call, so a refresh recreates the pages with the current filter.
     */
    private fun loadData(pager: ViewPager) = getLastNDayList {
        pager.adapter = DailySummaryAdapter(
            filter = filter,
            createView = { createDailySummaryView() },
            aggregationGlobal = globalAggregation,
            aggregationSection = sectionAggregation,
            dateList = it,
            goPrevious = { pager.currentItem = pager.currentItem.dec() },
            goNext = { pager.currentItem = pager.currentItem.inc() },
            toogleBackdrop = { toogleBackdrop() },
            pageLoaded = { page ->
                if (latestCurrentItem == page) loadLocationData(page)
            }
        )
        // Keeps the page chosen before a refresh rather than jumping back to today.
        if(latestCurrentItem < 0) {
            latestCurrentItem = it.lastIndex
        }
        // Setting currentItem may fire onPageSelected, which loads data that might not be ready
        // yet; pageLoaded covers that case later.
        pager.currentItem = latestCurrentItem
    }

    fun refreshData() {
        loadData(viewpager)
    }

    internal fun loadLocationData(index: Int) {
        Logger.Log.info("Show Map load data")
        // If the page isn't instantiated yet or has no loaded data, only a log line is written.
        getPage(index)?.loadedData?.let {
            Logger.Log.info("Show Map data loaded")
            onCurrentPageDataLoaded(it)
        } ?: Logger.Log.info("Show Map data no info")
    }

    /**
     * The Int position is boxed and matched with equals against the tag set in instantiateItem.
     */
    private fun getPage(position: Int = latestCurrentItem) = viewpager.findViewWithTag<BackdropDailySummaryView<MODEL, DATA, ADAPTER>>(position)

    /**
     * Multiplies by the density and rounds, so 80 at density 2.625 gives 210 px.
     */
    private fun Int.toPixels() = (this * Resources.getSystem().displayMetrics.density).roundToInt()

    internal fun toogleBackdrop() {
        with(FixedBottomSheetBehavior.from(backdropContent)) {

            // Expanded or collapsed goes to half. Otherwise the sheet alternates: from half with
            // the flag false it collapses and sets the flag, the next call returns it to half, and
            // the one after expands it and clears the flag.
            when(state) {
                BottomSheetBehavior.STATE_EXPANDED -> this.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                BottomSheetBehavior.STATE_COLLAPSED -> this.state = BottomSheetBehavior.STATE_HALF_EXPANDED
                else -> {
                    if(toogleContentUp) {
                        this.state = BottomSheetBehavior.STATE_EXPANDED
                    } else {
                        this.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                    toogleContentUp = !toogleContentUp
                }
            }
        }
    }

    abstract fun createDailySummaryView(): BackdropDailySummaryView<MODEL, DATA, ADAPTER>
    abstract fun onCurrentPageDataLoaded(dataList: List<DATA>)
    abstract val filter: Filter<MODEL>

    /**
     * Holds one page per date and passes each page the shared navigation, backdrop and load
     * callbacks.
     */
    private class DailySummaryAdapter<MODEL, DATA : Any, ADAPTER: RecyclerView.Adapter<*>>(
        private val createView: () -> BackdropDailySummaryView<MODEL, DATA, ADAPTER>,
        private val aggregationGlobal: Aggregation,
        private val aggregationSection: Aggregation,
        private val dateList: List<WeplanDate>,
        private val goPrevious: () -> Unit = { },
        private val goNext: () -> Unit = { },
        private val toogleBackdrop: () -> Unit,
        private val filter: Filter<MODEL>,
        private val pageLoaded: (Int) -> Unit
    ) : PagerAdapter() {

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // Removes the page view returned by instantiateItem, which is also the key object.
            container.removeView(view as View)
        }

        override fun getCount() = dateList.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val summaryView = createView()
            summaryView.setNavigationCallbacks(goPrevious, goNext, toogleBackdrop)
            summaryView.setData(aggregationGlobal, aggregationSection, dateList[position], filter, { pageLoaded(position) })
            // The last page can't go forward and the first can't go back; with a single date, both
            // arrows are disabled.
            if(position == dateList.size.dec()) summaryView.disableRight()
            if(position == 0) summaryView.disableLeft()
            // This tag is what getPage looks up.
            summaryView.tag = position
            container.addView(summaryView)
            return summaryView
        }

        // The page view itself is the key object, so identity is enough.
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`
    }

}
