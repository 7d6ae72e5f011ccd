/*
 * Contract for the daily coverage screen: set up its views, plot and list per-day coverage
 * entries, show an empty state and show a total percentage.
 */
package com.zalrobex.tutarifa.clean.view.coverage;

import com.zalrobex.tutarifa.clean.domain.coverage.model.CoverageDayDetail;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface MyCoverageDailyView extends MvpView {

  void initViews();

  void loadChartData(List<CoverageDayDetail> coverageTimes);

  void loadDayRows(List<CoverageDayDetail> coverageTimes);

  void showEmptyView();

  void showTotal(float totalPercentage);

}
