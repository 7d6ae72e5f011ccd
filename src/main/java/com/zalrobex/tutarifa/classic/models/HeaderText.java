/*
 * List item holding a string resource id instead of literal text. isSection always returns true,
 * marking it as a header among ItemContactAssociated entries.
 */
package com.zalrobex.tutarifa.classic.models;

import androidx.annotation.StringRes;

import com.zalrobex.tutarifa.classic.activity.contacts_association.ItemContactAssociated;

public class HeaderText implements ItemContactAssociated {

	@StringRes
	private final int textResourceId;

	public HeaderText(@StringRes int textResourceId) {
		this.textResourceId = textResourceId;
	}

	public int getText() {
		return textResourceId;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
