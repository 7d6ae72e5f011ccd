/*
 * Converts Android telephony CellInfo objects into the SDK's Cell model and provides helpers over
 * lists of those cells. toCell checks the CellInfo subclass, wraps its identity and signal
 * strength in the matching SDK wrapper types, and attaches a connection status from
 * getConnectionInfo. Any type it does not recognise becomes Cell.UnknownCell. The filter functions
 * then pick cells by their network type, find narrows LTE cells further, getNeighbours derives
 * secondary cells, and the string functions turn a list into multi-line text.
 */
package com.zalrobex.sdk.core.extension

import android.annotation.SuppressLint
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthNr

import com.zalrobex.weplansdk.AndroidVersion
import com.zalrobex.weplansdk.CdmaCellIdentityWrapper
import com.zalrobex.weplansdk.CdmaSignalStrengthWrapper
import com.zalrobex.weplansdk.Cell
import com.zalrobex.weplansdk.CellChannel
import com.zalrobex.weplansdk.SimSlot
import com.zalrobex.weplansdk.CellConnectionStatusProvider
import com.zalrobex.weplansdk.CellDataContainer
import com.zalrobex.weplansdk.CellNetworkType
import com.zalrobex.weplansdk.SdkCellIdentity
import com.zalrobex.weplansdk.SdkLteCellIdentity
import com.zalrobex.weplansdk.CellSignal
import com.zalrobex.weplansdk.SecondaryCellSignal
import com.zalrobex.weplansdk.GsmCellIdentityWrapper
import com.zalrobex.weplansdk.GsmSignalStrength
import com.zalrobex.weplansdk.LteCellIdentityWrapper
import com.zalrobex.weplansdk.LteSignalWrapper
import com.zalrobex.weplansdk.NrCellIdentityWrapper
import com.zalrobex.weplansdk.NrSignalStrengthWrapper
import com.zalrobex.weplansdk.SecondaryCell
import com.zalrobex.weplansdk.WcdmaCellIdentity
import com.zalrobex.weplansdk.WcdmaSignalStrength

/**
 * Selection is by the type field alone, and the cast that follows needs every container whose type
 * is LTE to actually be a Cell.LteCell, or it throws ClassCastException. The other four filters
 * follow the same rule for their own type and subclass.
 */
internal fun List<CellDataContainer<SdkCellIdentity, CellSignal>>.filterLte(): List<Cell.LteCell> {
    return filter { it.type == CellNetworkType.LTE }.map { it as Cell.LteCell}
}

internal fun List<CellDataContainer<SdkCellIdentity, CellSignal>>.filterNr(): List<Cell.NrCell> {
    return filter { it.type == CellNetworkType.NR }.map { it as Cell.NrCell}
}

internal fun List<CellDataContainer<SdkCellIdentity, CellSignal>>.filterGsm(): List<Cell.GsmCell> {
    return filter { it.type == CellNetworkType.GSM }.map { it as Cell.GsmCell}
}

internal fun List<CellDataContainer<SdkCellIdentity, CellSignal>>.filterCdma(): List<Cell.CdmaCell> {
    return filter { it.type == CellNetworkType.CDMA }.map { it as Cell.CdmaCell}
}

internal fun List<CellDataContainer<SdkCellIdentity, CellSignal>>.filterWcdma(): List<Cell.WcdmaCell> {
    return filter { it.type == CellNetworkType.WCDMA }.map { it as Cell.WcdmaCell}
}

/**
 * Every LTE identity is assumed to be a SdkLteCellIdentity, otherwise the cast throws. All cells
 * matching both pci and bandwidth are returned, possibly none.
 */
internal fun List<Cell.LteCell>.find(pci: Int, bandwidth: Int): List<Cell.LteCell> {
    // Both values must match, so with cells (pci 5, bandwidth 10) and (pci 5, bandwidth 20),
    // find(5, 20) returns only the second cell.
    return filter { it.cellIdentity.pci == pci && it.cellIdentity.getBandwidth() == bandwidth }
}

// The connection status is only read on Android versions that expose it
internal fun CellInfo.getConnectionInfo(): CellConnectionStatusProvider {
    // On versions below Pie, every cell shares the single UnknownCellConnectionStatusProvider.
    // From Pie on, a new provider is built from isRegistered and the integer cellConnectionStatus,
    // which is passed through SimSlot.fromValue.
    return if (AndroidVersion.isPieOrAbove()) {
        CurrentCellConnectionInfo(isRegistered, SimSlot.fromValue(cellConnectionStatus))
    } else CellConnectionStatusProvider.UnknownCellConnectionStatusProvider
}

/**
 * The lint suppression hides API-level warnings; at run time the NR classes are guarded by the
 * isQOrAbove check inside the when.
 */
