package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.BasePlan;

/**
 * Evento lanzado cuando se marca un plan como favorito
 * 
 *
 */
public class OnPlanFavorite {

	public BasePlan plan;
	
	/**
	 * Keeps the plan reference passed in; null is not rejected.
	 */
	public OnPlanFavorite(BasePlan plan) {
		this.plan = plan;
	}
	
}
