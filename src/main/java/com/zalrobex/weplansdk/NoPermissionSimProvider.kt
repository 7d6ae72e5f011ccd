package com.zalrobex.weplansdk

import android.content.Context
import android.telephony.TelephonyManager

/**
 * Subscription source used while READ_PHONE_STATE is not granted. Only what needs no permission
 * is known: the default operator info and the device-wide SIM state, as one subscription.
 */
internal class NoPermissionSimProvider(
    private val context: Context,
    private val getDefaultNetConnectionInfo: () -> OperatorInfo = {
        context.getRepositoryProvider().getTelephonyRepositoryFor(null).config
    }
) : SubscriptionSource {

    // When this is null, the SIM state resolves to SimCardState.Unknown.
    private val telephonyManager: TelephonyManager? = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    private val defaultSimState: SimCardState
        get() = SimCardState.fromCode(telephonyManager?.simState ?: SimCardState.Unknown.code)

    /**
     * Without the permission, dual SIM cannot be checked.
     */
    override fun isEnabled(): Boolean = false

    override fun insert(item: SimInfo, subscriptionId: Int) {
        // do nothing
    }

    override fun getPrimarySubscription(): SimInfo {
        return SimSubscriptionProvider.NetworkSimSubscription(getDefaultNetConnectionInfo(), defaultSimState)
    }

    override fun getAll(): List<SimInfo> = listOf(getPrimarySubscription())

    override fun getSecondarySubscription(): SimInfo = getPrimarySubscription()

    override fun getDefaultSubscription(): SimInfo = getPrimarySubscription()
}
