package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.Contact;

import java.util.List;

/**
 * Evento lanzado cuando se obtiene la lista de contactos más frecuenetes
 * 
 *
 */
public class OnFrequentContactList {

	public List<Contact> frequentContacts;
	
	/**
	 * Stores the given list reference unchanged, with no copy and no null check.
	 */
	public OnFrequentContactList(List<Contact> frequentContacts) {
		this.frequentContacts = frequentContacts;
	}
}
