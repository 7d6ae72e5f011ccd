/*
 * Parses the server flag that decides whether Firehose sync may use mobile data; it defaults to
 * true, so a missing key allows it.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response.config

import com.zalrobex.weplansdk.FirehoseSyncPolicy
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FirehoseResponse: FirehoseSyncPolicy {

    @Expose
    @SerializedName("mobileSync")
    private val mobileSync: Boolean = true

    override fun canSyncToFirehoseWithMobileData(): Boolean = mobileSync

}
