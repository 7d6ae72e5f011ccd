package com.zalrobex.weplansdk;

/**
 * A source of locations of type LOCATION.
 */
public interface LocationSource<LOCATION extends LocationModel> {
}
