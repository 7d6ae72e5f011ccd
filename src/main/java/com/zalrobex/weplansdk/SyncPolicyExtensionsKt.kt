/*
 * Exposes the core repository from any Context as ConnectionFlags.
 */
package com.zalrobex.weplansdk

import android.content.Context

fun Context.getSyncPolicyProvider(): ConnectionFlags = CoreRepositoryProvider.getRepository(this)
