package com.zalrobex.tutarifa.classic.receivers.bus;

import com.zalrobex.tutarifa.classic.models.Contact;

import java.util.List;

/**
 * Evento lanzado cuando se obtiene la lista de contactos junto con los números
 * de teléfono que tiene guardada
 * 
 *
 */
public class OnContactList {

	public List<Contact> contacts;
	
	/**
	 * Stores the given list reference unchanged, with no copy and no null check.
	 */
	public OnContactList(List<Contact> contacts) {
		this.contacts = contacts;
	}
	
}
