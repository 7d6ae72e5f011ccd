package com.zalrobex.weplansdk

interface SdkWcdmaCellIdentity: SdkCellIdentity {
    val mcc: Int
    val mnc: Int
    val lac: Int
    val cid: Int
    val uarfcn: Int
    val psc: Int
    override val mobileCountryCode: Int
        get() = mcc
    override val mobileNetworkCode: Int
        get() = mnc
    /**
     * Builds MCC-MNC-LAC-CID with zero padding, e.g. mcc 214, mnc 7, lac 123 gives "214-07-00123-"
     * before the CID.
     */
    override val nonEncriptedCellId: String
        get() {
        val sb = StringBuilder()
        sb.append(this.mcc.toString().padStart(3, '0'))
        sb.append('-')
        sb.append(this.mnc.toString().padStart(2, '0'))
        sb.append('-')
        sb.append(this.lac.toString().padStart(5, '0'))
        sb.append('-')
        val cid = this.cid

        // Cid info is padded: 28 bits total, 12 msb should be ignored
        val rnd = Integer.toBinaryString(cid).padStart(28, '0').substring(12).toLong(2)
        // Only the low 16 bits remain, e.g. cid 74565 (0x12345) keeps 0x2345 = 9029, written as
        // "09029".
        sb.append(rnd.toString(10).padStart(5, '0'))
        return sb.toString()
    }

    override val type: CellNetworkType
        get() = CellNetworkType.WCDMA
}
