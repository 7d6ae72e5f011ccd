/*
 * Obtains a PermissionChecker for an integer permission type from a PermissionRepository, either
 * directly or in the background with the result passed to a callback inside uiThread. The
 * repository is given to the primary constructor, or the secondary constructor creates it from a
 * PermissionRepositoryFactory, using a new default factory when none is passed.
 */
package com.zalrobex.tutarifa.clean.domain.permissions.usecase

import com.zalrobex.tutarifa.clean.domain.permissions.model.PermissionChecker
import com.zalrobex.tutarifa.clean.domain.permissions.repository.PermissionRepository
import com.zalrobex.tutarifa.clean.repository.statistics.permissions.PermissionRepositoryFactory
import com.zalrobex.utils.async.doAsync
import com.zalrobex.utils.async.uiThread
import java.util.concurrent.Future

class GetPermissionChecker(private val permissionRepository: PermissionRepository) {

    class Callbacks {
        interface PermissionCallback {
            fun permissionCheckerReady(permissionChecker: PermissionChecker)
        }
    }

    @JvmOverloads
    constructor(repositoryFactory: PermissionRepositoryFactory = PermissionRepositoryFactory()) : this(
            repositoryFactory.createRepository())

    fun getPermission(permissionType: Int): PermissionChecker {
        return permissionRepository.getPermissionChecker(permissionType)
    }

    /**
     * Runs the synchronous overload inside doAsync, then hands its checker to the callback; the
     * Future allows waiting or cancelling.
     */
    fun getPermission(permissionType: Int, callback: Callbacks.PermissionCallback): Future<Unit> {
        return doAsync {
            val permissionChecker = getPermission(permissionType)
            uiThread {
                callback.permissionCheckerReady(permissionChecker)
            }
        }
    }

}
