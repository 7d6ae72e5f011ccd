/*
 * Supplies ranking results from the comparison model by first setting up the comparison filter
 * singleton and then returning the list from Comparison.getComparative().
 */
package com.zalrobex.tutarifa.clean.repository.ranking_result.datasource;

import com.zalrobex.tutarifa.classic.models.Comparison;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.SingletonFilterComparison;

import java.util.List;

public class ComparisonRankingResultDataSource implements RankingResultDataSource<ComparisonRow> {

    @Override
    public List<ComparisonRow> getRankingResult() {
        SingletonFilterComparison.getInstance();
        // The filter setup runs on every fetch, before the comparison list is read.
        SingletonFilterComparison.initSingletonFilterComparison();
        return Comparison.getComparative();
    }
}
