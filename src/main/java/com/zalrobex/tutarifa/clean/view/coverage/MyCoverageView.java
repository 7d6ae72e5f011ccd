/*
 * Contract for the coverage summary screen: draw one period's chart data, open the daily detail
 * for a coverage type, turn a coverage type into display text, and show an empty state.
 */
package com.zalrobex.tutarifa.clean.view.coverage;

import com.zalrobex.sdk.stats.domain.model.CoverageStat;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoveragePeriodDetail;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface MyCoverageView extends MvpView {

  void loadChartData(CoveragePeriodDetail coveragePeriodDetail);

  void openMyCoverageDailyDetail(CoverageStat coverageType);

  String parseNetworkCoverageType(CoverageStat coverageType);

  void showEmptyView();
}
