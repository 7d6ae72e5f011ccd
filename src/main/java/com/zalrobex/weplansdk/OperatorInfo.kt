/*
 * Describes a SIM and its serving network as operator strings plus IDs. It derives numeric country
 * and network codes from the two operator strings on every read.
 */
package com.zalrobex.weplansdk

interface OperatorInfo {

    val networkOperator: String
    val networkOperatorName: String
    val simInfo: ServiceType
    val deviceId: String
    val subscriberId: String
    val simOperator: String
    val simOperatorName: String

    val networkMcc: Int?
        get() = parseNetworkMcc()
    val networkMnc: Int?
        get() = parseNetworkMnc()
    val simMcc: Int?
        get() = parseSimMcc()
    val simMnc: Int?
        get() = parseSimMnc()

    /**
     * Mobile country code (MCC)
     * */
    private fun parseNetworkMcc(): Int? {
        // The string is split after three characters only when it is longer than three. For
        // example, "310260" gives MCC 310 here and MNC 260 in parseNetworkMnc, while "310" or an
        // empty string gives null. Non-digit characters make toInt throw NumberFormatException.
        return if (networkOperator.length > 3) networkOperator.substring(0, 3).toInt() else null
    }

    /**
     * Mobile network code (MNC)
     * */
    private fun parseNetworkMnc(): Int? {
        return if (networkOperator.length > 3) networkOperator.substring(3).toInt() else null
    }

    /**
     * Mobile country code (MCC)
     * */
    private fun parseSimMcc(): Int? {
        return if (simOperator.length > 3) simOperator.substring(0, 3).toInt() else null
    }

    /**
     * Mobile network code (MNC)
     * */
    private fun parseSimMnc(): Int? {
        return if (simOperator.length > 3) simOperator.substring(3).toInt() else null
    }
}
