package com.zalrobex.tutarifa.clean.domain.top_up.repository;

import com.zalrobex.tutarifa.clean.domain.BatchSalvableRepository;
import com.zalrobex.tutarifa.clean.domain.top_up.model.TopUpUpdatable;

import java.util.List;

/**
 * All queries take a half-open interval: from is included, to is not. Batch saving is typed on
 * TopUpUpdatable, so it accepts any TopUpUpdatable, while queries return the narrower TOP_UP.
 */
public interface TopUpRepository<TOP_UP extends TopUpUpdatable> extends BatchSalvableRepository<TopUpUpdatable> {
	/**
	 *
	 * @param from included
	 * @param to not included
	 * @return amount of money that has been topped up in time interval
	 */
	double getCreditLeftWithTopUpsOnInterval(long from, long to);

	/**
	 *
	 * @param from inclusive
	 * @param to exclusive
	 * @return The last credit left adjustment topup.
	 */
	TOP_UP getLastCreditLeftAdjustment(long from, long to);

	/**
	 *
	 * @param from inclusive
	 * @param to exclusive
	 * @return List of topUps in time interval
	 */
	List<TOP_UP> getTopUps(long from, long to);

    /**
     * Return a {@link List} of {@link TopUpUpdatable} that have not been sent to the server
     *
     * @param from timestamp from
     * @param to timestamp to
     */
	List<TOP_UP> getUnsentData(long from, long to);

    /**
     * Mark topups as sent to server
     * @param list list of topups to mark as sent
     */
    void markAsSent(List<TOP_UP> list);
}
