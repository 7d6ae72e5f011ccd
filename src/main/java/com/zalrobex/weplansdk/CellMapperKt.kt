/*
 * Converts SDK cell identities and signals into stats-domain CellStat objects. The two toCellStat
 * functions pair an identity with a signal. They dispatch through getIdentityStat and
 * toSignalStat, which pick a per-technology wrapper by runtime type and fall back to
 * FakeCellIdentity or UnknownCellSignalStat.INSTANCE. The wrappers are anonymous objects whose
 * getters read the source object on every access rather than copying its values at creation.
 */
package com.zalrobex.weplansdk

import androidx.annotation.RequiresApi
import com.zalrobex.sdk.stats.domain.cell.CellStat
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

/**
 * The cell identity is always mapped, and a missing signal becomes UnknownCellSignalStat.INSTANCE,
 * so the result always has both parts.
 */
fun CellDataContainer<SdkCellIdentity, CellSignal>.toCellStat(): CellStat<CellIdentityStat, CellSignalStat> {
    // The local shadows the receiver property; on the right side the name still refers to the
    // receiver's cellIdentity, because the local is not yet in scope there.
    val cellIdentity = cellIdentity.getIdentityStat()
    val signal = signalStrength?.toSignalStat() ?: UnknownCellSignalStat.INSTANCE

    return CellStat.get(cellIdentity, signal)
}

/**
 * A secondary cell may lack both parts. A null identity becomes FakeCellIdentity and a null signal
 * becomes UnknownCellSignalStat.INSTANCE.
 */
fun JsonEvent.toCellStat(): CellStat<CellIdentityStat, CellSignalStat> {
    // Same shadowing as above; the safe call lets a null identity reach the FakeCellIdentity
    // fallback instead of calling getIdentityStat on null.
    val cellIdentity = cellIdentity?.getIdentityStat() ?: CellIdentityStat.FakeCellIdentity
    val signal = signalStrength?.toSignalStat() ?: UnknownCellSignalStat.INSTANCE

    return CellStat.get(cellIdentity, signal)
}

/**
 * GSM identity wrapper. Only the arfcn and bsic getters carry RequiresApi(24), so lint flags reads
 * of those two from code that may run below API 24; the other fields have no such mark.
 */
private fun SdkGsmCellIdentity.toGsmIdentityStat(): CellGsmIdentityStat = object: CellGsmIdentityStat {
    override val arfcn: Int
        @RequiresApi(24)
        get() = this@toGsmIdentityStat.arfcn
    override val bsic: Int
        @RequiresApi(24)
        get() = this@toGsmIdentityStat.bsic
    override val cellId: Long
        get() = this@toGsmIdentityStat.cellId
    override val cid: Int
        get() = this@toGsmIdentityStat.cid
    override val lac: Int
        get() = this@toGsmIdentityStat.lac
    override val mcc: Int
        get() = this@toGsmIdentityStat.mcc
    override val mnc: Int
        get() = this@toGsmIdentityStat.mnc

}

/**
 * LTE identity wrapper; only earfcn is marked as needing API 24. Every value stays tied to the
 * source identity, so a later change in the source shows through the wrapper.
 */
private fun SdkLteCellIdentity.toLteIdentityStat(): CellLteIdentityStat = object: CellLteIdentityStat {
    override val cellId: Long
        get() = this@toLteIdentityStat.cellId
    override val ci: Int
        get() = this@toLteIdentityStat.ci
    override val earfcn: Int
        @RequiresApi(24)
        get() = this@toLteIdentityStat.earfcn
    override val mcc: Int
        get() = this@toLteIdentityStat.mcc
    override val mnc: Int
        get() = this@toLteIdentityStat.mnc
    override val pci: Int
        get() = this@toLteIdentityStat.pci
    override val tac: Int
        get() = this@toLteIdentityStat.tac
}

/**
 * WCDMA identity wrapper; uarfcn is the one field here marked as needing API 24.
 */
private fun SdkWcdmaCellIdentity.toWcdmaIdentityStat(): CellWcdmaIdentityStat = object: CellWcdmaIdentityStat {
    override val cellId: Long
        get() = this@toWcdmaIdentityStat.cellId
    override val cid: Int
        get() = this@toWcdmaIdentityStat.cid
    override val lac: Int
        get() = this@toWcdmaIdentityStat.lac
    override val mcc: Int
        get() = this@toWcdmaIdentityStat.mcc
    override val mnc: Int
        get() = this@toWcdmaIdentityStat.mnc
    override val psc: Int
        get() = this@toWcdmaIdentityStat.psc
    override val uarfcn: Int
        @RequiresApi(24)
        get() = this@toWcdmaIdentityStat.uarfcn
}

/**
 * CDMA identity wrapper; none of its getters carry an API level mark.
 */
private fun CdmaCellIdentity.toCdmaIdentityStat(): CellCdmaIdentityStat = object: CellCdmaIdentityStat {
    override val basestationId: Int
        get() = this@toCdmaIdentityStat.basestationId
    override val cellId: Long
        get() = this@toCdmaIdentityStat.cellId
    override val latitude: Int
        get() = this@toCdmaIdentityStat.latitude
    override val longitude: Int
        get() = this@toCdmaIdentityStat.longitude
    override val networkId: Int
        get() = this@toCdmaIdentityStat.networkId
    override val systemId: Int
        get() = this@toCdmaIdentityStat.systemId

}

