/*
 * An ActivityRecord under another type name, adding no members of its own.
 */
package com.zalrobex.weplansdk;

public interface ActivityEvent extends ActivityRecord {
}
