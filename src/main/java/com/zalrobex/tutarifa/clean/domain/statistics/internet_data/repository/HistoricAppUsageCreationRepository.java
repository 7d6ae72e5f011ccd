package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.repository;

/**
 * Declares whether historic app usage should be created, and records its creation status.
 */
public interface HistoricAppUsageCreationRepository {

    boolean shouldCreateHistoric();

    void updateCreationStatus();
}
