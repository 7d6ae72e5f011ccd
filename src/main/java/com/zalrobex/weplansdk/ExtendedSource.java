/*
 * An AppSnapshot subtype that adds no members of its own.
 */
package com.zalrobex.weplansdk;

public interface ExtendedSource extends AppSnapshot {
}
