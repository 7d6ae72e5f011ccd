package com.zalrobex.weplansdk

/**
 * The snapshot of SnapshotType.SampleSnapshotType. Nothing builds one yet, so it has no members.
 */
interface SampleSnapshot
