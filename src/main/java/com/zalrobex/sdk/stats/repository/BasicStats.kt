package com.zalrobex.sdk.stats.repository

import com.zalrobex.utils.date.WeplanDate

/**
 * Typical statistics row metadata fields: [id], [date], [updateDate], [creationDate] and [updateCount].
 */
interface BasicStats {

    /**
     * Row identifier
     */
    val id: Int

    /**
     * Date of table row update
     */
    val updateDate: WeplanDate

    /**
     * Date of table row creation
     */
    val creationDate: WeplanDate

    /**
     * Date of stat row
     */
    val date: WeplanDate

    /**
     * Number of times that this row was updated
     */
    val updateCount: Int

}
