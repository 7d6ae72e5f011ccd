/*
 * Provides OrmDao storage for SdkLogInfoEntity records, bound to that entity class and tagged as
 * SdkMarker.
 */
package com.zalrobex.weplansdk

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.sdk.model.SdkLogInfoEntity

internal class SdkLogInfoDao(context: Context): OrmDao<SdkLogInfoEntity>(context, SdkLogInfoEntity::class.java), SdkMarker