/**
 * Checks LTE, then WCDMA, then GSM, then CDMA, and the first type the identity matches decides the
 * wrapper. Any other identity, such as one of a technology with no branch here, becomes
 * CellIdentityStat.FakeCellIdentity, the same value JsonEvent.toCellStat uses for a null identity.
 */
fun SdkCellIdentity.getIdentityStat(): CellIdentityStat {
    return when (this) {
        is SdkLteCellIdentity -> toLteIdentityStat()
        is SdkWcdmaCellIdentity -> toWcdmaIdentityStat()
        is SdkGsmCellIdentity -> toGsmIdentityStat()
        is CdmaCellIdentity -> toCdmaIdentityStat()
        else -> CellIdentityStat.FakeCellIdentity
    }
}

/**
 * GSM signal wrapper, including timingAdvance; like the identity wrappers, it reads the source on
 * every access.
 */
private fun GsmCellSignal.toGsmSignalStat(): CellGsmSignalStat = object: CellGsmSignalStat {
    override val asuLevel: Int
        get() = this@toGsmSignalStat.asuLevel
    override val bitErrorRate: Int
        get() = this@toGsmSignalStat.bitErrorRate
    override val dbm: Int
        get() = this@toGsmSignalStat.dbm
    override val level: Int
        get() = this@toGsmSignalStat.level
    override val signalStrength: Int
        get() = this@toGsmSignalStat.signalStrength
    override val timingAdvance: Int
        get() = this@toGsmSignalStat.timingAdvance
}

/**
 * WCDMA signal wrapper exposing ecNo, rscp and rssi alongside the common asuLevel, dbm and level.
 */
private fun WcdmaCellSignal.toWcdmaSignalStat(): CellWcdmaSignalStat = object: CellWcdmaSignalStat {
    override val asuLevel: Int
        get() = this@toWcdmaSignalStat.asuLevel
    override val bitErrorRate: Int
        get() = this@toWcdmaSignalStat.bitErrorRate
    override val dbm: Int
        get() = this@toWcdmaSignalStat.dbm
    override val ecNo: Int
        get() = this@toWcdmaSignalStat.ecNo
    override val level: Int
        get() = this@toWcdmaSignalStat.level
    override val rscp: Int
        get() = this@toWcdmaSignalStat.rscp
    override val rssi: Int
        get() = this@toWcdmaSignalStat.rssi
}

/**
 * LTE signal wrapper; rsrp, rsrq, rssnr, cqi and timingAdvance pass through unchanged, with no
 * range check or unit conversion applied here.
 */
private fun LteCellSignal.toLteSignalStat(): CellLteSignalStat = object: CellLteSignalStat {
    override val asuLevel: Int
        get() = this@toLteSignalStat.asuLevel
    override val cqi: Int
        get() = this@toLteSignalStat.cqi
    override val dbm: Int
        get() = this@toLteSignalStat.dbm
    override val level: Int
        get() = this@toLteSignalStat.level
    override val rsrp: Int
        get() = this@toLteSignalStat.rsrp
    override val rsrq: Int
        get() = this@toLteSignalStat.rsrq
    override val rssnr: Int
        get() = this@toLteSignalStat.rssnr
    override val signalStrength: Int
        get() = this@toLteSignalStat.signalStrength
    override val timingAdvance: Int
        get() = this@toLteSignalStat.timingAdvance

}

/**
 * CDMA signal wrapper carrying both the CDMA and EVDO readings, plus the generic dbm and level.
 */
private fun CdmaSignal.toCdmaSignalStat(): CellCdmaSignalStat = object: CellCdmaSignalStat {
    override val asuLevel: Int
        get() = this@toCdmaSignalStat.asuLevel
    override val cdmaDbm: Int
        get() = this@toCdmaSignalStat.cdmaDbm
    override val cdmaEcio: Int
        get() = this@toCdmaSignalStat.cdmaEcio
    override val cdmaLevel: Int
        get() = this@toCdmaSignalStat.cdmaLevel
    override val dbm: Int
        get() = this@toCdmaSignalStat.dbm
    override val evdoDbm: Int
        get() = this@toCdmaSignalStat.evdoDbm
    override val evdoEcio: Int
        get() = this@toCdmaSignalStat.evdoEcio
    override val evdoLevel: Int
        get() = this@toCdmaSignalStat.evdoLevel
    override val evdoSnr: Int
        get() = this@toCdmaSignalStat.evdoSnr
    override val level: Int
        get() = this@toCdmaSignalStat.level

}

/**
 * The first matching branch wins. Signals of any other type map to UnknownCellSignalStat.INSTANCE,
 * the same fallback used for a null signal.
 */
fun CellSignal.toSignalStat(): CellSignalStat {
    // The branch order is the same as in getIdentityStat: LTE, WCDMA, GSM, then CDMA.
    return when (this) {
        is LteCellSignal -> this.toLteSignalStat()
        is WcdmaCellSignal -> this.toWcdmaSignalStat()
        is GsmCellSignal -> this.toGsmSignalStat()
        is CdmaSignal -> this.toCdmaSignalStat()
        else -> UnknownCellSignalStat.INSTANCE
    }
}
