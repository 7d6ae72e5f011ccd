/*
 * Fills a dashboard card for one SIM subscription and its serving cell. The card's layout is
 * inflated once, and its text views are looked up lazily. updateSimSnapshot must run first: it
 * stores the subscription and lastCellIdentity, writes SIM, identity, coverage and service-state
 * text, and clears the signal fields. loadNeighbouringCells then reads that subscription's cells
 * from the telephony repository on a background thread. On the UI thread it writes the serving
 * cell's signal and hands the other cells to the neighbour adapter. Before updateSimSnapshot, the
 * unknown subscription and unknown identity defaults are used.
 */
package com.zalrobex.sdk.core.view.dashboard.cell

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.permissions.model.SdkPermission
import com.zalrobex.sdk.core.view.notification.ServiceStateNotifier
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AndroidVersion
import com.zalrobex.weplansdk.Cell
import com.zalrobex.weplansdk.SdkCellIdentity
import com.zalrobex.weplansdk.CellChannel
import com.zalrobex.weplansdk.SdkGsmCellIdentity
import com.zalrobex.weplansdk.SdkLteCellIdentity
import com.zalrobex.weplansdk.CellInfoSource
import com.zalrobex.weplansdk.CellNetworkType
import com.zalrobex.weplansdk.CellSignal
import com.zalrobex.weplansdk.SecondaryCellSignal
import com.zalrobex.weplansdk.CellStatusSource
import com.zalrobex.weplansdk.GsmCellSignal
import com.zalrobex.weplansdk.LteCellSignal
import com.zalrobex.weplansdk.NeighbourCellAdapter
import com.zalrobex.weplansdk.NrCellIdentity
import com.zalrobex.weplansdk.NrCellSignal
import com.zalrobex.weplansdk.SdkPermissionChecker
import com.zalrobex.weplansdk.DeviceServiceState
import com.zalrobex.weplansdk.SdkSubscription
import com.zalrobex.weplansdk.SecondaryCell
import com.zalrobex.weplansdk.SdkWcdmaCellIdentity
import com.zalrobex.weplansdk.WcdmaCellSignal
import com.zalrobex.weplansdk.getRepositoryProvider

/**
 * Holds no data beyond the last subscription and cell identity shown, so every update overwrites
 * the views from a fresh source rather than merging.
 */
class CellStatusSlotView(context: Context) : FrameLayout(context) {

    private val telephonyManager by lazy { context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }
    /**
     * The nullable cast turns a null system service into null instead of an exception, and
     * showSubscription then skips slot, carrier and tint.
     */
    private val subscriptionManager by lazy { context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager? }

