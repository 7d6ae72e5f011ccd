/*
 * Shows the list of plans compared against the user's plan, with a precision header, a
 * monthly-consumption label and a filter menu entry. After the views are bound, the presenter is
 * told the view exists. It then loads rows and calls back into resetData and addData, handing them
 * out 20 rows per page. The scroll listener asks the presenter for more pages as the list nears
 * its end. The app bar offset starts or resets the header's ball animation. A row click opens
 * either the plan detail screen or login, depending on the account and the plan.
 */
package com.zalrobex.tutarifa.clean.view.comparison.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.plan_detail.PlanDetailActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanComparisonFilterActivity;
import com.zalrobex.tutarifa.classic.activity.weplan.fragments.WeplanFragmentable;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.ComparisonPrecisionBallStateUpdater;
import com.zalrobex.tutarifa.clean.view.comparison.ComparisonView;
import com.zalrobex.tutarifa.clean.view.comparison.adapter.ComparisonAdapter;
import com.zalrobex.tutarifa.clean.view.comparison.presenter.ComparisonPresenter;
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity;
import com.zalrobex.tutarifa.clean.view.utils.endless_scroll_listener.CompatibilityEndlessScrollListener;
import com.zalrobex.tutarifa.clean.view.utils.endless_scroll_listener.EndlessScrollListener;
import com.zalrobex.tutarifa.clean.view.utils.endless_scroll_listener.OnEndlessScrollListener;
import com.google.android.material.appbar.AppBarLayout;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;

import java.util.List;

import timber.log.Timber;

