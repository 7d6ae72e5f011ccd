/*
 * A read-only view of one permission's name, kind and grant state.
 */
package com.zalrobex.sdk.core.permissions.model

interface PermissionInfo {

    val name: String

    val simpleName: String

    val isDangerous: Boolean

    val isSpecial: Boolean

    val isGranted: Boolean
}
