/*
 * Stores indoor snapshots in the active_snapshot table, reusing IndoorEntity's column mapping; the
 * override only narrows the return type by casting the parent's result to ActiveSnapshotEntity.
 */
package com.zalrobex.sdk.core.repository.sqlite.sdk.model

import com.zalrobex.weplansdk.CellularSnapshot
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "active_snapshot")
internal class ActiveSnapshotEntity : IndoorEntity() {

    override fun populateFromIndoorSnapshot(
        rlpId: Int,
        indoorDataSnapshot: CellularSnapshot
    ): ActiveSnapshotEntity {
        return super.populateFromIndoorSnapshot(rlpId, indoorDataSnapshot) as ActiveSnapshotEntity
    }

}
