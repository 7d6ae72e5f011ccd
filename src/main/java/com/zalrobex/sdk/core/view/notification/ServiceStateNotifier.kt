/*
 * Keeps one ongoing notification per line plan, keyed by relationLinePlanId, showing a SIM's data
 * and voice coverage, radio technology, signal, carrier aggregation and NR state. onCellActive
 * creates the channel, shows the notification and attaches a listener to the detector event
 * source. Each event then refreshes notifications already shown, and onCellInactive cancels one
 * and detaches the listener once none are left. Each CellNotification also listens on its
 * subscription's TelephonyManager and reposts on changes. The map of shown notifications lives in
 * the companion object, so all instances share it.
 */
package com.zalrobex.sdk.core.view.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.CellInfo
import android.telephony.PhoneStateListener
import android.telephony.ServiceState
import android.telephony.SignalStrength
import android.telephony.TelephonyManager

import androidx.annotation.RequiresApi

import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.extension.toCell
import com.zalrobex.sdk.core.view.dashboard.cell.CellStatusActivity
import com.zalrobex.utils.date.WeplanDateUtils
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.SdkCellIdentity
import com.zalrobex.weplansdk.CellSignal
import com.zalrobex.weplansdk.Cell
import com.zalrobex.weplansdk.CellStatusSource
import com.zalrobex.weplansdk.MultiSimEvent
import com.zalrobex.weplansdk.NamedSource
import com.zalrobex.weplansdk.PriorityLevel
import com.zalrobex.weplansdk.SdkError
import com.zalrobex.weplansdk.getEventDetectorProvider
import com.zalrobex.weplansdk.getRepositoryProvider
import com.zalrobex.weplansdk.toSnapshot

@RequiresApi(Build.VERSION_CODES.Q)
internal class ServiceStateNotifier(private val context: Context) {

    companion object {
        /**
         * The key is also the notification id, so a line plan has at most one notification, and
         * removing an entry goes together with cancelling that id.
         */
        private val notifiedCells = HashMap<Int, CellNotification>()
    }

    private val telephonyManagerLazy = lazy {
        context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    }

