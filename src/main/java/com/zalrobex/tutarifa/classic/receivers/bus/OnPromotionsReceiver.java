package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.Promotion;

import java.util.LinkedList;

import timber.log.Timber;

/**
 * Evento lanzado cuando se reciben las promociones. Contiene ya estas
 * promociones
 * 
 *
 */
public class OnPromotionsReceiver {
	
	public final LinkedList<Promotion> promotions;
	
	/**
	 * Stores the list as given; the final field fixes the reference, not the contents.
	 */
	public OnPromotionsReceiver(LinkedList<Promotion> promotions) {
		Timber.i(OnPromotionsReceiver.class.getSimpleName() + " GENERATED!");
		this.promotions = promotions;
	}
}
