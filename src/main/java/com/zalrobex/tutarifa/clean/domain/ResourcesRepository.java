/*
 * Looks up a text string by its integer resource id.
 */
package com.zalrobex.tutarifa.clean.domain;

public interface ResourcesRepository {

    String getString(int stringId);
}
