/*
 * Lets one list mix section headers and contacts, told apart by isSection.
 */
package com.zalrobex.tutarifa.classic.activity.contacts_association;

public interface ItemContactAssociated {
    boolean isSection();
}
