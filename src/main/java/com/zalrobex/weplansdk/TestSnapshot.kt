package com.zalrobex.weplansdk

/**
 * The snapshot of SnapshotType.TestSnapshotType. Nothing builds one yet, so it has no members.
 */
interface TestSnapshot
