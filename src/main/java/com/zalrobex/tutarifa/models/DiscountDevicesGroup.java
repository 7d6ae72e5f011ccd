/*
 * Pairs a list of string arrays given by the caller with a new, initially empty children list.
 */
package com.zalrobex.tutarifa.models;

import java.util.ArrayList;
import java.util.List;

public class DiscountDevicesGroup {

    public List<String[]> strings;
    public List<String[]> children;

    public DiscountDevicesGroup(List<String[]> listitems) {
        children = new ArrayList<>();
        strings = listitems;
    }
}
