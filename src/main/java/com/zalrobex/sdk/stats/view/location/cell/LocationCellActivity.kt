/*
 * Draws located cell measurements on a map, adds carrier tower markers, and narrows what is shown
 * with a combined filter. Each page of data is flattened into circles, which are drawn at once.
 * The towers for those cells are fetched in the background, and their markers are added later on
 * the UI thread. The filter first asks the filter menu view, then applies three toggled selections
 * held in the activity: tower (set by marker clicks), hour (set by date clicks) and event (set by
 * event clicks). Each toggle calls refreshData, so the whole map is redrawn.
 */
package com.zalrobex.sdk.stats.view.location.cell

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.carrier.CarrierRepository
import com.zalrobex.sdk.stats.domain.cell.CellStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.location.cell.LocationCellStat
import com.zalrobex.sdk.stats.repository.carrier.CarrierRepositoryFactory
import com.zalrobex.sdk.stats.view.MapBackdropStatsActivity
import com.zalrobex.sdk.stats.view.SectionItem
import com.zalrobex.sdk.stats.view.location.getHue
import com.zalrobex.sdk.stats.view.location.toMapCircleOptions
import com.zalrobex.sdk.stats.view.utils.BackdropDailySummaryView
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.date.WeplanInterval
import com.zalrobex.utils.logger.Logger
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import java.util.concurrent.Future

internal class LocationCellActivity: MapBackdropStatsActivity<LocationCellStat, SectionItem<WeplanDate, LocationCellStat>, LocationCellStatAdapter>()
{

    /**
     * Lazy, because the repository is created with the activity as its context.
     */
    private val carrierRepository: CarrierRepository by lazy { CarrierRepositoryFactory.create(this) }

    override val titleResource: Int get() = R.string.stat_location_cell

    /**
     * Lazy, so the view is looked up only after the layout exists.
     */
    private val locationFilterView: Filter<LocationCellStat> by lazy { findViewById<LocationCellFilterMenu>(R.id.locationCellFilterMenu) }
    override val filter: Filter<LocationCellStat> get() = locationFilter
    /**
     * The checks short-circuit in this order: menu view, tower, hour, event. A selection that is
     * null accepts every item.
     */
    private val locationFilter: Filter<LocationCellStat> by lazy {
        object: Filter<LocationCellStat> {
            override fun addFilterChangeListener(listener: Filter.FilterChangeListener) {
                locationFilterView.addFilterChangeListener(listener)
            }

            override fun removeFilterChangeListener(listener: Filter.FilterChangeListener) {
                locationFilterView.removeFilterChangeListener(listener)
            }

            override fun isValid(locationCellFilter: LocationCellStat): Boolean {
                if (!locationFilterView.isValid(locationCellFilter)) return false
                val validTowerFilter = filterTowerCellIdNonEncripted
                    ?.run {
                        this == locationCellFilter.cellDataStat?.identity?.nonEncriptedCellId
                    }
                    ?: true
                if (!validTowerFilter) return false


                // Both ends are inclusive; the end millisecond is the hour's last millisecond.
                val validDateFilter = intervalToFilter
                    ?.run {
                        val dateToCheck = locationCellFilter.date.millis
                        dateToCheck >= startMillis && dateToCheck <= endMillis
                    } ?: true

                if (!validDateFilter) return false

                val eventIdValid = eventIdToFilter?.run {
                    locationCellFilter.eventId == this
                } ?: true

                return eventIdValid
            }
        }
    }

    /**
     * Holds the toggled date selection, which is null when no date is selected.
     */
    private var dateToFilter: WeplanDate? = null

    /**
     * Recomputed on every read. For example, a date at 14:37 gives the interval 14:00:00.000 to
     * 14:59:59.999.
     */
    private val intervalToFilter: WeplanInterval?
        get() = dateToFilter
            ?.toLocalDate()
            ?.withTimeAtStartOfHour()
            ?.run {
                WeplanInterval(
                    startMillis = millis,
                    endMillis = plusHours(1).minusMillis(1).millis
                )
            }

    /**
     * Holds the selected tower's cell id, which comes from a marker tag.
     */
    private var filterTowerCellIdNonEncripted: String? = null

    /**
     * Holds the selected event id, or null when no event is selected.
     */
    private var eventIdToFilter: Int? = null

