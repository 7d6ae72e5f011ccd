package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model

import com.zalrobex.tutarifa.classic.models.RelationLinePlan
import org.joda.time.Interval

/**
 * One billing period of a line plan: its interval and the relation line-plan it belongs to.
 */
data class BillingPeriod(val period: Interval, val relationLinePlan: RelationLinePlan)