@SuppressLint("NewApi")
internal fun CellInfo.toCell(): Cell<SdkCellIdentity, CellSignal> {
    // Branches are tested from top to bottom and the first matching subclass wins. The final cast
    // to Cell<SdkCellIdentity, CellSignal> is unchecked, because of generic type erasure.
    return when {
        this is CellInfoLte -> {
            val cellIdentity = cellIdentity.run {
                LteCellIdentityWrapper(this)
            }
            val signalStrength = cellSignalStrength.run {
                LteSignalWrapper(this)
            }
            val connectionStatus = getConnectionInfo()
            Cell.LteCell(
                cellIdentity,
                signalStrength,
                connectionStatus
            )
        }
        this is CellInfoWcdma -> {
            val cellIdentity = cellIdentity.run {
                WcdmaCellIdentity(this)
            }
            val signalStrength = cellSignalStrength.run {
                WcdmaSignalStrength(this)
            }
            val connectionStatus = getConnectionInfo()
            Cell.WcdmaCell(
                cellIdentity,
                signalStrength,
                connectionStatus
            )
        }
        this is CellInfoGsm -> {
            val cellIdentity = cellIdentity.run {
                GsmCellIdentityWrapper(this)
            }
            val signalStrength = cellSignalStrength.run {
                GsmSignalStrength(this)
            }
            val connectionStatus = getConnectionInfo()
            Cell.GsmCell(
                cellIdentity,
                signalStrength,
                connectionStatus
            )
        }
        this is CellInfoCdma -> {
            val cellIdentity = cellIdentity.run {
                CdmaCellIdentityWrapper(this)
            }
            val signalStrength = cellSignalStrength.run {
                CdmaSignalStrengthWrapper(this)
            }
            val connectionStatus = getConnectionInfo()
            Cell.CdmaCell(
                cellIdentity,
                signalStrength,
                connectionStatus
            )
        }
        // The version check is evaluated before the type test, so CellInfoNr is only touched on Q
        // or later. On older versions an NR cell falls through to UnknownCell.
        AndroidVersion.isQOrAbove() && this is CellInfoNr -> {
            val cellIdentity = cellIdentity.run {
                // CellInfoNr declares its identity and signal strength with the base types, so
                // they are cast down to the NR-specific classes that the wrappers take.
                NrCellIdentityWrapper(this as CellIdentityNr)
            }
            val signalStrength = cellSignalStrength.run {
                NrSignalStrengthWrapper(this as CellSignalStrengthNr)
            }
            val connectionStatus = getConnectionInfo()
            Cell.NrCell(
                cellIdentity,
                signalStrength,
                connectionStatus
            )
        }
        else -> {
            Cell.UnknownCell
        }
    } as Cell<SdkCellIdentity, CellSignal>
}

/**
 * Keeps only the cells whose hasValidCellId returns false and converts each one with toCellModel.
 * Any result that is null is dropped, so the output can be shorter than the input.
 */
internal fun List<Cell<SdkCellIdentity, CellSignal>>.getNeighbours(): List<SecondaryCell<CellChannel, SecondaryCellSignal>> =
    filter { !it.hasValidCellId() }
        .mapNotNull { it.toCellModel() as SecondaryCell<CellChannel, SecondaryCellSignal>? }

/**
 * Maps the cells one to one and keeps their order. Unrecognised types stay in the list as
 * UnknownCell entries and are not removed, and an empty list gives an empty list.
 */
@SuppressLint("NewApi")
internal fun List<CellInfo>.toCell(): List<Cell<SdkCellIdentity, CellSignal>> {
    return map {
        it.toCell()
    }
}

internal fun <I : SdkCellIdentity, S : CellSignal> List<Cell<I, S>>.toCellListString(): String {
    // Each cell adds a line such as "[status]  - type: X, pci: Y", with two spaces after the
    // bracket because two literals are joined. An empty list yields just "Cells:\n".
    return "Cells:\n" + map {
        "[${it.connectionStatus.cellConnectionStatus}] " +
                " - type: ${it.cellIdentity.type}, pci: ${it.cellIdentity.cellId}" +
                "\n"
    }.joinToString("")
}

internal fun List<Cell.LteCell>.toLteCellListString(): String {
    // This works like toCellListString but adds the earfcn and bandwidth to each line. An empty
    // list returns only the "Cells Lte:\n" header.
    return "Cells Lte:\n" + map {
        // This uses the same SdkLteCellIdentity assumption as find, so a different identity type throws
        // here.
        val identity = it.cellIdentity
        "[${it.connectionStatus.cellConnectionStatus}] " +
                " - pci: ${identity.pci}, earfcn: ${identity.earfcn}, bandwidth: ${identity.getBandwidth()}" +
                "\n"
    }.joinToString("")
}
