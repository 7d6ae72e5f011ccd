/*
 * Lets Kotlin callers get the shared stats provider directly from any Context.
 */
@file:JvmName("ContextRepositoryStatsProviderKt")

package com.zalrobex.sdk.stats.repository

import android.content.Context

import com.zalrobex.sdk.stats.domain.RepositoryStatsProvider

fun Context.getRepositoryStatsProvider(): RepositoryStatsProvider =
    RepositoryStatsProviderSingleton.get(this)
