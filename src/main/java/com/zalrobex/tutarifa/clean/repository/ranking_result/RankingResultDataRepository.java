/*
 * Provides ranking results by passing the call straight to one RankingResultDataSource, with no
 * caching or changes. The type parameter ties the repository and its source to the same
 * RankingResultUpdatable subtype, so the list comes back as the source built it.
 */
package com.zalrobex.tutarifa.clean.repository.ranking_result;

import com.zalrobex.tutarifa.clean.domain.ranking_result.model.RankingResultUpdatable;
import com.zalrobex.tutarifa.clean.domain.ranking_result.repository.RankingResultRepository;
import com.zalrobex.tutarifa.clean.repository.ranking_result.datasource.RankingResultDataSource;

import java.util.List;

public class RankingResultDataRepository<RANKING_RESULT extends RankingResultUpdatable> implements RankingResultRepository<RANKING_RESULT> {

    private final RankingResultDataSource<RANKING_RESULT> rankingResultDataSource;

    public RankingResultDataRepository(RankingResultDataSource<RANKING_RESULT> rankingResultDataSource) {
        this.rankingResultDataSource = rankingResultDataSource;
    }

    @Override
    public List<RANKING_RESULT> getRankingResult() {
        return rankingResultDataSource.getRankingResult();
    }
}
