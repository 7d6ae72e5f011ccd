/*
 * Declares the single call that returns a list of ranking results of one RankingResultUpdatable
 * subtype.
 */
package com.zalrobex.tutarifa.clean.repository.ranking_result.datasource;

import com.zalrobex.tutarifa.clean.domain.ranking_result.model.RankingResultUpdatable;

import java.util.List;

public interface RankingResultDataSource<RANKING_RESULT extends RankingResultUpdatable> {
    List<RANKING_RESULT> getRankingResult();
}
