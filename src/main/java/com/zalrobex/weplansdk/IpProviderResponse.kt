/*
 * Gson model for an IP lookup reply, mapping the JSON keys service and ip onto private fields.
 */
package com.zalrobex.weplansdk

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IpProviderResponse(@SerializedName("service")
                             @Expose private val ipProviderUrl: String,
                             @SerializedName("ip")
                             @Expose private val ip: String)
