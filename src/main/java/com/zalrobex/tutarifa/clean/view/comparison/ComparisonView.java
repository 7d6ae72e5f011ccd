/*
 * MVP view contract for the comparison list: clear it, append rows, read launch extras, and show
 * an average monthly consumption.
 */
package com.zalrobex.tutarifa.clean.view.comparison;

import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface ComparisonView extends MvpView {

    void resetData();

    void addData(List<ComparisonRow> data);

    void checkIntentExtras();

    void setMonthlyAverageConsumption(double monthlyAverageConsumption);
}
