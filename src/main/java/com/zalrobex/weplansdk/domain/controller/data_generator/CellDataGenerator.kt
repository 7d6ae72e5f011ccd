/*
 * Tracks the cells the phone reports as registered, grouped by carrier identifier, so that voice
 * and data lookups can pick a cell for the voice or data SIM. The telephony callbacks (signal
 * strength, service state and cell info) write to shared mutable fields: the last signal strength,
 * the cell lists per carrier, the latest registered cell and the fallback flag. Lookups refresh
 * the cell list at most once per second, and only while coverage is on. Circuit switched fallback
 * is flagged when a carrier's data cell changes from LTE to another type during a refresh. The
 * network operator comes from the telephony operator string when it parses as MCC plus MNC, and
 * otherwise from the latest registered cell.
 */
package com.zalrobex.weplansdk.domain.controller.data_generator

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.telephony.CellInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyManager

import com.zalrobex.user.domain.network_operator.NetworkOperator
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable
import com.zalrobex.user.extension.getSafeCellInfoList
import com.zalrobex.user.repository.sim.SimRepositoryFactory
import com.zalrobex.user.repository.sim.datasource.PhoneSimSubscriptionDataSource
import com.zalrobex.user.utils.OSVersionUtils
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.domain.controller.DataGenerator
import com.zalrobex.weplansdk.domain.data.acquisition.model.Coverage
import com.zalrobex.weplansdk.domain.data.acquisition.model.LocationReadable
import com.zalrobex.weplansdk.domain.data.acquisition.model.NetworkCoverage
import com.zalrobex.weplansdk.domain.data.acquisition.repository.CoverageIdentifier
import com.zalrobex.weplansdk.domain.data.acquisition.repository.LocationIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.CellDataIdentifier
import com.zalrobex.weplansdk.domain.data.cell_data.model.CellDataReadable
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.CellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.GsmCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.LteCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.NetworkOperatorGsmCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.NetworkOperatorLteCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.NetworkOperatorUnknownCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.NetworkOperatorWcdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.identity.WcdmaCellIdentity
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CdmaSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.CellSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.GsmSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.LteSignalStrength
import com.zalrobex.weplansdk.domain.data.cell_data.model.signal_strength.WcdmaSignalStrength
import com.zalrobex.weplansdk.domain.network_operator.NetworkOperatorIdentifier
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.CurrentCellData
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawCdmaSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawGsmSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawLteSignalStrength
import com.zalrobex.weplansdk.repository.data.cell.datasource.model.signal_strength.RawWcdmaSignalStrength

/**
 * As a PhoneStateListener, it receives the overridden callbacks only after it is registered
 * through TelephonyManager.listen; until then, its lookups rely on the refreshes they trigger
 * themselves.
 */
