/*
 * Extension functions on ImageView that show stats domain values as icons and tints. Each setter
 * maps an enum value or flag to a drawable with setImageResource. Tints go through imageTintList
 * and are applied only on Lollipop and later. setConnection and setCsfb reuse setEnabledColor for
 * their on/off tint. The animation helpers act on whatever drawable is currently set, so an
 * Animatable2 drawable must be in place before startAnimation, animateOnce or stopAnimation is
 * called.
 */
package com.zalrobex.sdk.stats.view.utils

import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Animatable2
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.zalrobex.sdk.stats.R
import com.zalrobex.sdk.stats.domain.call.CallStatType
import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalColor
import com.zalrobex.sdk.stats.domain.model.CallStatusStat
import com.zalrobex.sdk.stats.domain.model.ConnectionStat
import com.zalrobex.sdk.stats.domain.model.CoverageStat
import com.zalrobex.sdk.stats.domain.model.MobilityStat
import com.zalrobex.sdk.stats.domain.model.RingerModeStat
import com.zalrobex.sdk.stats.domain.model.ScreenStat
import com.zalrobex.sdk.stats.domain.throughput.ThroughputType

/**
 * A non-null dbm gets its tint from CellSignalColor.getColorResource, and null falls back to
 * signalOpaqueBlack. Below Lollipop no tint can be set, so the view is hidden instead, and this
 * function never makes it visible again.
 */
fun ImageView.setDbm(dbm: Int?) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        imageTintList = ContextCompat.getColorStateList(context,
            if (dbm != null) {
                CellSignalColor.getColorResource(dbm)
            } else {
                R.color.signalOpaqueBlack
            }
        )
    } else {
        visibility = View.GONE
    }
}

/**
 * Only WIFI shows the wifi icon; every other ConnectionStat shows the cell icon. The tint comes
 * from the matching availability flag, and both flags default to true, so callers that omit them
 * get the enabled tint.
 */
fun ImageView.setConnection(
    connectionStat: ConnectionStat,
    wifiAvailable: Boolean = true,
    cellDataAvailable: Boolean = true
) {
    when (connectionStat) {
        ConnectionStat.WIFI -> {
            setImageResource(R.drawable.ic_wifi)
            setEnabledColor(wifiAvailable)
        }
        else -> {
            setImageResource(R.drawable.ic_network_cell)
            setEnabledColor(cellDataAvailable)
        }
    }
}

/**
 * Only Download gets the download icon; any other ThroughputType shows the upload icon.
 */
fun ImageView.setThroughputType(throughputType: ThroughputType) {
    when(throughputType) {
        ThroughputType.Download -> setImageResource(R.drawable.ic_cloud_download)
        else -> setImageResource(R.drawable.ic_cloud_upload)
    }
}

/**
 * The icon is set on every API level, but the enabled or disabled tint applies only on Lollipop
 * and later, so older devices show the same untinted icon either way.
 */
fun ImageView.setLocation(enabled: Boolean) {
    setImageResource(R.drawable.ic_gps_fixed)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        imageTintList = ContextCompat.getColorStateList(context, if (enabled) R.color.statTitle else R.color.statTextDisable)
    }
}

/**
 * Picks statTitle when enabled and statTextDisable otherwise. Before Lollipop this does nothing,
 * so the view keeps whatever tint it already had.
 */
fun ImageView.setEnabledColor(enabled: Boolean) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        imageTintList = ContextCompat.getColorStateList(context, if (enabled) R.color.statTitle else R.color.statTextDisable)
    }
}

/**
 * Each CoverageStat gets its own icon, except COVERAGE_SIM_UNAVAILABLE, which uses the no-SIM
 * cellular icon.
 */
fun ImageView.setCoverage(coverageStat: CoverageStat) {
    when(coverageStat) {
        CoverageStat.COVERAGE_5G -> setImageResource(R.drawable.ic_coverage_5g)
        CoverageStat.COVERAGE_4G -> setImageResource(R.drawable.ic_coverage_4g)
        CoverageStat.COVERAGE_3G -> setImageResource(R.drawable.ic_coverage_3g)
        CoverageStat.COVERAGE_2G -> setImageResource(R.drawable.ic_coverage_2g)
        CoverageStat.COVERAGE_LIMITED -> setImageResource(R.drawable.ic_coverage_limited)
        CoverageStat.COVERAGE_SIM_UNAVAILABLE -> setImageResource(R.drawable.ic_signal_cellular_no_sim)
        CoverageStat.COVERAGE_UNKNOWN -> setImageResource(R.drawable.ic_coverage_unknown)
        CoverageStat.COVERAGE_OFF -> setImageResource(R.drawable.ic_coverage_off)
        CoverageStat.COVERAGE_NULL -> setImageResource(R.drawable.ic_coverage_null)
    }
}

/**
 * Picks the same icon for each CoverageStat as setCoverage, so a change to one mapping must be
 * repeated in the other to keep both views matching.
 */
fun ImageView.setCoverageCell(coverageStat: CoverageStat, cellTypeStat: CellTypeStat?) {
    when(coverageStat) {
        CoverageStat.COVERAGE_5G -> setImageResource(R.drawable.ic_coverage_5g)
        CoverageStat.COVERAGE_4G -> setImageResource(R.drawable.ic_coverage_4g)
        CoverageStat.COVERAGE_3G -> setImageResource(R.drawable.ic_coverage_3g)
        CoverageStat.COVERAGE_2G -> setImageResource(R.drawable.ic_coverage_2g)
        CoverageStat.COVERAGE_LIMITED -> setImageResource(R.drawable.ic_coverage_limited)
        CoverageStat.COVERAGE_SIM_UNAVAILABLE -> setImageResource(R.drawable.ic_signal_cellular_no_sim)
        CoverageStat.COVERAGE_UNKNOWN -> setImageResource(R.drawable.ic_coverage_unknown)
        CoverageStat.COVERAGE_OFF -> setImageResource(R.drawable.ic_coverage_off)
        CoverageStat.COVERAGE_NULL -> setImageResource(R.drawable.ic_coverage_null)
    }
}

