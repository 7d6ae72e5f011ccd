/*
 * A common contract for permission checks: settings action, availability and grant state.
 */
package com.zalrobex.sdk.core.permissions.model

interface PermissionChecker {

    val permissionActivityPath: String

    val isAvailable: Boolean

    val isGranted: Boolean

}
