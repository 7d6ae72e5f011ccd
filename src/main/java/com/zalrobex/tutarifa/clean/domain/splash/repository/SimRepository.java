/*
 * Source of the SIM list that GetSimInfo reads; GetSimInfo uses its first entry.
 */
package com.zalrobex.tutarifa.clean.domain.splash.repository;

import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;

import java.util.List;

public interface SimRepository {
    List<SimReadable> getSims();
}