    override fun createDailySummaryView(): BackdropDailySummaryView<LocationCellStat, SectionItem<WeplanDate, LocationCellStat>, LocationCellStatAdapter> {
        // Any date click while a date is selected clears the selection, even if the clicked date
        // is different; the log message reports which way the toggle went.
        return LocationCellDailyView(
            context = this,
            dateCallback = { dateFilter ->

                dateToFilter =
                    if (dateToFilter == null) dateFilter
                    else null

                val message =
                    if (dateToFilter == null) "Deselect date ${WeplanDateUtils.formatDateTime(dateFilter)}"
                    else "Filtering date ${WeplanDateUtils.formatDateTime(dateFilter)}"

                Logger.info("Date Filter Click: $message")
                refreshData()
            },
            eventCallback = {
                it.eventId?.run {
                    // Only selecting an event moves the camera, to zoom 17 on its position. Any
                    // later event click clears the selection.
                    if (eventIdToFilter == null) {
                        eventIdToFilter = this
                        map.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    it.locationStat.latitude,
                                    it.locationStat.longitude
                                ),

                                17f
                            )
                        )
                    } else {
                        eventIdToFilter = null
                    }

                    Logger.info("Event Filter Click ${it.simConnectionStat.getSimOperatorName()} at ${WeplanDateUtils.formatDateTime(it.date)}")
                    refreshData()
                }
            }
        )
    }

    override fun onCurrentPageDataLoaded(dataList: List<SectionItem<WeplanDate, LocationCellStat>>) {
        // Clearing removes both circles and tower markers, so the towers must be requested again
        // below.
        map.clear()

        // Sorting by descending accuracy adds the large circles first, so smaller, more precise
        // circles are drawn on top of them.
        val locationList = dataList.unwind()
            .sortedByDescending { it.locationStat.accuracy }

        val locationInfoList = locationList
            .map {
                it.toMapCircleOptions(this)
            }

        locationInfoList
            .forEach { circleOptions ->
                map.addCircle(circleOptions)
            }

        // This only logs each distinct cell id; measurements without one show up as an empty
        // string.
        locationList
            .map { it.cellDataStat?.identity?.nonEncriptedCellId ?: "" }
            .distinct()
            .onEach { Logger.info("Cell: $it") }

        locationList
            .filter { it.cellDataStat != null }
            .mapNotNull { it.cellDataStat }
            .run {
                addTowers(this)
            }
    }

    /**
     * The tag is the cell id set in addTowers. Clicking the selected tower again clears the
     * filter. Returning true consumes the click, so the map's default marker behavior does not
     * run.
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        Logger.info("Marker Click")
        marker?.tag?.toString()
            ?.let {
                filterTowerCellIdNonEncripted = if (it != filterTowerCellIdNonEncripted) it else null
                Logger.info("Marker Click: $filterTowerCellIdNonEncripted")
                refreshData()
            }
        return true
    }

    /**
     * The carrier lookup runs inside doAsync, off the UI thread. Markers are added only in
     * uiThread, because the map must be changed on the UI thread.
     */
    private fun addTowers(locationCellStatList: List<CellStat<CellIdentityStat, CellSignalStat>>): Future<Unit> = doAsync {

        Logger.info("Requesting Cells from Carrier")
        val cellList = carrierRepository.getCarrierCellInfoList(locationCellStatList)
        Logger.info("Requested Cells from Carrier. Total = ${cellList.size}")

        uiThread {
            Logger.info("Printings Cells from Carrier. Total = ${cellList.size}")
            cellList.forEach {
                val options = MarkerOptions()
                    .position(LatLng(it.latitude, it.longitude))
                    .title("${it.cellType.readableName} (${it.cellIdNonEncripted})")
                    .flat(true)
                    .icon(BitmapDescriptorFactory.defaultMarker(it.cellIdNonEncripted.getHue()))

                map.addMarker(
                    options
                ).also {  cellMarker ->
                    cellMarker.rotation = it.azimuth.toFloat()
                    cellMarker.tag = it.cellIdNonEncripted
                }
            }
            Logger.info("Printed Cells from Carrier. Total = ${cellList.size}")
        }
    }

    override fun onPause() {
        super.onPause()
        // This pairs with onResume, so filter changes reach the activity only while it is in the
        // foreground.
        locationFilterView.removeFilterChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        locationFilterView.addFilterChangeListener(this)
    }

    /**
     * Flattens the sections into one list, keeping the section order and the item order within
     * each section.
     */
    fun <T: Any, L: SectionItem<out WeplanDate, T>> List<L>.unwind(): List<T> {
        return mutableListOf<T>().apply {
            this@unwind.forEach {
                addAll(it.sectionItems)
            }
        }
    }
}
