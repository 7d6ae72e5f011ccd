/*
 * Storage contract that the top-up repository delegates to. It covers filtered and unsent queries
 * over millisecond ranges, the latest credit adjustment, marking rows as sent by id, and batch
 * saving.
 */
package com.zalrobex.tutarifa.clean.repository.top_up.datasource;

import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;

import java.util.List;

public interface TopUpDataSource<TOP_UP extends TopUpUpdatable> {

    List<TOP_UP> getTopUpList(List<Integer> typeFilter, long since, long until);

    List<TOP_UP> getUnsentTopUps(long fromMillis, long toMillis);

    TOP_UP getLastCreditLeftAdjustment(long since, long until);

    void markDataAsSent(List<Integer> dataIds);

    void saveBatch(List<TopUpUpdatable> dataToSave);
}
