/*
 * Holds one carrier entry that Gson maps from the JSON keys shown, with rlp and rwd nullable and
 * enabled true when the constructor gets no value. Each field carries @Expose, so Gson instances
 * that exclude unexposed fields still read it.
 */
package com.zalrobex.weplansdk

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CarrierConfig(
    @SerializedName("enabled") @Expose private val enabled: Boolean = true,
    @SerializedName("mcc") @Expose private val mcc: Int,
    @SerializedName("mnc") @Expose private val mnc: Int,
    @SerializedName("countryIso") @Expose private val countryIso: String,
    @SerializedName("carrier") @Expose private val carrierName: String,
    @SerializedName("rlp") @Expose private val rlp: Int?,
    @SerializedName("rwd") @Expose private val rwd: Int?,
    @SerializedName("slot") @Expose private val slot: Int
)
