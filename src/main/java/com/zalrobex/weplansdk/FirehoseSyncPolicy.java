/*
 * Tells whether Firehose syncing may use mobile data.
 */
package com.zalrobex.weplansdk;

public interface FirehoseSyncPolicy {

    boolean canSyncToFirehoseWithMobileData();
}
