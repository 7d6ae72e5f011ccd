package com.zalrobex.weplansdk

/**
 * The snapshot of SnapshotType.StatusSnapshotType. Nothing builds one yet, so it has no members.
 */
interface StatusSnapshot
