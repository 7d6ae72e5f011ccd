/*
 * Chooses how internet usage gets recorded. It returns the shared AddInternetConsumption bound to
 * the given line plan, or a no-op recorder when there is no plan or when binding yields null.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.usecase

import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import com.zalrobex.tutarifa.clean.domain.consumption_control.internet.model.TimedInternetDataReadable

class AddInternetConsumptionFactory {
    fun getAddInternetConsumption(relationLinePlan: RelationLinePlan?): AddInternetConsumable {
        return if(relationLinePlan != null){
            // The takeIf check with the elvis operator falls back to the no-op recorder if
            // setRelationLinePlan returns null.
            AddInternetConsumption.getInstance().setRelationLinePlan(relationLinePlan)
                .takeIf { it != null } ?: FakeAddInternetConsumption()
        } else {
            FakeAddInternetConsumption()
        }
    }

    /**
     * Ignores every call, so callers can record usage without checking whether a plan exists.
     */
    class FakeAddInternetConsumption : AddInternetConsumable{
        override fun addConsumption(internetData: TimedInternetDataReadable) {
            // Do nothing
        }

        override fun addHistoricConsumption(internetData: TimedInternetDataReadable, hasBeenSent: Boolean) {
            // Do nothing
        }
    }
}