public class WeplanMaterialComparisonFragment extends MvpFragment<ComparisonView, ComparisonPresenter>
        implements ComparisonView, WeplanFragmentable{

    public static final String NAME = "WeplanMaterialComparisonFragment";
    /**
     * Intent extra key; the value FROM_NOTIFICATION means the screen was opened from a
     * notification, and it is overwritten with CLEAN_FROM_NOTIFICATION once tracked.
     */
    public static final String INTENT_FROM = "FROM";
    private static final int CLEAN_FROM_NOTIFICATION = 0;
    public static final int FROM_NOTIFICATION = 1;

    @BindView(R.id.comparisonRecyclerView)
    RecyclerView comparisonRecyclerView;
    @BindView(R.id.comparisonEfficacyAppBarLayout)
    AppBarLayout comparisonAppBarLayout;
    @BindView(R.id.monthlyAverageConsumptiontextView)
    TextView monthlyAverageConsumptiontextView;
    @BindView(R.id.comparisonLoading)
    View loadingComparisonView;

    /**
     * Set only if the header fragment transaction commits without throwing; it stays null
     * otherwise, which the offset listener checks for.
     */
    private ComparisonPrecisionBallStateUpdater ballUpdater;
    private ComparisonAdapter comparisonAdapter;
    /**
     * Empty until the host calls setFragmentName; returned unchanged by getFragmentName.
     */
    private CharSequence fragmentName = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_material_comparison, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the filter action does not
        // appear.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.comparison_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews, since every step there uses the bound fields;
        // getView() is the view returned by onCreateView.
        ButterKnife.bind(this, getView());
        initViews();
        // Runs last because the presenter may call checkIntentExtras and later addData, which need
        // the adapter and views created in initViews.
        presenter.onViewCreated();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the presenter from the event bus so row results no longer reach it once this
        // view is gone.
        presenter.onDestroyView();
    }

    /**
     * The loading view is shown here and hidden only by the first non-empty page in addData.
     */
    private void initViews() {
        initHeader();
        comparisonAppBarLayout.addOnOffsetChangedListener(new ResetComparisonEfficacyListener());
        loadingComparisonView.setVisibility(View.VISIBLE);

        initComparisonRecyclerView();
    }

    /**
     * Called by the presenter before it sends page 0 of a new result: it clears old rows, shows
     * the loading view again and installs a new scroll listener instance.
     */
    @Override
    public void resetData() {
        comparisonAdapter.clearData();
        loadingComparisonView.setVisibility(View.VISIBLE);
        initEndlessScrollListener();
    }

    /**
     * getInt returns 0 when the key is absent, so only an explicit FROM_NOTIFICATION value
     * triggers tracking; because the value is then overwritten, later resumes do not track it
     * again.
     */
    private void checkOrigin() {
        final Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            int openFrom = extras.getInt(INTENT_FROM);
            if (openFrom == FROM_NOTIFICATION) {
                presenter.trackComparisonNotificationClicked();
                // getExtras() returns a copy, so the flag is cleared on the intent itself
                getActivity().getIntent().putExtra(INTENT_FROM, CLEAN_FROM_NOTIFICATION);
            }
        }
    }

    /**
     * The header fragment also serves as the ball state updater. If commit throws because state
     * was already saved, the error is logged and ballUpdater keeps its previous value.
     */
    private void initHeader() {
        try {
            ComparisonPrecisionContainerFragment fragment = ComparisonPrecisionContainerFragment.newInstance();
            getFragmentManager().beginTransaction()
                    .replace(R.id.comparisonFragmentContainer, fragment)
                    .commit();
            ballUpdater = fragment;
        } catch (IllegalStateException e) {
            Timber.e(e, "Trying to update Fragment after onSaveInstanceState");
        }
    }

    @Override
    public void setMonthlyAverageConsumption(double monthlyAverageConsumption) {
        // Taxes are added to the raw average before it is formatted as a price.
        CharSequence formattedConsumption =
                Utils.formatPrice(Utils.priceWithTaxes(monthlyAverageConsumption),
                true);
        monthlyAverageConsumptiontextView.setText(formattedConsumption);
    }

    @Override
    public ComparisonPresenter createPresenter() {
        // The presenter gets a tracker tied to the hosting activity; all of its analytics calls go
        // through it.
        return new ComparisonPresenter(new TrackerManager(getActivity()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_open_comparison_filter:
                openFilterOptions();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The click is tracked before the filter screen starts, and the transition animation is
     * applied right after startActivity.
     */
    private void openFilterOptions() {
        presenter.trackFilterOptionClicked();
        Intent intent = new Intent(getContext(), WeplanComparisonFilterActivity.class);
        startActivity(intent);
        Animations.activityTransitionUpInNoAlphaDownNoAnimation(getActivity());
    }

    /**
     * The adapter receives the click listener that decides between login and plan detail for each
     * row.
     */
    private void initComparisonRecyclerView() {
        comparisonAdapter = new ComparisonAdapter(new ComparisonClickListener());

        comparisonRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        comparisonRecyclerView.setAdapter(comparisonAdapter);

        initEndlessScrollListener();
    }

    /**
     * On API 23 and above the platform View scroll-change listener is used; older versions get the
     * compatibility wrapper. Both receive the presenter's threshold of 5 and forward page requests
     * to the presenter.
     */
    private void initEndlessScrollListener() {
        final ComparisonEndlessScrollListener endlessScrollListener =
                new ComparisonEndlessScrollListener();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            comparisonRecyclerView.setOnScrollChangeListener(
                    new EndlessScrollListener(endlessScrollListener,
                            presenter.getEndlessScrollThreshold()));
        } else {
            comparisonRecyclerView.setOnScrollListener(
                    new CompatibilityEndlessScrollListener(endlessScrollListener,
                            presenter.getEndlessScrollThreshold()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a notification launch is tracked on the first resume after the
        // intent arrives. The adapter also rechecks the registration state, which may have changed
        // while another screen was open.
        checkOrigin();
        comparisonAdapter.checkUserRegisteredStatus();
    }

    @Override
    public void addData(List<ComparisonRow> data) {
        // An empty page does not hide the loading view. With 45 rows, pages 0, 1 and 2 deliver 20,
        // 20 and 5 rows, and page 3 delivers none.
        if (!data.isEmpty()) {
            loadingComparisonView.setVisibility(View.GONE);
        }
        comparisonAdapter.addData(data);
    }

    @Override
    public void checkIntentExtras() {
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            // The default of -1 stands for no plan extra; the detail screen opens only when the id
            // is present and the plan exists in the local query.
            int idPlan = extras.getInt("plan_id", -1);
            if (idPlan != -1 && Plan.doQuery().byId(idPlan) != null) {
                PlanDetailActivity.openActivity(getContext(), idPlan, false);
            }
        }
    }

    @Override
    public CharSequence getFragmentName() {
        return fragmentName;
    }

    @Override
    public void setFragmentName(CharSequence fragmentName) {
        this.fragmentName = fragmentName;
    }

    /**
     * Bridges page requests from the scroll listeners to presenter.loadPage with the page index
     * unchanged.
     */
    private class ComparisonEndlessScrollListener implements OnEndlessScrollListener {

        @Override
        public void onLoadPage(int pagination) {
            presenter.loadPage(pagination);
        }
    }

    private class ComparisonClickListener implements ComparisonAdapter.ComparisonListener {
        @Override
        public void onComparisonItemClicked(ComparisonRow comparisonRow) {
            presenter.trackComparisonClicked(comparisonRow);
            // Login is required only when the user is unregistered and the plan is not
            // contractible; a registered user, or any contractible plan, goes straight to the
            // detail screen.
            if (!isUserRegistered() && !comparisonRow.isPlanContractible()) {
                openLoginActivity();
            } else {
                openPlanActivity(comparisonRow);
            }
        }

        private void openPlanActivity(ComparisonRow comparisonRow) {
            PlanDetailActivity.openActivity(getContext(), comparisonRow);
            Animations.activityTransitionRightInNoAlphaRightNoAnimation(getActivity());
        }

        private void openLoginActivity() {
            final Intent loginIntent = LoginActivity.getIntent(getContext(), 1);
            startActivity(loginIntent);
        }

        /**
         * The current account is looked up again on every click rather than cached, so the result
         * reflects a login done since the list was shown.
         */
        private boolean isUserRegistered() {
            return new AccountRepositoryFactory().createRepository(getContext())
                    .getCurrentAccount()
                    .isRegistered();
        }
    }

    private class ResetComparisonEfficacyListener implements AppBarLayout.OnOffsetChangedListener {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (ballUpdater == null) {
                return;
            }
            // An offset of 0 means the app bar is fully expanded, so the animation starts. An
            // absolute offset at or past the total scroll range means it is fully collapsed, so
            // the animation resets. For a range of 300, -300 resets, while -150 does nothing.
            if (verticalOffset == 0) {
                ballUpdater.start();
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
                ballUpdater.reset();
            }
        }
    }
}
