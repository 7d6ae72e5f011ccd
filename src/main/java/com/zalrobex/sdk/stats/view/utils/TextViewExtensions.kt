/*
 * Extension functions that fill a TextView with a one-line readable summary of cell identity, cell
 * signal, cell type, network state and radio state. The identity and signal setters dispatch on
 * the runtime subtype to the private formatters below, and any other subtype falls back to a
 * single field. The signal formatters append each optional metric only when it is below
 * Int.MAX_VALUE, so a metric at that value is left out of the text.
 */
package com.zalrobex.sdk.stats.view.utils

import android.widget.TextView

import com.zalrobex.sdk.stats.domain.cell.CellTypeStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellCdmaIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellGsmIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellLteIdentityStat
import com.zalrobex.sdk.stats.domain.cell.identity.CellWcdmaIdentityStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellCdmaSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellGsmSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellLteSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellSignalStat
import com.zalrobex.sdk.stats.domain.cell.signal.CellWcdmaSignalStat
import com.zalrobex.sdk.stats.domain.model.NetworkStat
import com.zalrobex.sdk.stats.domain.model.RadioStat

fun TextView.setCellIdentityInfo(cellIdentity: CellIdentityStat) {
    // Subtypes are checked in order; any subtype not matched here shows only its cellId, as "Id:
    // 42".
    text = when (cellIdentity) {
        is CellLteIdentityStat -> cellIdentity.toReadableString()
        is CellWcdmaIdentityStat -> cellIdentity.toReadableString()
        is CellGsmIdentityStat -> cellIdentity.toReadableString()
        is CellCdmaIdentityStat -> cellIdentity.toReadableString()
        else -> "Id: ${cellIdentity.cellId}"
    }
}

fun TextView.setCellSignalInfo(cellSignalStat: CellSignalStat) {
    // Any subtype not matched here shows only its dbm, as "dbm: -95".
    text = when (cellSignalStat) {
        is CellLteSignalStat -> cellSignalStat.toReadableString()
        is CellWcdmaSignalStat -> cellSignalStat.toReadableString()
        is CellGsmSignalStat -> cellSignalStat.toReadableString()
        is CellCdmaSignalStat -> cellSignalStat.toReadableString()
        else -> "dbm: ${cellSignalStat.dbm}"
    }
}

fun TextView.setCellType(cellTypeStat: CellTypeStat?) {
    // A null cell type shows "N/A" instead of leaving the view empty.
    text = cellTypeStat?.readableName ?: "N/A"
}

fun TextView.setNetworkState(networkStat: NetworkStat) {
    text = networkStat.readableName
}

fun TextView.setRadioStat(radioStat: RadioStat?) {
    // Both null and RADIO_UNKNOWN show "N/A", so missing and unknown radio state look the same to
    // the user.
    text = radioStat?.let {
        when (it) {
            RadioStat.RADIO_UNKNOWN -> "N/A"
            else -> it.readableName
        }
    } ?: "N/A"
}

/**
 * The identity formatters print their fields with no availability check, unlike the signal
 * formatters below.
 */
private fun CellLteIdentityStat.toReadableString(): String = "Tac: $tac, Pci: $pci"
private fun CellWcdmaIdentityStat.toReadableString(): String = "Lac: $lac, Psc: $psc"
private fun CellGsmIdentityStat.toReadableString(): String = "Lac: $lac"
private fun CellCdmaIdentityStat.toReadableString(): String = "BaseStation: $basestationId, SystemId: $systemId"

/**
 * dbm and asu always appear; each later metric is appended with a leading comma only if below
 * Int.MAX_VALUE, e.g. rsrp -100 with every other optional metric at Int.MAX_VALUE gives "dbm:
 * -100, asu: 40, rsrp: -100".
 */
private fun CellLteSignalStat.toReadableString(): String {
    val builder = StringBuilder()
        .append("dbm: $dbm")
        .append(", asu: $asuLevel")
        .append(if (rsrp < Int.MAX_VALUE) ", rsrp: $rsrp" else "")
        .append(if (rsrq < Int.MAX_VALUE) ", rsrq: $rsrq" else "")
        .append(if (rssnr < Int.MAX_VALUE) ", rssnr: $rssnr" else "")
        .append(if (cqi < Int.MAX_VALUE) ", cqi: $cqi" else "")
        .append(if (timingAdvance < Int.MAX_VALUE) ", ta: $timingAdvance" else "")
    return builder.toString()
}

/**
 * Same pattern as LTE: rssi, rscp, ecNo and bitErrorRate are each dropped at Int.MAX_VALUE, and
 * ecNo is printed under the label "ecno".
 */
private fun CellWcdmaSignalStat.toReadableString(): String {
    val builder = StringBuilder()
        .append("dbm: $dbm")
        .append(", asu: $asuLevel")
        .append(if (rssi < Int.MAX_VALUE) ", rssi: $rssi" else "")
        .append(if (rscp < Int.MAX_VALUE) ", rscp: $rscp" else "")
        .append(if (ecNo < Int.MAX_VALUE) ", ecno: $ecNo" else "")
        .append(if (bitErrorRate < Int.MAX_VALUE) ", ber: $bitErrorRate" else "")
    return builder.toString()
}

/**
 * Only bit error rate and timing advance are optional for GSM.
 */
private fun CellGsmSignalStat.toReadableString(): String {
    val builder = StringBuilder()
        .append("dbm: $dbm")
        .append(", asu: $asuLevel")
        .append(if (bitErrorRate < Int.MAX_VALUE) ", ber: $bitErrorRate" else "")
        .append(if (timingAdvance < Int.MAX_VALUE) ", ta: $timingAdvance" else "")
    return builder.toString()
}
/**
 * No optional metrics here, so no Int.MAX_VALUE check is made.
 */
private fun CellCdmaSignalStat.toReadableString(): String = "dbm: $dbm, asu: $asuLevel"
