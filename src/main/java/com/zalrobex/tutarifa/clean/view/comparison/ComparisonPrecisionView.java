/*
 * MVP view contract for a screen that receives a single ComparisonPrecisionInfo to display.
 */
package com.zalrobex.tutarifa.clean.view.comparison;

import com.zalrobex.tutarifa.clean.view.comparison.viewmodel.ComparisonPrecisionInfo;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface ComparisonPrecisionView extends MvpView {

    void loadData(ComparisonPrecisionInfo comparisonPrecisionInfo);
}
