/*
 * Pairs a list of string arrays with a separate, initially empty list of child string arrays; both
 * are public and mutated directly.
 */
package com.zalrobex.tutarifa.classic.models;

import java.util.ArrayList;
import java.util.List;

public class DiscountDevicesGroup {
	public List<String[]> strings;
	public List<String[]> children;

	public DiscountDevicesGroup(List<String[]> strings) {
		this.children = new ArrayList<>();
		this.strings = strings;
	}
}
