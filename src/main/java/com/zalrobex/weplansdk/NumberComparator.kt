/*
 * Orders values as doubles after casting; non-Number values throw ClassCastException.
 */
package com.zalrobex.weplansdk

internal class NumberComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T) = compareValues((o1 as Number).toDouble(), (o2 as Number).toDouble())
}
