/*
 * Base of the statistics list screens. It is a Mosby loading/content/error fragment that inflates
 * a layout, binds its RecyclerView and empty text with ButterKnife, fills the list through an
 * adapter the subclass supplies, and rebuilds the billing period from its arguments. When the view
 * is created it sets up the list and asks the presenter to load. From then on the presenter drives
 * the screen through the show/hide methods and setData. Subclasses choose the item types, the
 * presenter, the adapter and, optionally, the layout.
 */
package com.zalrobex.tutarifa.clean.view.statistics.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.view.statistics.StatisticsBaseListView;
import com.zalrobex.tutarifa.clean.view.statistics.adapter.StatisticsBaseAdapter;
import com.zalrobex.tutarifa.clean.view.statistics.presenter.StatisticsBaseListPresenter;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.DailySection;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceFragment;

import java.util.List;

import org.joda.time.Interval;
import org.zakariya.stickyheaders.StickyHeaderLayoutManager;

public abstract class StatisticsBaseListFragment<STATISTICS_ITEM extends DailySection, READABLE_ITEM, STATISTICS_LIST_VIEW extends StatisticsBaseListView<STATISTICS_ITEM, READABLE_ITEM>, STATISTICS_PRESENTER extends StatisticsBaseListPresenter<STATISTICS_ITEM, STATISTICS_LIST_VIEW>>
        extends MvpLceFragment<RelativeLayout, List<STATISTICS_ITEM>, STATISTICS_LIST_VIEW, STATISTICS_PRESENTER>
        implements StatisticsBaseListView<STATISTICS_ITEM, READABLE_ITEM> {

    /**
     * Argument keys written by each subclass's newInstance and read back by getBillingPeriod, so
     * both sides must use these same constants.
     */
    public static final class Extra {
        public static final String PERIOD_START_MILLIS = "periodStart";
        public static final String PERIOD_END_MILLIS = "periodEnd";
        public static final String RELATION_LINE_PLAN = "relationLinePlan";
    }

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.empty_view)
    TextView txtEmptyView;

    private Unbinder unbinder;
    private StatisticsBaseAdapter statisticsAdapter;

    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        return null;
    }

    /**
     * Subclasses may override this to inflate another layout, but that layout still needs views
     * with ids rv_list and empty_view, because the binding treats both as required.
     */
    @LayoutRes
    public int getLayoutId() {
        return R.layout.fragment_lce_list;
    }

    /**
     * This must run before any setData call, since setData writes into statisticsAdapter. The
     * StickyHeaderLayoutManager lays out the section-based items that the adapter receives through
     * setSectionItems.
     */
    private void initializeRecyclerView() {
        statisticsAdapter = this.createStatisticsAdapter();

        rvList.setAdapter(statisticsAdapter);
        rvList.setLayoutManager(new StickyHeaderLayoutManager());
    }

    public abstract StatisticsBaseAdapter createStatisticsAdapter();

    /**
     * Returns null when there are no arguments or when either period key is missing. The plan key
     * is not checked: Bundle.getInt gives 0 when it is absent, and that 0 is passed to getById.
     * Joda's Interval throws IllegalArgumentException when the end comes before the start, for
     * example start 2000 and end 1000.
     */
    public BillingPeriod getBillingPeriod() {
        Bundle extras = getArguments();
        Interval interval;
        BillingPeriod billingPeriod = null;

        if (extras != null && extras.containsKey(Extra.PERIOD_START_MILLIS) && extras.containsKey(Extra.PERIOD_END_MILLIS)) {
            interval = new Interval(extras.getLong(Extra.PERIOD_START_MILLIS), extras.getLong(Extra.PERIOD_END_MILLIS));
            RelationLinePlan relationLinePlan = RelationLinePlan.getById(extras.getInt(Extra.RELATION_LINE_PLAN));
            billingPeriod = new BillingPeriod(interval, relationLinePlan);
        }

        return billingPeriod;
    }

    @Override
    public void hideEmptyView() {
        txtEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoadingItemList() {
        loadingView.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);
    }

    /**
     * pullToRefresh is ignored, so every load, refresh or not, goes through presenter.loadItems.
     */
    @Override
    public void loadData(boolean pullToRefresh) {
        presenter.loadItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With attachToRoot false, attaching the view is left to the fragment manager. ButterKnife
        // picks the binding for the runtime class, so a subclass binding such as the VoIP one
        // fills these fields through its base constructor.
        View view = inflater.inflate(this.getLayoutId(), container, false);

        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // unbind sets the bound views to null and throws if it is called twice; each onCreateView
        // binds once, so each unbind here matches one bind.
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // super runs first because Mosby attaches the presenter and MvpLceFragment looks up
        // loadingView and errorView there, and the show/hide methods below use those views.
        super.onViewCreated(view, savedInstanceState);

        // The adapter is created before loading starts, so any result that reaches setData finds
        // an adapter.
        initializeRecyclerView();
        loadData(false);
    }

    @Override
    public void showEmptyView() {
        rvList.setVisibility(View.GONE);
        txtEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showErrorItemList() {
        this.loadingView.setVisibility(View.GONE);
        this.rvList.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showItemList() {
        // Reuses the loading hide, which also shows the list, and then hides the error view; the
        // empty view is left as it is.
        this.hideLoadingItemList();
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingItemList() {
        this.loadingView.setVisibility(View.VISIBLE);
        this.rvList.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }

    /**
     * Hands the whole list to the adapter; showing the empty state is a separate call through
     * showEmptyView.
     */
    @Override
    public void setData(List<STATISTICS_ITEM> statistics) {
        statisticsAdapter.setSectionItems(statistics);
    }
}
