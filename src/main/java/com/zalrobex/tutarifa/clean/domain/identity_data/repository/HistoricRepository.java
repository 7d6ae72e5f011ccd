/*
 * Runs a historic data job once start is called, reporting progress, retrieval, saving, errors and
 * requests to the callback set beforehand.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.repository;

public interface HistoricRepository {

    void start();
    void setCallback(Callback callback);

    interface Callback {

        void onProgressUpdate(double percentage);
        void onHistoricDataSaved(boolean launchComparison);
        void onHistoricDataRetrieved();
        void onHistoricDataError();
        void onHistoricDataRequested();
    }

}