/**
 * WALKING and ON_FOOT share the walking icon, and UNINITIALIZED, TILTING and UNKNOWN all share the
 * not-listed-location icon.
 */
fun ImageView.setMobility(mobilityStat: MobilityStat) {
    when(mobilityStat) {
        MobilityStat.STILL -> setImageResource(R.drawable.ic_airline_seat_recline_normal)
        MobilityStat.WALKING, MobilityStat.ON_FOOT -> setImageResource(R.drawable.ic_directions_walk)
        MobilityStat.RUNNING -> setImageResource(R.drawable.ic_directions_run)
        MobilityStat.ON_BICYCLE -> setImageResource(R.drawable.ic_directions_bike)
        MobilityStat.IN_VEHICLE -> setImageResource(R.drawable.ic_directions_car)
        MobilityStat.UNINITIALIZED -> setImageResource(R.drawable.ic_not_listed_location)
        MobilityStat.TILTING -> setImageResource(R.drawable.ic_not_listed_location)
        MobilityStat.UNKNOWN -> setImageResource(R.drawable.ic_not_listed_location)
    }
}

/**
 * The icon never changes, so detection shows only through the tint, which setEnabledColor does not
 * apply before Lollipop.
 */
fun ImageView.setCsfb(csfDetected: Boolean) {
    setImageResource(R.drawable.ic_settings_input_component)
    setEnabledColor(csfDetected)
}

/**
 * Off uses a portrait phone icon, not a dedicated screen-off icon.
 */
fun ImageView.setScreenStatus(screenStat: ScreenStat) {
    when (screenStat) {
        ScreenStat.On -> setImageResource(R.drawable.ic_screen_on)
        ScreenStat.Off -> setImageResource(R.drawable.ic_twotone_stay_current_portrait)
        ScreenStat.Unknown -> setImageResource(R.drawable.ic_screen_unknown)
    }
}

/**
 * Unknown shows the plain bell, and Normal shows the active bell.
 */
fun ImageView.setRingerMode(ringerMode: RingerModeStat) {
    when(ringerMode) {
        RingerModeStat.Unknown -> setImageResource(R.drawable.ic_notifications)
        RingerModeStat.Normal -> setImageResource(R.drawable.ic_notifications_active)
        RingerModeStat.Silent -> setImageResource(R.drawable.ic_notifications_off)
        RingerModeStat.Vibrate -> setImageResource(R.drawable.ic_vibration)
    }
}

fun ImageView.setCallStatus(callStatusStat: CallStatusStat) {
    when (callStatusStat) {
        CallStatusStat.Unknown -> setImageResource(R.drawable.ic_call)
        CallStatusStat.Idle -> setImageResource(R.drawable.ic_phone_paused)
        CallStatusStat.Ringing -> setImageResource(R.drawable.ic_phone_ringing)
        CallStatusStat.Offhook -> setImageResource(R.drawable.ic_phone_in_talk)
    }
}

/**
 * UNKNOWN reuses the coverage_null icon.
 */
fun ImageView.setCallType(callStatType: CallStatType) {
    when(callStatType) {
        CallStatType.UNKNOWN -> setImageResource(R.drawable.ic_coverage_null)
        CallStatType.INCOMING -> setImageResource(R.drawable.ic_call_received)
        CallStatType.OUTGOING -> setImageResource(R.drawable.ic_call_made)
    }
}

/**
 * Wraps the loaded drawable in TileDrawable with REPEAT mode. If getDrawable returns null, the
 * current image is left unchanged.
 */
fun ImageView.tileImage(tilePatternId: Int = R.drawable.ic_calendar_view_day) {
    ContextCompat.getDrawable(context,
        tilePatternId
    )?.let {
        val tileMode = Shader.TileMode.REPEAT
        setImageDrawable(
            TileDrawable(
                it,
                tileMode
            )
        )
    }
}

/**
 * Does nothing below API 23 or when the drawable is not Animatable2. Otherwise it starts the
 * animation and registers a callback that restarts it at every end, which makes it loop.
 * stopAnimation removes that callback.
 */
fun ImageView.startAnimation() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is Animatable2) {
        (drawable as Animatable).start()
        (drawable as Animatable2).apply {
            // Restart the animation every time it ends so it loops
            registerAnimationCallback(
                object : Animatable2.AnimationCallback() {
                    // The drawable passed here is the one that just ended, and starting it again
                    // begins the next cycle.
                    override fun onAnimationEnd(drawable: Drawable) {
                        (drawable as Animatable).start()
                    }
                })
        }
    }
}

/**
 * Starts the animation without registering a callback, so it plays one cycle. It is gated on API
 * 23 and Animatable2 like startAnimation.
 */
fun ImageView.animateOnce() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is Animatable2) {
        (drawable as Animatable).start()
    }
}

/**
 * Only clears the callbacks, so a running cycle plays to its end and is not restarted afterwards.
 */
fun ImageView.stopAnimation() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && drawable is Animatable2) {
        (drawable as Animatable2).clearAnimationCallbacks()
    }
}
