/*
 * Presenter for the precision header. onStart asks the GetComparisonPrecision use case for the
 * current precision, wraps the value in ComparisonPrecisionInfo and hands it to the view. getView
 * swaps in a do-nothing view when none is attached, so onStart may run at any time without a null
 * check.
 */
package com.zalrobex.tutarifa.clean.view.comparison.presenter;

import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.clean.domain.comparison.usecase.GetComparisonPrecision;
import com.zalrobex.tutarifa.clean.view.comparison.ComparisonPrecisionView;
import com.zalrobex.tutarifa.clean.view.comparison.viewmodel.ComparisonPrecisionInfo;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public class ComparisonPrecisionPresenter extends MvpBasePresenter<ComparisonPrecisionView> {

    GetComparisonPrecision getComparisonPrecision;

    /**
     * Builds its own use case; the second constructor lets a different instance be passed in.
     */
    public ComparisonPrecisionPresenter() {
        this(new GetComparisonPrecision());
    }

    public ComparisonPrecisionPresenter(GetComparisonPrecision getComparisonPrecision) {
        super();
        this.getComparisonPrecision = getComparisonPrecision;
    }

    @Nullable
    @Override
    public ComparisonPrecisionView getView() {
        ComparisonPrecisionView view = super.getView();
        return (view == null) ? new FakeComparisonPrecisionView() : view;
    }

    private static final class FakeComparisonPrecisionView implements ComparisonPrecisionView {
        public FakeComparisonPrecisionView() {
            super();
        }

        @Override
        public void loadData(ComparisonPrecisionInfo data) {

        }
    }

    /**
     * The precision is computed on the calling thread at each call, and the result is dropped when
     * no view is attached.
     */
    public void onStart() {
        ComparisonPrecisionInfo data = new ComparisonPrecisionInfo(getComparisonPrecision.getComparisonPrecision());
        getView().loadData(data);
    }
}
