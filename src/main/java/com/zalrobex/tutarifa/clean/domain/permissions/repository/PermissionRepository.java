/*
 * Looks up the checker for a permission type and records that a permission of a given type was
 * requested.
 */
package com.zalrobex.tutarifa.clean.domain.permissions.repository;

import com.zalrobex.tutarifa.clean.domain.permissions.model.PermissionChecker;

public interface PermissionRepository {

    void updateRequestStatus(int permissionsType);
    PermissionChecker getPermissionChecker(int permissionsType);
}
