package com.zalrobex.weplansdk

interface SdkGsmCellIdentity : SdkCellIdentity {
    val arfcn: Int

    val bsic: Int

    val cid: Int

    val lac: Int

    val mcc: Int

    val mnc: Int

    override val mobileCountryCode: Int
        get() = CellIdentityHelper.mccOf(this)

    override val mobileNetworkCode: Int
        get() = CellIdentityHelper.mncOf(this)

    override val nonEncriptedCellId: String
        get() = CellIdentityHelper.toIdString(this)

    override val type: CellNetworkType
        get() = CellIdentityHelper.cellTypeOf(this)

    object CellIdentityHelper {
        @JvmStatic
        fun mccOf(cellIdentity: SdkGsmCellIdentity): Int {
            return cellIdentity.mcc
        }

        @JvmStatic
        fun cellClassOf(cellIdentity: SdkGsmCellIdentity): Class<*> {
            return SdkCellIdentity.CellIdentityUtils.getCellClass(cellIdentity)
        }

        @JvmStatic
        fun mncOf(cellIdentity: SdkGsmCellIdentity): Int {
            return cellIdentity.mnc
        }

        @JvmStatic
        fun toIdString(cellIdentity: SdkGsmCellIdentity): String {
            // MCC is zero-padded to 3 digits, MNC to 2, and LAC and CID to 5 each. For example,
            // 214, 7, 123, 4567 gives 214-07-00123-04567. Longer values are kept whole.
            return cellIdentity.mcc.toString().padStart(3, '0') + "-" + cellIdentity.mnc.toString().padStart(2, '0') + "-" + cellIdentity.lac.toString().padStart(5, '0') + "-" + cellIdentity.cid.toString().padStart(5, '0')
        }

        @JvmStatic
        fun cellTypeOf(cellIdentity: SdkGsmCellIdentity): CellNetworkType {
            // This identity type always reports GSM.
            return CellNetworkType.GSM
        }
    }
}
