/*
 * Stores a whole list of items of one generic type at once.
 */
package com.zalrobex.tutarifa.clean.domain;

import java.util.List;

public interface BatchSalvableRepository<ADAPTER> {

    void saveData(List<ADAPTER> adapters);
}
