/*
 * Builds a ranking result repository backed by ComparisonRankingResultDataSource; the raw return
 * type hides the ComparisonRow element type from callers.
 */
package com.zalrobex.tutarifa.clean.repository.ranking_result;

import com.zalrobex.tutarifa.clean.domain.ranking_result.repository.RankingResultRepository;
import com.zalrobex.tutarifa.clean.repository.ranking_result.datasource.ComparisonRankingResultDataSource;

public class RankingResultRepositoryFactory {

    public static RankingResultRepository createRepository() {
        return new RankingResultDataRepository<>(new ComparisonRankingResultDataSource());
    }
}
