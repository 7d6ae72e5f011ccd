package com.zalrobex.weplansdk

interface SdkLteCellIdentity: SdkCellIdentity {

    /**
     * E-UTRA Absolute Radio Frequency Channel Number refers to the designated radio channel's frequency
     */
    val earfcn: Int
    /**
     * Computed from earfcn on every read, never stored.
     */
    val band: Band
        get() = Band.fromEarfcn(earfcn)
    val tac: Int // 16-bit. tracking area code: [0 - 65535]
    val pci: Int // [0 - 503] 9 bits
    /**
     * Cell bandwidth in kHz (Android P and above).
     */
    fun getBandwidth(): Int
    val mcc: Int
    val mnc: Int // 2-3 digits
    val ci: Int

    override val mobileCountryCode: Int
        get() = mcc

    override val mobileNetworkCode: Int
        get() = mnc

    override val cellClass: Class<*>
        get() = SdkCellIdentity.CellIdentityUtils.getCellClass(this)

    override val type: CellNetworkType
        get() = CellNetworkType.LTE

    // Formats the identity as mcc-mnc-site-sector, splitting the 28-bit cell id into 20 + 8 bits
    override val nonEncriptedCellId: String
        get() = toCellIdString()

    fun toCellIdString(): String {
        // Splits the 28-bit ci into a 20-bit site and an 8-bit sector. For example, ci 1283 = 5 ×
        // 256 + 3 gives site "0000005" and sector "003".
        val binaryCellId = Integer.toBinaryString(ci).padStart(28, '0')
        val mcc = mcc.toString().padStart(3, '0')
        // The padding only adds zeros up to 2 digits, so 1 becomes "01" and a 3-digit mnc stays
        // unchanged.
        val mnc = mnc.toString().padStart(2, '0')
        val siteId = binaryCellId.substring(0, 20).toLong(2).toString(10).padStart(7, '0')
        val sector = binaryCellId.substring(20).toLong(2).toString(10).padStart(3, '0')
        return "$mcc-$mnc-$siteId-$sector"
    }
}
