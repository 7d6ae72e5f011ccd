/*
 * Combines detection of multi-SIM events with getting and storing dated cell info.
 */
package com.zalrobex.weplansdk;

public interface ResultStream<T extends DatedCellInfo> extends EventDetector<MultiSimEvent<T>>, EventGetter<T>, EntityRepository<T> { }
