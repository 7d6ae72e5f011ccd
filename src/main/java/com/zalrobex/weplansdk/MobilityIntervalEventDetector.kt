/*
 * Infers mobility intervals from activity-recognition windows and from cell, location,
 * service-state and SIM events, and posts each finished interval as an event and to SyncHandler.
 * It alternates between two modes. While unlocked, sensor recognitions are counted into the open
 * interval (currentTracker) and into a candidate window (currentWindow); enough agreeing windows
 * close the interval. Once STILL or IN_VEHICLE is confirmed, a trigger handler is locked in,
 * sensors stop, and data events go to that handler until its onTriggered callback unlocks it and
 * turns sensors back on. Tracker and window are replaced, not reset, when an interval closes, and
 * registered listeners hear the tracker's mobility after each recognition and each lock.
 */
package com.zalrobex.weplansdk

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import java.util.EnumMap

/**
 * Detects [ActivityRecord].
 */
internal class MobilityIntervalEventDetector(
    private val eventDetectorProvider: EventDetectorProvider,
    private val repositoryProvider: SdkRepository,
    private val mobilityIntervalSettingsRepository: ObservableDataSource
): BaseEventSource<ActivityRecord>(), SnapshotListenerRegistry {

    /**
     * Turns each raw recognized activity into an inferred mobility using the tracker's settings;
     * its own detection runs only while paused.
     */
    private val mobilityDetector: CellMobilityInferer = CellMobilityInfererHolder.getEventDetector(eventDetectorProvider, repositoryProvider)
    /**
     * Started and given activityListener together, and detached and stopped together, by the two
     * sensor-monitoring methods below.
     */
    private val sensorWindowMonitor: Startable<ActivityRecognition> = eventDetectorProvider.getLightDetector() // Sensors

    /**
     * May start null; updated on every location event after the speed check, and copied into each
     * new window.
     */
    private var lastLocation: LocationModel? = eventDetectorProvider.getSimDetector().currentData?.sample
    /**
     * Candidate for the next mobility: its start and how many consecutive recognitions agreed;
     * UNINITIALIZED marks an empty placeholder.
     */
    private var currentWindow: MobilityWindowCounter = MobilityWindowCounter(
        DetectedActivity.UNINITIALIZED, lastLocation = lastLocation
    )
    private var currentTracker: MobilityIntervalTracker =
        MobilityIntervalTracker(currentWindow, mobilityIntervalSettingsRepository.getSettings())

    /**
     * NoOpHandler means unlocked; any other handler receives every data event until it fires
     * onTriggered.
     */
    private var mobilityTrigger: MobilityEventHandler = MobilityEventHandler.NoOpHandler

    /**
     * Routes changes of the four listed model types to onDataChanged; created on first use.
     */
    private val sensorDetectorProvider = lazy {
        EventController(
            detectorProvider = eventDetectorProvider,
            eventList = listOf(
                ModelType.CellStatusField,
                ModelType.LocationField,
                ModelType.ServiceStateField,
                ModelType.SimField
            ),
            eventCallback = { onDataChanged(it) }
        )
    }

    private fun notifyMobilityInterval(interval: ActivityEvent) {
        // Snapshots whose dominant count is UNINITIALIZED, such as one from the initial
        // placeholder window, are never posted.
        if (interval.activity == DetectedActivity.UNINITIALIZED) return

        Logger.info("Notifying mobility ${interval.activity} interval from ${WeplanDateUtils.format(interval.startDate)} to ${WeplanDateUtils.format(interval.lastUpdate)}")

        postEvent(interval)
        SyncHandler.onMobilityIntervalChanged(interval)
    }

    private val sensorDetectorListener: EventController by sensorDetectorProvider
    private val activityListenerProvider = lazy {
        // Forwards each recognition to onActivityEvent; errors are ignored.
        object: NamedSource<ActivityRecognition> {
            override fun emit(event: ActivityRecognition) = onActivityEvent(event)
            override fun notifyError(error: SdkError) {}
            override fun getName(): String? = null
        }
    }

    private val activityListener: NamedSource<ActivityRecognition> by activityListenerProvider

    private val triggerListenerProvider = lazy {
        object: MobilityEventHandler.MobilityCallback {
            override fun onTriggered() {
                mobilityTrigger = MobilityEventHandler.NoOpHandler
                // Counter 0 keeps the current mobility but makes the window collect its full count
                // of recognitions again after unlocking.
                currentWindow = MobilityWindowCounter(currentWindow.mobility, dateStart = WeplanDateUtils.now(), counter = 0, lastLocation = lastLocation)
                Logger.info("Trigger detected! enabling sensors")
                enableSensorWindowMonitoring()
            }
        }
    }

    private val triggerListener: MobilityEventHandler.MobilityCallback by triggerListenerProvider

    private val isTriggerLocked: Boolean
        get() = mobilityTrigger !is MobilityEventHandler.NoOpHandler

    private val mobilityListenerProvider: Lazy<NamedSource<ActivityRecord>> = lazy { NoOpListenerFactory.NoOpMobilityListener() }
    private val mobilityListener: NamedSource<ActivityRecord> by mobilityListenerProvider

    private val mobilityListeners = mutableListOf<MobilityChangeListener>()

    /**
     * Confirms the initial window's UNINITIALIZED as the tracker's mobility.
     */
    init {
        currentTracker.setMobility()
    }

    private fun onActivityEvent(recognition: ActivityRecognition) {

        val mobilityInferValue = mobilityDetector.inferMobility(recognition.activity, currentTracker.settings)
        SyncHandler.onSensorDataWindow(recognition, mobilityInferValue)
        val mobility = mobilityInferValue.activity

        Logger.info("Detected Mobility $mobility")

        currentTracker.countMobility(mobility)

        // Example with minWindowsForMobilityChange 3 and tracker STILL: three IN_VEHICLE
        // recognitions build a new window at 1, then 2, then 3, which completes it and closes the
        // STILL interval through adjustInterval.
        if (currentTracker.mobility != mobility) {

            if (currentWindow.mobility == mobility) {
                currentWindow.counter++
                Logger.info("Increasing mobility ${currentWindow.mobility} counter of next window to ${currentWindow.counter}")
                if (isWindowComplete(currentWindow)) {
                    // Window completed
                    notifyStillWindow(force = true)
                    adjustInterval()
                }
            } else {
                Logger.info("Creating next mobility $mobility window ")
                currentWindow = MobilityWindowCounter(mobility, dateStart = recognition.date, lastLocation = lastLocation)
            }
        } else {
            // Same mobility
            val counter = if (mobility == currentWindow.mobility) currentWindow.counter + 1 else 1
            currentWindow = MobilityWindowCounter(mobility, dateStart = recognition.date, counter = counter, lastLocation = lastLocation)

            Logger.info("Same mobility ${currentWindow.mobility} window increase counter to ${currentWindow.counter}")
            notifyStillWindow(force = false)
        }

        notifyListeners()
    }

    private fun onMobilityChanged(mobility: DetectedActivity) {

        // Only STILL and IN_VEHICLE get a handler; every other mobility leaves the detector
        // unlocked and changes nothing more here.
        mobilityTrigger = when (mobility) {
            DetectedActivity.UNKNOWN,
            DetectedActivity.RUNNING,
            DetectedActivity.TILTING,
            DetectedActivity.ON_FOOT,
            DetectedActivity.WALKING,
            DetectedActivity.ON_BICYCLE,
            DetectedActivity.UNINITIALIZED -> {
                MobilityEventHandler.NoOpHandler
            }
            DetectedActivity.STILL -> {
                MobilityEventHandler.StillStateHandler(eventDetectorProvider, currentTracker.settings)
            }
            DetectedActivity.IN_VEHICLE -> {
                MobilityEventHandler.InVehicleStateHandler(eventDetectorProvider)
            }
        }

        if (isTriggerLocked) {
            Logger.info("Locking Mobility trigger in ${mobilityTrigger.state}")
            disableSensorMonitoring()

            val lockMobility: DetectedActivity = mobilityTrigger.state
            // The open interval is closed only when the locked state disagrees with the given
            // mobility and is not UNKNOWN; the mobility is then confirmed on whichever tracker is
            // current.
            if (lockMobility != mobility && lockMobility != DetectedActivity.UNKNOWN) {
                Logger.info("Closing Interval ${mobilityTrigger.state} in favor of $mobility")
                adjustInterval()
            }

            currentTracker.setMobility(mobility)

            notifyListeners()
        }
    }

    private fun onMobilityDetectedAt(mobility: DetectedActivity, location: LocationModel) {

        // The old snapshot is built before its tracker is replaced; its end is now unless a window
        // was already closed into it.
        if (currentTracker.mobility != mobility) {
            val interval = currentTracker.buildSnapshot()

            // Counter 0 starts the new tracker's count for this mobility at zero while seeding its
            // location list with the triggering fix.
            currentWindow = MobilityWindowCounter(mobility, counter = 0, lastLocation = location)
            currentTracker = MobilityIntervalTracker(currentWindow,mobilityIntervalSettingsRepository.getSettings())

            notifyMobilityInterval(interval)
        }

        // Locking is skipped while a handler is already locked, so a locked state is not replaced
        // here.
        if (!isTriggerLocked) {
            onMobilityChanged(mobility)
        }
    }

    private fun checkLocationSpeed(location: LocationModel) {
        // On the first fix it is compared with itself, giving zero elapsed time and no check.
        val lastLocation = this.lastLocation ?: location
        val deltaTo = location.getDistanceTo(lastLocation)
        val elapsedSeconds = (location.date.millis - lastLocation.date.millis) / 1000.0
        if (elapsedSeconds <= 0) return
        // Compares the speed between consecutive fixes with the configured threshold.
        if (deltaTo / elapsedSeconds > currentTracker.settings.triggerLockGpsSpeed) {
            onMobilityDetectedAt(DetectedActivity.IN_VEHICLE, location)
        }
    }

    private fun addLocation(location: LocationModel) {
        // Runs before lastLocation is updated so the speed is measured against the previous fix.
        checkLocationSpeed(location)
        lastLocation = location
        currentTracker.addLocation(location)
        // The identity check avoids a duplicate when the speed check just built a window seeded
        // with this same fix.
        if (currentWindow.locations.lastOrNull() !== location) currentWindow.locations.add(location)
    }

    private fun isWindowComplete(window: MobilityWindowCounter): Boolean {
        return window.counter >= mobilityIntervalSettingsRepository.getSettings().minWindowsForMobilityChange
    }

    private fun onDataChanged(data: Any) {

        // The handler is read after addLocation, so a lock set by the speed check already receives
        // this location.
        val (handlerCallback, eventValue) = when(data) {
            is LocationHolder -> {
                addLocation(data.sample)
                mobilityTrigger to data.sample
            }
            is MultiSimEvent<*> -> {
                // SIM-scoped events are unwrapped to their latest event before reaching the
                // handler.
                mobilityTrigger to data.latestEvent
            }
            else -> {
                mobilityTrigger to data
            }
        }

        handlerCallback.handleEvent(eventValue, triggerListener)
    }

    private fun notifyStillWindow(force: Boolean) {

        with(currentWindow) {
            // Only STILL windows lock here; force skips the threshold check once a window has
            // completed.
            if (force || counter >= currentTracker.settings.minWindowsForMobilityChange) {
                if (mobility == DetectedActivity.STILL) {
                    onMobilityChanged(mobility)
                }
            }
        }
    }

    private fun adjustInterval() {

        Logger.info("Adjusting mobility ${currentTracker.mobility} interval ")

        // Removes the candidate window's recognitions from the old interval and ends it at the
        // window's start. Example: tracker IN_VEHICLE 3, window IN_VEHICLE 3 leaves 0 in the old
        // interval, and the new tracker starts with IN_VEHICLE 3.
        currentTracker.closeWindow(currentWindow)
        val interval = currentTracker.buildSnapshot()

        currentTracker = MobilityIntervalTracker(
            newMobilityInterval = currentWindow,
            mobilityIntervalSettings = mobilityIntervalSettingsRepository.getSettings()
        )

        // The new tracker shares this window's location list, so a fresh placeholder keeps later
        // window locations separate.
        currentWindow = MobilityWindowCounter(
            DetectedActivity.UNINITIALIZED, lastLocation = lastLocation
        )

        notifyMobilityInterval(interval)
    }

    // --- Sensor Monitoring ---

    private fun disableSensorMonitoring() {
        Logger.info("Disabling Sensor Window Monitoring")
        // Detaching before stopping means no late recognition reaches onActivityEvent after stop.
        sensorWindowMonitor.detachListener(activityListener)
        sensorWindowMonitor.stop()
    }

    private fun enableSensorWindowMonitoring() {
        Logger.info("Enabling Sensor Window Monitoring")
        // Starting before attaching means the listener only joins an already running monitor.
        sensorWindowMonitor.start()
        sensorWindowMonitor.attachListener(activityListener)
    }

    // Monitoring starts as a resume: sensors on, cell and location detectors off
    override fun startMonitoring() = onSnapshotResume()

    override fun stopMonitoring() {
        disableSensorMonitoring()
        // EventController's start() detaches its callback from the cell and location detectors.
        sensorDetectorListener.start()
        mobilityDetector.stopDetection()
    }

    // --- SnapshotListenerRegistry ---

    private fun notifyListeners() {
        mobilityListeners.forEach {
            it.onMobilityChanged(currentTracker.mobility)
        }
    }

    override fun register(inferredMobilityListener: MobilityChangeListener) {
        // Duplicates are ignored; mobilityListener is attached on each call while at least one
        // listener is registered.
        if (!mobilityListeners.contains(inferredMobilityListener)) {
            mobilityListeners.add(inferredMobilityListener)
        }

        if (mobilityListeners.isNotEmpty()) {
            Logger.info("Starting Mobility Interval Event Detector")
            attachListener(mobilityListener)
        }
    }

    override fun unregister(inferredMobilityListener: MobilityChangeListener) {
        if (mobilityListeners.contains(inferredMobilityListener)) {
            mobilityListeners.remove(inferredMobilityListener)
        }

        // mobilityListener is detached only when the last listener has left.
        if (mobilityListeners.isEmpty()) {
            Logger.info("Stoping Mobility Interval Event Detector")
            detachListener(mobilityListener)
        }
    }

    /**
     * Sensors on; the data controller and the mobility detector off.
     */
    override fun onSnapshotResume() {
        enableSensorWindowMonitoring()
        sensorDetectorListener.stop()
        mobilityDetector.stopDetection()
    }

    /**
     * The reverse of resume: sensors off, data events and the mobility detector on.
     */
    override fun onSnapshotPause() {
        disableSensorMonitoring()
        sensorDetectorListener.start()
        mobilityDetector.startDetection()
    }

    override val currentData: ActivityRecord? get() {
        // Built fresh on each read, so its end date is the current time unless a window was closed
        // into it.
        return currentTracker.buildSnapshot()
    }
    // --- DataClasses ---

    private class MobilityIntervalTracker(newMobilityInterval: MobilityWindowCounter, private val mobilityIntervalSettings: MobilityIntervalSettings) {

        /**
         * Set only by closeWindow; used as the snapshot end and as the cutoff for its locations.
         */
        private var intervalStart: WeplanDate? = null
        private var confirmedMobility: DetectedActivity? = null
        private val currentWindow = newMobilityInterval
        /**
         * The same list object as the seeding window's, so locations added to either appear in
         * both.
         */
        private val locations = newMobilityInterval.locations
        val settings: MobilityIntervalSettings
            get() = mobilityIntervalSettings
        private val startDate: WeplanDate = WeplanDate(currentWindow.dateStart.millis)
        /**
         * Per-mobility recognition counts, seeded with the window's mobility and counter.
         */
        private val mobilityCounter = EnumMap<DetectedActivity, Int>(DetectedActivity::class.java)
            .apply {
                this[currentWindow.mobility] = currentWindow.counter
            }

        val mobility: DetectedActivity
            get() = confirmedMobility ?: dominantMobility()

        private fun dominantMobility(): DetectedActivity {
            // EnumMap iterates in declaration order, so ties go to the earlier constant; an empty
            // map yields UNKNOWN.
            return mobilityCounter.maxByOrNull { it.value }?.key ?: DetectedActivity.UNKNOWN
        }

        fun countMobility(inferredMobility: DetectedActivity) {
            with(mobilityCounter) {
                val counter = mobilityCounter[inferredMobility] ?: 0
                set(inferredMobility, counter + 1)
            }
        }

        fun addLocation(location: LocationModel) {
            if (locations.lastOrNull() !== location) locations.add(location)
        }

        fun closeWindow(next: MobilityWindowCounter) {
            with(mobilityCounter) {
                // A mobility missing from the map yields 0 after the subtraction.
                val fullWindowCounter = this[next.mobility] ?: next.counter
                this[next.mobility] = fullWindowCounter - next.counter
                intervalStart = next.dateStart
            }
        }

        fun setMobility(newMobilityStatus: DetectedActivity = dominantMobility()) {
            confirmedMobility = newMobilityStatus
        }

        fun buildSnapshot(): ActivityEvent {
            val endDate = intervalStart ?: WeplanDateUtils.now()
            // Keeps only fixes taken up to the interval end, so later ones stay with the next
            // interval.
            val snapshotLocations = locations.filter { it.date.millis <= endDate.millis }
            return MobilityWindowSnapshot(
                startDate = startDate,
                endDate = endDate,
                mobilityStatusMapCounter = mobilityCounter,
                locationList = snapshotLocations
            )
        }
    }

    /**
     * The counter defaults to 1 because a window is created by the recognition that starts it.
     */
    private class MobilityWindowCounter(
        val mobility: DetectedActivity,
        val dateStart: WeplanDate = WeplanDateUtils.now(),
        var counter: Int = 1,
        lastLocation: LocationModel?
    ) {
        val locations = mutableListOf<LocationModel>()

        init {
            // Seeding with the last known fix gives each window a starting location when one
            // exists.
            if (lastLocation != null) locations.add(lastLocation)
        }
    }

    private class MobilityWindowSnapshot(
        private val startDate: WeplanDate,
        private val endDate: WeplanDate,
        mobilityStatusMapCounter: Map<DetectedActivity, Int>,
        locationList: List<LocationModel>) : ActivityEvent {

        private val mobility: DetectedActivity
        override fun getStartDate(): WeplanDate = startDate
        override fun getActivity(): DetectedActivity = mobility
        override fun getLastUpdate(): WeplanDate = endDate

        private val counter: Int

        override fun toString(): String {
            return "MobilityWindow: $mobility ($counter) "
        }

        init {
            // The dominant entry is computed once here, so later changes to the tracker's map do
            // not alter this snapshot; an empty map gives UNKNOWN with count 0.
            val dominantEntry = mobilityStatusMapCounter.maxByOrNull { entry -> entry.value }
            mobility = dominantEntry?.key ?: DetectedActivity.UNKNOWN
            counter = dominantEntry?.value ?: 0
            mobilityStatusMapCounter[DetectedActivity.UNKNOWN]
            mobilityStatusMapCounter[DetectedActivity.STILL]
            mobilityStatusMapCounter[DetectedActivity.WALKING]
            mobilityStatusMapCounter[DetectedActivity.IN_VEHICLE]
        }
    }
}
