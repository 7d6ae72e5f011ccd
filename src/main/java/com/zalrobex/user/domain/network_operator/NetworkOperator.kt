/*
 * Network operator identity; an mcc equal to INVALID_CODE makes isValid false.
 */
package com.zalrobex.user.domain.network_operator

interface NetworkOperator {
    val countryIso: String
    val mcc: Int
    val mnc: Int
    val isValid: Boolean
        get() = mcc != INVALID_CODE

    companion object {
        const val INVALID_CODE = -1
    }
}
