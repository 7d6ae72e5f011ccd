/*
 * Stores and reads whether a permission of a given type has been requested.
 */
package com.zalrobex.tutarifa.clean.repository.statistics.permissions.datasources.shared_preferences;

public interface RequestStatusDataSource {
    void updateRequestStatus(int requestType);
    boolean hasBeenRequested(int requestType);
}
