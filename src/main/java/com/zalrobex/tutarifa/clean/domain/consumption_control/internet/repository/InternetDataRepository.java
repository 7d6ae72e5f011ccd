/*
 * Declares storage for internet data records: reading them all, marking one as sent and clearing
 * everything.
 */
package com.zalrobex.tutarifa.clean.domain.consumption_control.internet.repository;

import com.zalrobex.tutarifa.classic.models.InternetData;

import java.util.List;

public interface InternetDataRepository {
    void markAsSent(InternetData data);

    void clear();

    List<InternetData> getAll();
}
