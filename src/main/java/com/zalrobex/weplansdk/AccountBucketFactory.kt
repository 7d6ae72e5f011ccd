/*
 * Builds the repository that syncs app cell traffic, placing each account in one of 23 buckets by
 * its id.
 */
package com.zalrobex.weplansdk

import android.content.Context

class AccountBucketFactory {
    companion object {

        // Accounts are spread over 23 buckets by their id
        private fun SdkAccountReadable.getBucket(): Int {
            // The bucket is the remainder of the id by 23, so an id of 50 gives bucket 4.
            return this.weplanAccountId.rem(23)
        }

        fun createSyncRepository(context: Context, getAccount: () -> SdkAccountReadable): AppCellTrafficSyncRepository {
            // The lambda calls getAccount on each use, so the bucket always follows the account
            // current at that moment.
            return AppCellTrafficSyncRepositoryImpl(
                localSource = AppCellTrafficDataSourceImpl(context),
                getBucket = { getAccount().getBucket() }
            )
        }
    }
}