    /**
     * Each lookup runs on first access and searches the children added by init, so none of these
     * may be touched before construction finishes.
     */
    private val cellIdTextView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_id) }
    private val cellDbmTextView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_signal_dbm) }
    private val cellTypeTextView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_type) }
    private val cellIdentityTextView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_identity) }
    private val cellSignalTextView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_signal) }
    /**
     * Shows the secondary signal's type name as a label, while the view below holds its NR values;
     * updateSecondarySignal shows or hides both together.
     */
    private val cellSignalSecondaryLabelView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_signal_secondary) }

    private val cellSignalSecondaryView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_signal_secondary_desc) }
    private val cellDataCoverageView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_coverage_data) }
    private val cellVoiceCoverageView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_coverage_voice) }
    private val nrStateView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_service_nr_state) }
    private val serviceStateDataView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_service_state) }
    private val rlpView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_sim_rlp) }
    private val simLogoView: ImageView by lazy { findViewById<ImageView>(R.id.content_main_view_sim_logo) }
    private val simSlotView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_sim_slot) }
    private val simOperatorView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_sim_carrier) }
    private val simIccIdView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_cell_id_iccid) }
    private val netConnectionTypeView: TextView by lazy { findViewById<TextView>(R.id.content_main_view_sim_subscription_type) }

    internal val neighbouringCellRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.layout_cell_neighbours_rv) }

    /**
     * The first access creates the adapter and attaches it to the RecyclerView, so the list has no
     * adapter until updateCarrierAggregation or loadNeighbouringCells runs.
     */
    private val neighbouringCellAdapter: NeighbourCellAdapter by lazy {
        NeighbourCellAdapter().also { neighbouringCellRecyclerView.adapter = it }
    }

    /**
     * Replaced by showSubscription; loadNeighbouringCells queries the repository for whatever
     * value is stored here when it runs.
     */
    private var subscription: SdkSubscription = SdkSubscription.UnknownSimInfo.instance
    /**
     * Set only by showCellInfo; loadNeighbouringCells uses its cellId to pick the serving cell and
     * to exclude it from the neighbour list.
     */
    var lastCellIdentity: SdkCellIdentity = SdkCellIdentity.UnknownCellIdentity
            private set

    init {
        val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's views become children of this FrameLayout and
        // findViewById on this view resolves them.
        layoutInflater.inflate(R.layout.cell_status_item, this, true)
    }

    /**
     * String resources carry markup such as bold tags; from N onward compact mode is used, and
     * older versions fall back to the deprecated one-argument call, hence the suppression.
     */
    private fun toHtml(value: String): Spanned {
        @Suppress("DEPRECATION")
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> Html.fromHtml(value, Html.FROM_HTML_MODE_COMPACT)
            else -> Html.fromHtml(value)
        }
    }

    /**
     * Used for MNC: 7 gives "07", while 123 is left unchanged because padStart never truncates.
     */
    private fun padToTwoDigits(number: Int) = number.toString().padStart(length = 2, padChar = '0')

    /**
     * Used for MCC: 5 gives "005" and 214 stays "214".
     */
    private fun padToThreeDigits(number: Int) = number.toString().padStart(length = 3, padChar = '0')

    /**
     * Integer.MAX_VALUE is Android's marker for an unavailable cell measurement, so it prints
     * "N/A"; any other value prints as is, e.g. -95 gives "-95".
     */
    private fun formatSignalValue(value: Int): String {
        return if (value == Integer.MAX_VALUE) {
            "N/A"
        } else {
            "$value"
        }
    }

    /**
     * A null signal resets both views: dBm becomes a bold "--" and the detail text "N/A".
     * updateSimSnapshot calls it that way until loadNeighbouringCells finds the serving cell.
     */
    private fun updateSignalStrength(cellSignal: CellSignal?) {

        cellDbmTextView.text = cellSignal?.let {
            toHtml(
                context.resources.getString(
                    R.string.cell_dbm,
                    it.getDbm().toString()
                )
            )
        } ?: toHtml(context.resources.getString(R.string.bold_text, "--"))

        // Picks a format by the signal's class; any class not listed, including null, shows "N/A".
        cellSignalTextView.text = when (cellSignal) {
            is LteCellSignal -> {
                toHtml(
                    context.resources.getString(
                        R.string.cell_signal_lte,
                        formatSignalValue(cellSignal.rsrp),
                        formatSignalValue(cellSignal.rsrq),
                        formatSignalValue(cellSignal.rssnr),
                        formatSignalValue(cellSignal.cqi),
                        formatSignalValue(cellSignal.rssi),
                        formatSignalValue(cellSignal.timingAdvance)
                    )
                )
            }
            is WcdmaCellSignal -> {
                toHtml(
                    context.resources.getString(
                        R.string.cell_signal_wcdma,
                        formatSignalValue(cellSignal.getRssi()),
                        formatSignalValue(cellSignal.getRscp()),
                        formatSignalValue(cellSignal.getEcNo())
                    )
                )
            }
            is GsmCellSignal -> {
                toHtml(
                    context.resources.getString(
                        R.string.cell_signal_gsm,
                        formatSignalValue(cellSignal.getRssi()),
                        formatSignalValue(cellSignal.getBitErrorRate())
                    )
                )
            }
            is NrCellSignal -> {
                // NR values are only formatted from Q onward; older versions show "N/A" even for
                // an NR signal.
                if (AndroidVersion.isQOrAbove()) {
                    toHtml(
                        context.resources.getString(
                            R.string.cell_signal_nr,
                            formatSignalValue(cellSignal.bandwidth),
                            formatSignalValue(cellSignal.physicalCellId),
                            formatSignalValue(cellSignal.channelNumber),
                            formatSignalValue(cellSignal.signalStrength),
                            formatSignalValue(cellSignal.timingAdvance),
                            formatSignalValue(cellSignal.signalLevel)
                        )
                    )
                } else {
                    "N/A"
                }
            }
            else -> {
                "N/A"
            }
        }
    }

    /**
     * Called only for an LTE serving cell, with the signal from that cell's getNeighbourSignal. It
     * is shown only when that signal is NR on Q or later.
     */
    private fun updateSecondarySignal(cellSignal: CellSignal?) {
        Logger.info("Updating Cell Lte with secondary signal info")
        if (AndroidVersion.isQOrAbove() && cellSignal is NrCellSignal) {
            cellSignalSecondaryLabelView.visibility = View.VISIBLE
            cellSignalSecondaryView.visibility = View.VISIBLE
        } else {
            cellSignalSecondaryLabelView.visibility = View.GONE
            cellSignalSecondaryView.visibility = View.GONE
        }
        // The label text is written even when the views were just hidden, so it is ready if a
        // later call makes them visible; a null signal gives an empty type name.
        cellSignalSecondaryLabelView.text = toHtml(
            context.resources.getString(
                R.string.cell_signal_secondary,
                cellSignal?.getType()?.name ?: ""
            )
        )
        if (AndroidVersion.isQOrAbove() && cellSignal is NrCellSignal) {
            cellSignalSecondaryView.text = toHtml(
                context.resources.getString(
                    R.string.cell_signal_secondary_nr,
                    formatSignalValue(cellSignal.bandwidth),
                    formatSignalValue(cellSignal.physicalCellId),
                    formatSignalValue(cellSignal.channelNumber),
                    formatSignalValue(cellSignal.signalStrength),
                    formatSignalValue(cellSignal.timingAdvance),
                    formatSignalValue(cellSignal.signalLevel)
                )
            )
        } else {
            cellSignalSecondaryView.visibility = View.GONE
        }
    }

    /**
     * Below Nougat this returns false whatever was granted, so slot, carrier and tint are never
     * filled on those versions.
     */
    private fun hasPhoneStatePermission(): Boolean {
        return if (AndroidVersion.isNougatOrAbove()) {
            SdkPermissionChecker.isGranted(context, SdkPermission.READ_PHONE_STATE)
        } else {
            false
        }
    }

    /**
     * The missing-permission lint is suppressed because hasPhoneStatePermission is checked before
     * the SubscriptionManager call.
     */
    @SuppressLint("MissingPermission")
    private fun showSubscription(subscription: SdkSubscription) {
        // Stored before the permission check, so loadNeighbouringCells targets this subscription
        // even when the SIM fields below cannot be read.
        this.subscription = subscription
        if(hasPhoneStatePermission()) {
            subscriptionManager?.run {
                // A null result, for a subscription not currently active, leaves slot, carrier and
                // tint with whatever they showed before.
                val subInfo = getActiveSubscriptionInfo(subscription.subscriptionId)
                subInfo?.run {
                    if (AndroidVersion.isLollipopMr1OrAbove()) {
                        simLogoView.imageTintList = ColorStateList.valueOf(iconTint)
                    }
                    // simSlotIndex is zero-based, so slot 0 is shown as "1".
                    simSlotView.text = (simSlotIndex + 1).toString()
                    // With MCC 214 and MNC 7, the arguments become "214" and "07".
                    simOperatorView.text = toHtml(
                        context.resources.getString(
                            R.string.sim_carrier,
                            carrierName,
                            padToThreeDigits(mcc),
                            padToTwoDigits(mnc)
                        )
                    )
                }
            }
        }
        // ICCID, the two ids and the subscription type are written from the SdkSubscription
        // itself, so they update even without the phone-state permission.
        simIccIdView.text =
            toHtml(
                context.resources.getString(
                    R.string.sim_iccid,
                    subscription.getSimSerial()
                )
            )
        rlpView.text =
            toHtml(
                context.resources.getString(
                    R.string.sim_rlp_rwd,
                    subscription.relationLinePlanId.toString(),
                    subscription.relationWeplanDeviceId.toString()
                )
            )
        netConnectionTypeView.text = toHtml(
            context.resources.getString(
                R.string.log_base,
                "Subscription Type",
                context.getRepositoryProvider().getTelephonyRepositoryFor(subscription).config.simInfo.label
            )
        )
    }

    /**
     * Shares the cell_identity_wcdma format with showWcdmaIdentity, passing bsic and arfcn in the
     * slots WCDMA uses for psc and uarfcn; changing that resource's arguments affects both.
     */
    private fun showGsmIdentity(cellIdentity: SdkGsmCellIdentity) {
        // ARFCN and BSIC are read only on Nougat or later; older versions show "N/A".
        val arfcn = if (AndroidVersion.isNougatOrAbove()) {
            cellIdentity.arfcn.toString()
        } else {
            "N/A"
        }

        val bsic = if (AndroidVersion.isNougatOrAbove()) {
            cellIdentity.bsic.toString()
        } else {
            "N/A"
        }

        cellIdentityTextView.text = toHtml(
            context.resources.getString(
                R.string.cell_identity_wcdma,
                padToThreeDigits(cellIdentity.mcc),
                padToTwoDigits(cellIdentity.mnc),
                cellIdentity.lac.toString(),
                bsic,
                arfcn
            )
        )
    }

    private fun showLteIdentity(cellIdentity: SdkLteCellIdentity) {
        val earfcn = if (AndroidVersion.isNougatOrAbove()) {
            cellIdentity.earfcn.toString()
        } else {
            "N/A"
        }

        // Bandwidth needs Pie, while EARFCN above needs only Nougat, so a device between the two
        // shows EARFCN but "N/A" bandwidth.
        val bandWidth = if (AndroidVersion.isPieOrAbove()) {
            cellIdentity.getBandwidth().toString()
        } else {
            "N/A"
        }

        val band = cellIdentity.band
        // Builds "number/mode (name) [f1, f2]", where the frequencies are joined with
        // joinToString's default ", " separator.
        val bandText = "${band.number}/${band.mode.name} (${band.name}) [${
            band.getFrequencies().joinToString { it.toString() }
        }]"

        cellIdentityTextView.text = toHtml(
            context.resources.getString(
                R.string.cell_identity_lte,
                padToThreeDigits(cellIdentity.mcc),
                padToTwoDigits(cellIdentity.mnc),
                cellIdentity.tac.toString(),
                cellIdentity.pci.toString(),
                earfcn,
                bandText,
                bandWidth
            )
        )
    }

    /**
     * Unlike the other identities, MCC and MNC are printed without zero padding.
     */
    private fun showNrIdentity(cellIdentity: NrCellIdentity) {
        cellIdentityTextView.text = toHtml(
            context.resources.getString(
                R.string.cell_identity_nr,
                cellIdentity.mcc.toString(),
                cellIdentity.mnc.toString(),
                cellIdentity.getNci().toString(),
                cellIdentity.tac.toString(),
                cellIdentity.pci.toString(),
                cellIdentity.getNrArfcn().toString()
            )
        )
    }

    private fun showWcdmaIdentity(cellIdentity: SdkWcdmaCellIdentity) {
        val uarfcn = if (AndroidVersion.isNougatOrAbove()) {
            cellIdentity.uarfcn.toString()
        } else {
            "N/A"
        }

        cellIdentityTextView.text = toHtml(
            context.resources.getString(
                R.string.cell_identity_wcdma,
                padToThreeDigits(cellIdentity.mcc),
                padToTwoDigits(cellIdentity.mnc),
                cellIdentity.lac.toString(),
                cellIdentity.psc.toString(),
                uarfcn
            )
        )
    }

    private fun showCellInfo(cellSnapshot: DeviceServiceState) {
        // A null identity becomes UnknownCellIdentity, so the cellId comparison in
        // loadNeighbouringCells always has a value to compare against.
        lastCellIdentity = cellSnapshot.cellIdentity ?: SdkCellIdentity.UnknownCellIdentity

        // The not-available text is shown when the snapshot has no cell identity; otherwise the
        // numeric cellId and nonEncriptedCellId fill the format.
        cellIdTextView.text = cellSnapshot.cellIdentity?.let {
            toHtml(
                cellIdTextView.resources.getString(
                    R.string.cell_identity_id,
                    it.cellId.toString(),
                    it.nonEncriptedCellId
                )
            )?.run {
                this
            } ?: toHtml(cellIdTextView.resources.getString(R.string.cell_identity_id_not_available))
        } ?: toHtml(cellIdTextView.resources.getString(R.string.cell_identity_id_not_available))


        cellTypeTextView.text =
            cellSnapshot.cellIdentity?.type?.toString() ?: CellNetworkType.UNKNOWN.toString()

        // Chooses the identity formatter by class; NR needs Q, and an unknown or null identity
        // shows "N/A".
        when (val identity = cellSnapshot.cellIdentity) {
            is SdkLteCellIdentity -> showLteIdentity(identity)
            is SdkWcdmaCellIdentity -> showWcdmaIdentity(identity)
            is SdkGsmCellIdentity -> showGsmIdentity(identity)
            is NrCellIdentity -> {
                if (AndroidVersion.isQOrAbove()) {
                    showNrIdentity(identity)
                } else {
                    cellIdentityTextView.text = "N/A"
                }
            }
            else -> {
                cellIdentityTextView.text = "N/A"
            }
        }

        // Clears any earlier signal text; only loadNeighbouringCells writes it again, once the
        // serving cell is found.
        cellSignalTextView.text = "N/A"

        nrStateView.text =
            toHtml(
                context.resources.getString(
                R.string.nr_state_info,
                cellSnapshot.getNrState().name,
                cellSnapshot.getCarrierState().name
                )
            )

        cellDataCoverageView.text = toHtml(
            context.resources.getString(
                R.string.cell_data_coverage,
                cellSnapshot.getDataCoverageState().label.lowercase().capitalize(),
                cellSnapshot.getDataRadioTechnology().label,
                cellSnapshot.getDataCoverage().label().lowercase().capitalize()
            )
        )

        cellVoiceCoverageView.text = toHtml(
            context.resources.getString(
                R.string.cell_voice_coverage,
                cellSnapshot.getVoiceCoverageState().label.lowercase().capitalize(),
                cellSnapshot.getVoiceRadioTechnology().label,
                cellSnapshot.getVoiceCoverage().label().lowercase().capitalize()
            )
        )


        val serviceState = cellSnapshot.getSimState().name
        val channel = cellSnapshot.getChannel().toString()
        val dataSms = cellSnapshot.isDataEnabled().toString()
        // Entries equal to Integer.MAX_VALUE are dropped before joining: [10, MAX_VALUE, 20] gives
        // "10, 20", and an all-unavailable list gives an empty string.
        val bandwidths = cellSnapshot.getCellIds().filter { it != Integer.MAX_VALUE }.joinToString { it.toString() }

        serviceStateDataView.text = toHtml(
            context.resources.getString(
                R.string.cell_service_state,
                serviceState,
                channel,
                dataSms,
                bandwidths
            )
        )
    }

    /**
     * The first call also creates the adapter and attaches it to the list.
     */
    fun updateCarrierAggregation(carrierAggregation: CellInfoSource) {
        neighbouringCellAdapter.updateCarrierAggregation(carrierAggregation)
    }

    /**
     * The order matters: showSubscription stores the subscription and showCellInfo stores
     * lastCellIdentity, both of which loadNeighbouringCells reads. The snapshot is passed to
     * showCellInfo as a DeviceServiceState. updateSignalStrength(null) clears the signal views
     * until live cell data arrives.
     */
    fun updateSimSnapshot(detailedServiceStateSdkSimSnapshot: CellStatusSource) {
        showSubscription(detailedServiceStateSdkSimSnapshot.getCellInfo())
        showCellInfo(detailedServiceStateSdkSimSnapshot)
        updateSignalStrength(null)
        // On Q or later, each call replaces the SIM logo's listener, so a click always acts on the
        // most recent snapshot.
        if (AndroidVersion.isQOrAbove()) {
            simLogoView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    Logger.info("Showing notification info")
                    // A new notifier built from the application context is created on every click;
                    // it toggles the notification by hiding it when it is already showing for this
                    // snapshot and showing it otherwise.
                    val notifier = ServiceStateNotifier(context.applicationContext)
                    with(notifier) {
                        if(isShowing(detailedServiceStateSdkSimSnapshot)){
                            onCellInactive(detailedServiceStateSdkSimSnapshot)
                        } else {
                            onCellActive(detailedServiceStateSdkSimSnapshot)
                        }
                    }
                }
            })
        }

        Logger.tag("CellStatusSlotViewPagerAdapter")
            .info("Info updated!")
    }

    /**
     * Reads the repository off the main thread and posts all view changes to the UI thread. It
     * relies on the subscription and lastCellIdentity set by the latest updateSimSnapshot.
     */
    fun loadNeighbouringCells() {
        doAsync {
            val cells = context.getRepositoryProvider().getTelephonyRepositoryFor(subscription).cells
            // The serving cell is excluded by cellId. Under UnknownCellIdentity, every cell whose
            // id differs from that default stays in the list.
            val otherCells = cells.filter { it.cellId != lastCellIdentity.cellId }
            // Cells whose toCellModel returns null are dropped; the cast to the generic
            // SecondaryCell type is unchecked.
            val secondaryCells = otherCells.mapNotNull { it.toCellModel() as SecondaryCell<CellChannel, SecondaryCellSignal>? }

            uiThread {
                // If no repository cell matches lastCellIdentity, the signal views keep the values
                // set by updateSimSnapshot, but the neighbour list below is still updated.
                cells.find { it.getCellId() == lastCellIdentity.cellId }?.let { servingCell ->
                    //Update cell Signal
                    updateSignalStrength(servingCell.getSignalStrength())
                    // Only an LTE serving cell updates the secondary-signal views. For other types
                    // they keep whatever an earlier call left.
                    when (servingCell.getType()) {
                        CellNetworkType.LTE -> {
                            // The cast assumes a cell typed LTE is always a Cell.LteCell; any other
                            // class here throws ClassCastException.
                            updateSecondarySignal((servingCell as Cell.LteCell).getNeighbourSignal())
                        }
                        else -> {
                        }
                    }
                }


                // Replaces the adapter's neighbour list on the UI thread, whether or not a serving
                // cell was found.
                neighbouringCellAdapter.updateCells(secondaryCells)
            }
        }
    }
}