    private val notificationManagerLazy = lazy {
        context.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Created lazily, so the same listener object reaches both attachListener and detachListener;
     * only the latest event of a multi-SIM event is handled, and errors are dropped.
     */
    private val eventListenerLazy = lazy {
        object: NamedSource<MultiSimEvent<CellStatusSource>> {
            override fun emit(event: MultiSimEvent<CellStatusSource>) = onCellEvent(event.latestEvent)
            override fun notifyError(error: SdkError) = Unit
        }
    }

    private val eventSourceLazy = lazy {
        context.applicationContext.getEventDetectorProvider().getLocationDetector()
    }

    private fun isChannelCreated(): Boolean {
        return notificationManagerLazy.value.getNotificationChannel("ServiceStateChannelId") != null
    }

    /**
     * The check and the create run under the instance lock, so concurrent activations on one
     * instance create the channel once; the channel has no sound and no badge, and its importance
     * comes from the priority's value.
     */
    @Synchronized
    private fun createChannel(priority: PriorityLevel) {
        if (!isChannelCreated()) {
            val channel = NotificationChannel("ServiceStateChannelId", "Network Service State", priority.value)
            channel.setSound(null, null)
            channel.setShowBadge(false)
            notificationManagerLazy.value.createNotificationChannel(channel)
        }
    }

    private fun CellStatusSource.removeNotification() {
        // remove returns null when the line plan has no entry, and the safe call then skips
        // cancel.
        notifiedCells.remove(getCellInfo().relationLinePlanId)?.cancel()
    }

    fun isShowing(state: CellStatusSource): Boolean {
        return notifiedCells.containsKey(state.getCellInfo().relationLinePlanId)
    }

    private fun CellStatusSource.hasNotification(): Boolean {
        return notifiedCells.containsKey(getCellInfo().relationLinePlanId)
    }

    /**
     * The first call for a line plan builds a CellNotification and calls show, which registers its
     * phone state listener. Every call then posts the notification from this state through update.
     * A second call with the same id only updates.
     */
    private fun CellStatusSource.showNotification() {
        val id = getCellInfo().relationLinePlanId
        Logger.Log.info("Showing notification of rlp $id")
        notifiedCells[id] = (notifiedCells[id] ?: CellNotification(
            context,
            this,
            notificationManagerLazy.value,
            telephonyManagerLazy.value
        ).also {
            it.show()
        }).also {
            it.update(this)
        }
    }

    /**
     * Events for line plans with no notification are ignored, so events alone never create one.
     */
    private fun CellStatusSource.updateNotificationIfShown() {
        if (hasNotification()) {
            showNotification()
        }
    }

    private fun onCellEvent(state: CellStatusSource) {
        state.updateNotificationIfShown()
    }

    /**
     * The detector listener is detached only when the last notification is removed.
     */
    fun onCellInactive(state: CellStatusSource) {
        with(state) {
            if (hasNotification()) {
                removeNotification()
                if (notifiedCells.isEmpty()) {
                    eventSourceLazy.value.detachListener(eventListenerLazy.value)
                }
            }
        }
    }

    /**
     * A line plan that is already shown returns early and is not registered again; after
     * showNotification the map is never empty, so attachListener runs for each newly shown line
     * plan.
     */
    fun onCellActive(initialState: CellStatusSource) {
        with(initialState) {
            if (hasNotification()) return
            createChannel(PriorityLevel.DEFAULT)
            showNotification()
            if (notifiedCells.isNotEmpty()) {
                eventSourceLazy.value.attachListener(eventListenerLazy.value)
            }
        }
    }

    private class CellNotification(
        private val context: Context,
        private val originalState: CellStatusSource,
        private val notificationManager: NotificationManager,
        rawTelephonyManager: TelephonyManager
    ) {
        private var currentState: CellStatusSource = originalState

        /**
         * Bound to the subscriptionId of the state that is current at first use, which is show;
         * later states passed to update do not change the subscription being listened to.
         */
        private val subscriptionTelephonyLazy = lazy {
            rawTelephonyManager.createForSubscriptionId(currentState.getCellInfo().subscriptionId)
        }

        private fun CellStatusSource.defaultCells(): List<Cell<SdkCellIdentity, CellSignal>> {
            return context.getRepositoryProvider().getTelephonyRepositoryFor(getCellInfo()).cells
        }

        /**
         * Signal strength comes from the first cell with a valid id and is blank when no cell has
         * one; with slotIndex 0 the summary starts with "[1]". Without a cells argument, the
         * telephony repository's cells are used.
         */
        private fun CellStatusSource.buildNotification(cells: List<Cell<SdkCellIdentity, CellSignal>> = defaultCells()): Notification {
            val type = this
            val simInfo = type.getCellInfo()
            val intData = cells.firstOrNull { it.hasValidCellId() }

            val cellStatusViewIntent =
                Intent(context, CellStatusActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                }

            // Request code 0 with FLAG_UPDATE_CURRENT means every notification here shares one
            // PendingIntent, which opens CellStatusActivity in a cleared new task.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    0,
                    cellStatusViewIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )

            // The notification is ongoing and not auto-cancelled, so tapping it does not remove
            // it; it goes away through notificationManager.cancel in cancel.
            return Notification
                .Builder(context, "ServiceStateChannelId")
                .setStyle(
                    Notification.BigTextStyle()
                        .setSummaryText("[${simInfo.slotIndex + 1}] (${simInfo.carrierName}) ${cellIdentity?.let { "${it.type} ${it.nonEncriptedCellId}" } ?: ""}")
                        .bigText("Data: ${type.getDataCoverageState().label} ${type.getDataRadioTechnology().label} ${type.getDataCoverage().label()} | Voice: ${type.getVoiceCoverageState().label} ${type.getVoiceRadioTechnology().label} ${type.getVoiceCoverage().label()} | SS: ${intData?.signalStrength?.let { "${it.dbm} dbm" } ?: ""}\nCA: ${CellStatusSource.CellStatusSourceHelper.isCarrierAggregationEnabled(type)}, NrState: ${type.getNrState().name}")
                )
                .setSmallIcon(R.drawable.ic_sim_card)
                .setChannelId("ServiceStateChannelId")
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setAutoCancel(false)
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .build()
        }

        private val phoneStateListener = object : PhoneStateListener() {

            private var lastUpdate = 0L

            // Throttles signal updates to one post per 1000 ms: with lastUpdate at 5000, a call at
            // 5800 is skipped and a call at 6001 posts. lastUpdate is set again after posting, so
            // the gap counts from the end of the post.
            @Synchronized
            private fun updateFromSignal() {
                val now = WeplanDateUtils.nowMillis()
                if (now > lastUpdate + 1000) {
                    lastUpdate = now
                    Logger.Log.info("Updating notification through SignalStrength")
                    notificationManager.notify(
                        currentState.getCellInfo().relationLinePlanId,
                        currentState.buildNotification()
                    )
                    lastUpdate = WeplanDateUtils.nowMillis()
                }
            }

            // Builds from the cells given by the callback, converted with toCell, instead of the
            // repository's; these posts are not throttled, and a null list posts nothing.
            override fun onCellInfoChanged(cellInfo: MutableList<CellInfo>?) {
                cellInfo?.also { cells ->
                    notificationManager.notify(
                        currentState.getCellInfo().relationLinePlanId,
                        currentState.buildNotification(cells.map { c -> c.toCell()})
                    )
                }
            }

            // Only logs the snapshot's isDataEnabled; the notification is not reposted here.
            override fun onServiceStateChanged(serviceState: ServiceState?) {
                super.onServiceStateChanged(serviceState)
                val ss = serviceState?.toSnapshot()
                Logger.Log.info("Carrier Aggregation: ${ss?.isDataEnabled()}")
            }

            override fun onSignalStrengthsChanged(strength: SignalStrength?) {
                updateFromSignal()
            }
        }

        /**
         * Stops all listening with LISTEN_NONE before cancelling by line plan id, so listener
         * callbacks stop reposting it.
         */
        fun cancel() {
            Logger.Log.info(
                "Canceling notification (${currentState.getCellInfo().carrierName}) ${currentState.getCellInfo().relationLinePlanId}"
            )
            subscriptionTelephonyLazy.value.apply {
                listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
            }
            notificationManager.cancel(currentState.getCellInfo().relationLinePlanId)
        }

        /**
         * Later listener callbacks build from the state stored here.
         */
        fun update(state: CellStatusSource) {
            currentState = state
            notificationManager.notify(
                currentState.getCellInfo().relationLinePlanId,
                currentState.buildNotification()
            )
        }

        /**
         * Only registers the listener; the notification itself is first posted by update.
         */
        fun show() {
            Logger.Log.info(
                "Showing notification (${currentState.getCellInfo().carrierName}) ${currentState.getCellInfo().relationLinePlanId}"
            )
            subscriptionTelephonyLazy.value.apply {
                listen(
                    phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                            or PhoneStateListener.LISTEN_CELL_INFO
                            or PhoneStateListener.LISTEN_SERVICE_STATE
                )
            }
        }
    }
}
