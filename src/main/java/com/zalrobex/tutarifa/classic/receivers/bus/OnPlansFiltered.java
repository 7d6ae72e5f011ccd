package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.Plan;

import java.util.Collections;
import java.util.List;

/**
 * Evento lanzado cuando se terminan de filtrar los planes. Contiene ya estos
 * planes filtrados
 * 
 *
 */
public class OnPlansFiltered {
	
	public List<Plan> plansFiltered;
	public List<Plan> extraPlansFiltered;	//planes extras a mostrar
	
	public OnPlansFiltered(List<Plan> plansFiltered) {
		this.plansFiltered = plansFiltered;
		// Defaults to an immutable empty list when no extras are given.
		this.extraPlansFiltered = Collections.emptyList();
	}
	
	public OnPlansFiltered(List<Plan> plansFiltered, List<Plan> extraPlansFiltered) {
		this(plansFiltered);
		// Replaces the default, so passing null here leaves the field null.
		this.extraPlansFiltered = extraPlansFiltered;
	}
}
