package com.zalrobex.weplansdk

interface WcdmaCellIdentity2: CellIdentity3 {
    fun getMcc(): Int
    fun getMnc(): Int
    fun getLac(): Int
    fun getCid(): Int
    fun getUarfcn(): Int
    fun getPsc(): Int
    override fun getMcc2(): Int {
        return getMcc()
    }
    override fun getMnc2(): Int {
        return getMnc()
    }
    /**
     * Builds MCC-MNC-LAC-CID with zero padding, e.g. mcc 214, mnc 7, lac 123 gives "214-07-00123-"
     * before the CID.
     */
    override fun getAlphaLong(): String {
        val sb = StringBuilder()
        sb.append(this.getMcc().toString().padStart(3, '0'))
        sb.append('-')
        sb.append(this.getMnc().toString().padStart(2, '0'))
        sb.append('-')
        sb.append(this.getLac().toString().padStart(5, '0'))
        sb.append('-')
        val cid = getCid()

        // Cid info is padded: 28 bits total, 12 msb should be ignored
        val rnd = Integer.toBinaryString(cid).padStart(28, '0').substring(12).toLong(2)
        // Only the low 16 bits remain, e.g. cid 74565 (0x12345) keeps 0x2345 = 9029, written as
        // "09029".
        sb.append(rnd.toString(10).padStart(5, '0'))
        return sb.toString()
    }

    override fun getCellNetworkType(): CellNetworkType {
        return CellNetworkType.WCDMA
    }
}
