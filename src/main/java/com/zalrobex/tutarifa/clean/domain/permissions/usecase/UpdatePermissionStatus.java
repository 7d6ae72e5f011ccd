/*
 * Records that a permission type was requested by forwarding the type to a permission repository.
 * The constructors chain: the no-argument one builds a factory, the factory one asks it for a
 * repository, and the last one takes any repository directly.
 */
package com.zalrobex.tutarifa.clean.domain.permissions.usecase;

import com.zalrobex.tutarifa.clean.domain.permissions.model.PermissionChecker;
import com.zalrobex.tutarifa.clean.domain.permissions.repository.PermissionRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.permissions.PermissionRepositoryFactory;

public class UpdatePermissionStatus {
    private final PermissionRepository permissionRepository;

    public UpdatePermissionStatus() {
        this(new PermissionRepositoryFactory());
    }

    public UpdatePermissionStatus(PermissionRepositoryFactory permissionRepositoryFactory) {
        this(permissionRepositoryFactory.createRepository());
    }

    public UpdatePermissionStatus(PermissionRepository permissionRepository) {
        this.permissionRepository = permissionRepository;
    }

    /**
     * The type should be one of PermissionChecker.Type's constants, but the annotation is only
     * enforced by lint, so any int reaches the repository.
     */
    public void setPermissionAsRequested(@PermissionChecker.PermissionType int permissionsType) {
        permissionRepository.updateRequestStatus(permissionsType);
    }
}
