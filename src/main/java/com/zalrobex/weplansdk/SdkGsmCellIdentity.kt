package com.zalrobex.weplansdk

interface SdkGsmCellIdentity : SdkCellIdentity {
    val arfcn: Int

    val bsic: Int

    val cid: Int

    val lac: Int

    val mcc: Int

    val mnc: Int

    override val mcc2: Int
        get() = CellIdentityHelper.mccOf(this)

    override val mnc2: Int
        get() = CellIdentityHelper.mncOf(this)

    override val nonEncriptedCellId: String
        get() = CellIdentityHelper.toIdString(this)

    override val type: CellNetworkType
        get() = CellIdentityHelper.cellTypeOf(this)

    object CellIdentityHelper {
        @JvmStatic
        fun mccOf(cellIdentity4: SdkGsmCellIdentity): Int {
            return cellIdentity4.mcc
        }

        @JvmStatic
        fun cellClassOf(cellIdentity4: SdkGsmCellIdentity): Class<*> {
            return SdkCellIdentity.CellIdentityUtils.getCellClass(cellIdentity4)
        }

        @JvmStatic
        fun mncOf(cellIdentity4: SdkGsmCellIdentity): Int {
            return cellIdentity4.mnc
        }

        @JvmStatic
        fun toIdString(cellIdentity4: SdkGsmCellIdentity): String {
            // MCC is zero-padded to 3 digits, MNC to 2, and LAC and CID to 5 each. For example,
            // 214, 7, 123, 4567 gives 214-07-00123-04567. Longer values are kept whole.
            return cellIdentity4.mcc.toString().padStart(3, '0') + "-" + cellIdentity4.mnc.toString().padStart(2, '0') + "-" + cellIdentity4.lac.toString().padStart(5, '0') + "-" + cellIdentity4.cid.toString().padStart(5, '0')
        }

        @JvmStatic
        fun cellTypeOf(cellIdentity4: SdkGsmCellIdentity): CellNetworkType {
            // This identity type always reports GSM.
            return CellNetworkType.GSM
        }
    }
}