class CellDataGenerator(val context: Context,
                        val locationIdentifier: LocationIdentifier,
                        private val coverageIdentifier: CoverageIdentifier)
    : PhoneStateListener(),
        DataGenerator,
        CellDataIdentifier,
        NetworkOperatorIdentifier {

    /**
     * Reads the SIM operator name and country once, when the object is built, and uses "Unknown"
     * for a null value; getNetworkOperator is recomputed on every call.
     */
    private inner class SimNetworkInfo : NetworkInfoReadable {
        private val carrierName: String = telephonyManager.simOperatorName ?: "Unknown"
        private val countryIso: String = telephonyManager.simCountryIso ?: "Unknown"

        override fun getSimCountryIso(): String = countryIso

        override fun getSimCarrierName(): String = carrierName

        override fun getNetworkOperator(): NetworkOperator? = getTelephonyNetworkOperator()
    }

    /**
     * This is declared before subscriptionDataSource because that factory's lambda builds
     * SimNetworkInfo, which reads telephonyManager in its initializers.
     */
    private val telephonyManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    private val subscriptionDataSource: PhoneSimSubscriptionDataSource =
            SimRepositoryFactory.getPhoneSubscriptionDataSource(context) {
                SimNetworkInfo()
            }

    /**
     * This is null until the first signal callback; while it stays null, toCellSignalStrength
     * returns null and CoverageCellData resolves to UNKNOWN.
     */
    private var signalStrength: SignalStrength? = null
    /**
     * This holds -1 when a callback delivers a null ServiceState.
     */
    private var lastServiceState: Int? = -1
    /**
     * Filled only by updateNetworkOperatorInfo and only on non-CDMA phones, so on CDMA phones it
     * stays null.
     */
    private var networkOperatorCode: String? = null
    private var networkCountryIso: String? = null

    // Time of the last forced cell refresh
    private var lastRefreshDate: WeplanDate = WeplanDate(0)
    /**
     * The key is the carrier identifier from each cell's identity, and the value is every
     * registered cell for that carrier from the latest update. Keys are overwritten but never
     * removed, so a carrier missing from a later update keeps its old cells.
     */
    private val cellDataByMnc = HashMap<Int, List<CellDataReadable>>()
    /**
     * Fallback result for the voice and data lookups when the SIM's MNC has no entry in
     * cellDataByMnc.
     */
    private var latestUserCarrierCell: CellDataReadable? = null
    /**
     * Set by refreshCellsForCalls when an LTE drop is seen, and cleared by onCellInfoChanged and
     * resetCsFallback.
     */
    private var csFallbackMode = false

    /**
     * Only cells the modem marks as registered are kept; cells whose identity could not be built
     * are dropped by the next filter.
     */
    private val cellInfoFilter: (CellInfo) -> Boolean = { it.isRegistered }
    private val currentCellDataFilter: (CurrentCellData) -> Boolean = { it.identity != null }

    override val isCsFallbackModeOn: Boolean get() = csFallbackMode

    override fun resetCsFallback() {
        csFallbackMode = false
    }

    override fun getCurrentCarrierCellData(): CellDataReadable? = getCurrentDataCellData()

    override fun getCurrentVoiceCellData(): CellDataReadable? =
            getLatestVoiceCellDataByMnc(getVoiceSimMnc())

    /**
     * Data picks the cell with the greatest Type.value for the data SIM's MNC, while voice picks
     * the smallest value for the voice SIM's MNC.
     */
    override fun getCurrentDataCellData(): CellDataReadable? =
            getLatestDataCellDataByMnc(getDataSimMnc())

    /**
     * Builds a synthetic cell from the stored signal strength. It is returned only while coverage
     * is on and the signal maps to a known type, otherwise null.
     */
    override fun getCurrentCellDataFallback(networkCoverage: NetworkCoverage): CellDataReadable? {
        val coverageCellData = CoverageCellData(networkCoverage)
        return if (isCoverageOn() && coverageCellData.hasKnownType()) {
            coverageCellData
        } else {
            null
        }
    }

    /**
     * For each carrier it keeps the cell with the smallest Type.value; first() cannot throw
     * because groupBy never produces an empty list.
     */
    override fun getLatestVoiceCellDataMap(): Map<Int, CellDataReadable> {
        return HashMap<Int, CellDataReadable>().also { map ->
            cellDataByMnc.forEach {
                map[it.key] = it.value
                        .sortedBy { cellData -> cellData.type.value }
                        .first()
            }
        }
    }

    override fun getLatestDataCellDataMap(): Map<Int, CellDataReadable> {
        return HashMap<Int, CellDataReadable>().also { map ->
            cellDataByMnc.forEach {
                map[it.key] = it.value
                        .sortedByDescending { cellData -> cellData.type.value }
                        .first()
            }
        }
    }

    /**
     * The refresh runs first, so a lookup may itself call refreshCellsForCalls and set
     * csFallbackMode as a side effect.
     */
    private fun getLatestVoiceCellDataByMnc(mnc: Int): CellDataReadable? {

        refreshCellsIfExpired()

        return cellDataByMnc[mnc]
                ?.sortedBy { it.type.value }
                ?.firstOrNull()
                ?: latestUserCarrierCell
    }

    private fun getLatestDataCellDataByMnc(mnc: Int): CellDataReadable? {

        refreshCellsIfExpired()

        return cellDataByMnc[mnc]
                ?.sortedByDescending { it.type.value }
                ?.firstOrNull()
                ?: latestUserCarrierCell
    }

    private fun getVoiceSimMnc(): Int {
        return subscriptionDataSource.getVoiceSimSubscription().mnc
    }

    private fun getDataSimMnc(): Int {
        return subscriptionDataSource.getDataSimSubscription().mnc
    }

    /**
     * The timestamp is set after the refresh, which limits refreshes to one per 1000 ms. Because
     * it starts at WeplanDate(0), the first due check passes whenever coverage is on.
     */
    private fun refreshCellsIfExpired() {
        if (isRefreshDue()) {
            refreshCellsForCalls()
            lastRefreshDate = WeplanDateUtils.now()
        }
    }

    private fun isRefreshDue(): Boolean {
        return isCoverageOn() && lastRefreshDate.plusMillis(1000).isBeforeNow()
    }

    /**
     * Wraps the last SignalStrength in the raw type that matches the coverage; for 2G, isGsm
     * chooses between GSM and CDMA. Other coverages, or no stored signal, give null.
     */
    private fun toCellSignalStrength(coverage: NetworkCoverage): CellSignalStrength? {
        return signalStrength?.let { signalStrength ->
            when (coverage) {
                NetworkCoverage.COVERAGE_2G -> if (signalStrength.isGsm) {
                    RawGsmSignalStrength(signalStrength)
                } else {
                    RawCdmaSignalStrength(signalStrength)
                }
                NetworkCoverage.COVERAGE_3G -> RawWcdmaSignalStrength(signalStrength)
                NetworkCoverage.COVERAGE_4G -> RawLteSignalStrength(signalStrength)
                else -> null
            }
        }
    }

    /**
     * Cell data built from signal strength alone. The cellId is fixed at Int.MAX_VALUE, the type
     * is inferred from the signal wrapper's class, and userLocation is read each time it is
     * accessed.
     */
    private inner class CoverageCellData(networkCoverage: NetworkCoverage) : CellDataReadable {
        override val userLocation: LocationReadable?
            get() = locationIdentifier.getLastKnownLocation()

        override val cellId: Int = Int.MAX_VALUE
        override val signalStrength: CellSignalStrength? = toCellSignalStrength(networkCoverage)
        /**
         * Initializers run in declaration order, so signalStrength is already set when resolveType
         * reads it, and type is set before createCellIdentity uses it.
         */
        override val type: CellDataReadable.Type = resolveType()
        override val identity: CellIdentity? = createCellIdentity(type)

        fun hasKnownType(): Boolean = type != CellDataReadable.Type.UNKNOWN

        private fun resolveType(): CellDataReadable.Type {
            return when (signalStrength) {
                is GsmSignalStrength -> CellDataReadable.Type.GSM
                is CdmaSignalStrength -> CellDataReadable.Type.CDMA
                is WcdmaSignalStrength -> CellDataReadable.Type.WCDMA
                is LteSignalStrength -> CellDataReadable.Type.LTE
                else -> CellDataReadable.Type.UNKNOWN
            }
        }
    }

    /**
     * CDMA has no branch of its own, so a CDMA type gets the unknown identity with the current
     * operator.
     */
    private fun createCellIdentity(type: CellDataReadable.Type): CellIdentity {
        val mobileOperator = getNetworkOperator()
        return when (type) {
            CellDataReadable.Type.GSM -> NetworkOperatorGsmCellIdentity(mobileOperator)
            CellDataReadable.Type.WCDMA -> NetworkOperatorWcdmaCellIdentity(mobileOperator)
            CellDataReadable.Type.LTE -> NetworkOperatorLteCellIdentity(mobileOperator)
            else -> NetworkOperatorUnknownCellIdentity(mobileOperator)
        }
    }

    override val callbackList = arrayListOf<() -> Unit>()

    /**
     * Only stores the value and sends no notification; it is read later when a CoverageCellData is
     * built.
     */
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
        super.onSignalStrengthsChanged(signalStrength)
        this.signalStrength = signalStrength
    }

    /**
     * To check for CSFB (Circuit Switched Fallback)
     *
     * ServiceState returns
     * 0 -> In Service - IN_SERVICE
     * 1 -> Emergency Calls only - EMERGENCY_ONLY
     * 2 -> Out of Service - OUT_OF_SERVICE
     * 3 -> Power off - POWER_OFF
     */
    override fun onServiceStateChanged(serviceState: ServiceState?) {
        super.onServiceStateChanged(serviceState)
        lastServiceState = serviceState?.state ?: -1
        Logger.tag("csfb").info("ServiceState change")
        // This refresh runs on every service state change, bypassing the one-second limit, and it
        // does not update lastRefreshDate.
        refreshCellsForCalls()
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun onCellInfoChanged(cellInfoList: List<CellInfo>?) {
        super.onCellInfoChanged(cellInfoList)
        Logger.tag("csfb").info("Cell Info changed")
        // A null list is ignored. A non-null report clears fallback mode before the cells are
        // stored, so fresh cell info ends a detected fallback.
        if (cellInfoList != null) {
            csFallbackMode = false
            updateCellInfo(cellInfoList)
            notifyNewData()
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun toCurrentCellData(cellInfo: CellInfo): CurrentCellData {

        return CurrentCellData.Builder()
                .withCellInfo(cellInfo)
                .withLocationRepository(locationIdentifier)
                .build()
    }

    /**
     * Takes a per-carrier snapshot of the data-preferred cell, re-reads the cells, and compares
     * the two. For example, a carrier whose best cell was LTE before and WCDMA after sets the
     * flag. Carriers absent from the snapshot are skipped, and notifyNewData runs once for each
     * carrier that matches.
     */
    override fun refreshCellsForCalls() {
        // Saving previous state
        val previousVoiceCellDataByMnc = getLatestDataCellDataMap().toMap()

        // Retrieve current Cells
        refreshCellInfo()

        // Get Updated Cells
        val voiceCellDataByMnc = getLatestDataCellDataMap().toMap()

        Logger.tag("csfb").info("Checking Csfb in ${voiceCellDataByMnc.size} cells")
        voiceCellDataByMnc.forEach {

            if (previousVoiceCellDataByMnc.containsKey(it.key) &&
                    isCellChangeFromLte(previousVoiceCellDataByMnc[it.key], it.value)) {
                Logger.tag("csfb").debug("New Cell!!! Csfb detected")
                csFallbackMode = true
                notifyNewData()
            }
        }
    }

    /**
     * True only when the previous cell was LTE and the current cell has another type or is null; a
     * missing previous cell never counts.
     */
    private fun isCellChangeFromLte(previousCell: CellDataReadable?, currentCell: CellDataReadable?): Boolean {

        Logger.tag("csfb").info("Previous: ${previousCell?.type} (${previousCell?.identity?.networkCarrierIdentifier}), Current: ${currentCell?.type} (${currentCell?.identity?.networkCarrierIdentifier})")

        return previousCell != null
                && previousCell.type == CellDataReadable.Type.LTE
                && previousCell.type != currentCell?.type
    }

    /**
     * Also refreshes the cached operator code, so a refresh keeps getNetworkOperator up to date.
     */
    private fun refreshCellInfo() {
        updateCellInfo(telephonyManager.getSafeCellInfoList(context))
        updateNetworkOperatorInfo()
    }

    private fun updateCellInfo(cellInfoList: List<CellInfo>?) {
        // The API check guards isRegistered and the CellInfo conversion, which need Jelly Bean
        // MR1.
        if (cellInfoList != null && OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1()) {

            // Logging
            logCellInfo(cellInfoList)

            // Group current cells by carrier identifier
            val currentCellByMnc = cellInfoList
                    .asSequence()
                    .filter(cellInfoFilter)
                    .map { toCurrentCellData(it) }
                    .filter(currentCellDataFilter)
                    .toList()
                    .groupBy { cellData ->
                        cellData.identity!!.networkCarrierIdentifier
                    }

            // Updating Cell Info to current, based on MNC
            currentCellByMnc.forEach { (mnc, currentVoiceCellData) ->
                if (mnc != Int.MAX_VALUE || isCoverageOn()) {
                    // Cells whose carrier identifier is Int.MAX_VALUE are stored only while
                    // coverage is on; all other carriers are always stored.
                    cellDataByMnc[mnc] = currentVoiceCellData
                }
            }

            // Updating latest user carrier Cell Data
            updateRegisteredCell(cellInfoList)

            logCellDataStatus()
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun updateRegisteredCell(cellInfoList: List<CellInfo>) {
        if (isCoverageOn()) {
            // Takes the first registered cell in list order, whatever its carrier, and only while
            // coverage is on; otherwise the previous value is kept.
            cellInfoList.firstOrNull { it.isRegistered }?.let {
                latestUserCarrierCell = toCurrentCellData(it)
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun logCellInfo(cellInfoList: List<CellInfo>) {

        Logger.info("CellInfo registeredCount: ${cellInfoList.count { it.isRegistered }}")

        // Every reported cell is converted here, including unregistered ones; cells of other
        // identity types are skipped without logging.
        cellInfoList.map { toCurrentCellData(it) }
                .forEach { cellData ->
                    val identity = cellData.identity
                    when (identity) {
                        is LteCellIdentity -> {
                            Logger.info("4G cellId: ${identity.cellId}, mnc: ${identity.mnc}")
                        }
                        is GsmCellIdentity -> {
                            Logger.info("2G cellId: ${identity.cellId}, mnc: ${identity.mnc}")
                        }
                        is WcdmaCellIdentity -> {
                            Logger.info("3G cellId: ${identity.cellId}, mnc: ${identity.mnc}")
                        }
                    }
                }
    }

    private fun logCellDataStatus() {
        Logger.info("Current cell data status. Size: ${cellDataByMnc.size}")
        cellDataByMnc.values.forEach { allCellData ->
            allCellData.forEach {
                Logger.info("MNC: ${it.identity?.networkCarrierIdentifier} -> ${it.identity?.cellId}, ${it.identity?.networkCarrierIdentifier}")
            }
        }
    }

    /**
     * The operator code is fetched lazily. On CDMA phones it stays null, so every call retries the
     * fetch and then uses the telephony fallback.
     */
    override fun getNetworkOperator(): NetworkOperator {
        if (networkOperatorCode == null) {
            updateNetworkOperatorInfo()
        }

        val simNetworkIso = networkOperatorCode

        return if (simNetworkIso != null) {
            if (isValidNetworkCode(simNetworkIso)) {
                ParsedNetworkOperator(simNetworkIso, networkCountryIso)
            } else {
                getTelephonyNetworkOperator()
            }
        } else {
            getTelephonyNetworkOperator()
        }
    }

    /**
     * Splits the code into the first three digits as MCC and the rest as MNC; for example,
     * "310260" gives MCC 310 and MNC 260. It expects a numeric string longer than three
     * characters, as isValidNetworkCode checks.
     */
    private class ParsedNetworkOperator(rawNetworkCode: String, private val simCountryIso: String?) : NetworkOperator {
        private val mccLength: Int = 3
        private val parsedMcc: Int = rawNetworkCode.substring(0, mccLength).toInt()
        private val parsedMnc: Int = rawNetworkCode.substring(mccLength).toInt()

        override fun getMcc(): Int {
            return parsedMcc
        }

        override fun getMnc(): Int {
            return parsedMnc
        }

        override fun getCountryIso(): String {
            return simCountryIso.orEmpty()
        }
    }

    /**
     * Calls the supplier once, in init, so later cell changes never reach an existing instance.
     * MCC and MNC are -1 when there is no cell or when the cell is a CoverageCellData.
     */
    private class CurrentCellNetworkOperator(getCurrentCellData: () -> CellDataReadable?,
                                             private val simCountryIso: String?)
        : NetworkOperator {

        private val currentMnc: Int
        private val currentMcc: Int

        init {
            val currentData = getCurrentCellData()
            if (currentData !is CoverageCellData) {

                currentMnc = currentData?.identity?.networkCarrierIdentifier ?: -1
                currentMcc = currentData?.identity?.countryIdentifier ?: -1
            } else {
                currentMnc = -1
                currentMcc = -1
            }
        }

        override fun getMcc(): Int {
            return currentMcc
        }

        override fun getMnc(): Int {
            return currentMnc
        }

        override fun getCountryIso(): String {
            return simCountryIso.orEmpty()
        }
    }

    /**
     * On CDMA phones nothing is updated, so earlier values remain.
     */
    private fun updateNetworkOperatorInfo() {
        if (isPhoneTypeGsm()) {
            networkOperatorCode = telephonyManager.networkOperator
            networkCountryIso = telephonyManager.networkCountryIso
        }
    }

    private fun isPhoneTypeGsm(): Boolean {
        return telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_CDMA
    }

    private fun isCoverageOn(): Boolean {
        return coverageIdentifier.getCurrentCoverage() == Coverage.COVERAGE_ON
    }

    /**
     * Reads TelephonyManager on every call instead of using the cached code; if the string is not
     * valid, it falls back to latestUserCarrierCell.
     */
    private fun getTelephonyNetworkOperator(): NetworkOperator {
        val network = telephonyManager.networkOperator
        val countryIso = telephonyManager.networkCountryIso

        return if (isValidNetworkCode(network)) {
            ParsedNetworkOperator(network, countryIso)
        } else {
            CurrentCellNetworkOperator({ latestUserCarrierCell }, countryIso)
        }
    }

    /**
     * The code must be longer than three characters and parse as an Int. For example, "31026"
     * passes, while "310" and an empty string fail.
     */
    private fun isValidNetworkCode(simNetworkIso: String): Boolean {
        return simNetworkIso.length > 3
                && simNetworkIso.toIntOrNull() != null /* 3 = mcc number of digits. */
    }

}
