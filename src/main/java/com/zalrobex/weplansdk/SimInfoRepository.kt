/*
 * Declares the SIM and subscription data that implementors supply and derives three things from
 * it: which SIMs still have no subscription, a merged per-SIM view, and a sync-readiness check.
 * activeSims and simInfoList both match SIMs to subscriptions by subscriptionKey and read sims and
 * subscriptions again on every access. isSimSyncReady computes activeSims on a background task and
 * waits at most one second. If the task has not finished by then, it reads activeSims again on the
 * calling thread.
 */
package com.zalrobex.weplansdk

import com.zalrobex.user.domain.auth.model.AccountExtraDataReadable
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.logger.Logger
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

interface SimInfoRepository : SimInfoRegistry {

    @Deprecated("Remove when refactoring phoneCall Kpi")
    val isPhoneCallAvailable: Boolean

      /**
       * SIM fields come from phoneSim; the two relation ids are null when no subscription matched
       * the SIM's key.
       */
      private class SimWithSubscription(
          private val phoneSim: SimInfo,
          private val subscription: SubscriptionSnapshot?
      ): SubscriptionSlotInfo, SimSubscriptionInfo {
          override fun getRelationLinePlanId(): Int? =
              subscription?.relationLinePlanId
          override fun getRelationWeplanDeviceId(): Int? =
              subscription?.relationWeplanDeviceId
          override fun getSubscriptionKey(): String =
              phoneSim.subscriptionKey
          override fun getSimSerial(): String =
              phoneSim.simSerial
          override fun getCarrierName(): String =
              phoneSim.carrierName
          override fun getCountryIso(): String =
              phoneSim.countryIso
          override fun getDisplayName(): String =
              phoneSim.displayName
          override fun getMcc(): Int =
              phoneSim.mcc
          override fun getMnc(): Int =
              phoneSim.mnc
          override fun getSlotIndex(): Int =
              phoneSim.slotIndex
          override fun getSubscriptionId(): Int =
              phoneSim.subscriptionId
      }

    /** Suscriptions **/
    val subscriptions: List<SubscriptionSnapshot>

    /**
     * Returns true when there are no active SIMs or when at least one is not Ready, and false only
     * when every active SIM is Ready. For example, two active SIMs, one Ready and one in another
     * state, give true.
     */
    fun isSimSyncReady(): Boolean {
        val latch = CountDownLatch(1)
        var finished = false

        var sims: List<SimInfo> = listOf()
        doAsync {
            sims = activeSims
            finished = true
            latch.countDown()
        }
        // Await async thread to be completed
        latch.await(1, TimeUnit.SECONDS)

        // If async thread does not complete, then fallback is used
        if (!finished) {
            // This fallback runs on the caller's thread, so a slow activeSims can still block past
            // the one-second wait.
            sims = activeSims
        }

        // An empty list is treated as ready for sync
        if (sims.isEmpty()) {
            return true
        }

        // Each SIM entry is appended with no separator between entries.
        var isReady = ""
        val shouldSync = sims.firstOrNull { it.simState != SimCardState.Ready } != null
        isReady += "Sims checking for sync ["+shouldSync+"]:\n"
        sims.forEach {
            isReady += " - Slot: ${it.slotIndex}, Carrier: ${it.carrierName}, simState: ${it.simState}"
        }
        Logger.info(isReady)

        return shouldSync
    }

    /** Sims **/
    val sims: List<SimInfo>

    /**
     * Gets sims if subscriptionKey is valid and there is no relation subscription
     */
    val activeSims: List<SimInfo>
        get() {
            val sims = this.sims
            val subscriptions = this.subscriptions
            val currentSubscriptions = subscriptions.map { it.subscriptionKey }
            return sims.filter {
                // With SIM keys A and B and one subscription keyed A, only the SIM keyed B is
                // returned. A SIM with an empty key is always dropped.
                it.subscriptionKey.isNotEmpty() && !currentSubscriptions.contains(it.subscriptionKey)
            }
        }


    /** Get All Sims with Subscriptions info available  **/
    val simInfoList: List<SubscriptionSlotInfo>
        get() {
            val sims = this.sims
            val subscriptions = this.subscriptions
            // Every SIM yields exactly one entry. When several subscriptions share its key, find
            // takes the first one.
            return sims.map { sim ->
                SimWithSubscription(sim, subscriptions.find { it.subscriptionKey == sim.subscriptionKey })
            }
        }

    /** Update SimInfo Data **/
    @Deprecated("Use SdkAccountRepository.updateAccount(sdkAccount: SdkAccount) instead")
    fun updateAccount(sim: SimInfo, accountExtraData: AccountExtraDataReadable)

}
