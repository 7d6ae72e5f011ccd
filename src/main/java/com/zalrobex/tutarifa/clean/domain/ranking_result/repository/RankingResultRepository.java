/*
 * Supplies ranking results, typed to one specific RankingResultUpdatable implementation.
 */
package com.zalrobex.tutarifa.clean.domain.ranking_result.repository;

import com.zalrobex.tutarifa.clean.domain.ranking_result.model.RankingResultUpdatable;

import java.util.List;

public interface RankingResultRepository<T extends RankingResultUpdatable> {
    List<T> getRankingResult();
}
