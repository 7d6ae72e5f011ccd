/*
 * Lets the user pick a plan from a searchable list, then returns the pick to the caller as an
 * activity result and closes. Mosby's LCE base drives the flow: onCreate binds views and builds
 * the toolbar, the adapter and the search fragment; loadData asks the presenter for plans and
 * extra plans, which come back through setData and extraPlansLoaded. filterData narrows both lists
 * by a query. Every result goes under "id_plan": a listed plan's id, -10000 from returnCustomPlan
 * or -2 from returnUnknownPlan.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.CustomPlanSummaryActivity;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.fragments.SearchBoxFragment;
import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.view.ChoosePlanView;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.ChoosePlanAdapter;
import com.zalrobex.tutarifa.classic.controls.GridRecyclerView;
import com.zalrobex.tutarifa.classic.models.ChoosePlan;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChoosePlanActivity extends MvpLceActivity<RelativeLayout, List<ChoosePlan>, ChoosePlanView, ChoosePlanPresenter> implements ChoosePlanView, ChoosePlanAdapter.ChoosePlanActions {
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_image)
    ImageView toolbarImage;
    @BindView(R.id.toolbar_text_header)
    TextView toolbarTextHeader;
    @BindView(R.id.list)
    GridRecyclerView recyclerView;
    @BindView(R.id.progress_indeterminate_text)
    TextView txtProgress;
    @BindView(R.id.loadingView)
    RelativeLayout relativeProgress;

    private ChoosePlanAdapter choosePlanAdapter;
    private SearchBoxFragment searchBoxFragment;

    /**
     * Becomes true only in setData; onResume checks it so the search box and the count are not
     * shown before the main list has arrived.
     */
    private boolean plansLoaded;

    @NonNull
    @Override
    public ChoosePlanPresenter createPresenter() {
        return new ChoosePlanPresenter(new TrackerManager(this));
    }

    @Override
    public void changeSort(int sortOptionId) {
        choosePlanAdapter.changeSortingOption(sortOptionId);
    }

    private void initializeRecyclerView() {
        // The adapter scrolls the list through ScrollPagerListener, which holds the list and the
        // toolbar only through weak references.
        choosePlanAdapter = new ChoosePlanAdapter(this, new ScrollPagerListener(recyclerView, toolbar));

        // A span count of 1 makes the grid a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(ChoosePlanActivity.this, 1));
        recyclerView.setAdapter(choosePlanAdapter);

        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            recyclerView.scheduleLayoutAnimation();
        }
    }

    private void initializeSearchView() {
        searchBoxFragment = new SearchBoxFragment();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragmentContainer, searchBoxFragment)
                .commit();
    }

    private void initializeToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_header_close);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void openCustomPlanAssistant() {
        Intent intent = new Intent(ChoosePlanActivity.this, CustomPlanSummaryActivity.class);
        startActivity(intent);
    }

    private void returnCustomPlan() {
        // -10000 is the id this activity returns for a custom plan.
        returnPlan(-10000);
    }

    /**
     * Every return path sets RESULT_OK and finishes, so the activity closes as soon as any id is
     * returned.
     */
    private void returnPlan(int selectedPlanId) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("id_plan", selectedPlanId);
        setResult(RESULT_OK, resultIntent);

        finish();
    }

    private void returnUnknownPlan() {
        // -2 is the id this activity returns for an unknown plan.
        returnPlan(-2);
    }

    @Override
    public void extraPlansLoaded(List<ChoosePlan> plans) {
        choosePlanAdapter.setExtraPlans(plans);
    }

    @Override
    public void filterData(String filterText) {
        // Does nothing until initializeRecyclerView has built the adapter.
        if (choosePlanAdapter == null) {
            return;
        }

        choosePlanAdapter.resetData();

        Filter filter = choosePlanAdapter.getFilter();
        Filter planFilter = choosePlanAdapter.getExtraFilter();

        // filterText must not be null, because isEmpty is called on it. With "abc" and both
        // filters present, both filters run. With "", the list is only redrawn and the title shows
        // the shown-plans count. With a non-empty query and either filter null, nothing runs after
        // the reset.
        if (filter != null && planFilter != null && !filterText.isEmpty()) {
            filter.filter(filterText);
            planFilter.filter(filterText);
        } else if (filterText.isEmpty()) {
            choosePlanAdapter.notifyDataSetChanged();
            setPlansFoundInToolbarTitle(choosePlanAdapter.getShownPlansCount());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-down exit applies to every finish, including those from returnPlan and the
        // home button.
        overridePendingTransition(R.anim.no_animation, R.anim.push_down_out_no_alpha);
    }

    @Override
    protected String getErrorMessage(Throwable t, boolean p1) {
        // Every load error shows the same generic message, whatever the throwable.
        return getString(R.string.error_message_unknown_error);
    }

    @Override
    public void goBack() {
        // Runs the default back handling directly; onBackPressed instead hands the press to the
        // presenter together with the search fragment's presenter.
        super.onBackPressed();
    }

    @Override
    public void hideHeaderText() {
        toolbarTextHeader.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        relativeProgress.setVisibility(View.GONE);
        txtProgress.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbarImage() {
        toolbarImage.setVisibility(View.GONE);
    }

    @Override
    public void loadData(boolean p1) {
        // The p1 flag is ignored; each call starts both loads.
        presenter.loadPlans();
        presenter.loadExtraPlans();
    }

    @Override
    public void onBackPressed() {
        // searchBoxFragment is set in onCreate, so it is non-null here.
        presenter.onBackPressed(searchBoxFragment.getPresenter());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means no saved fragments or view state are restored. The activity starts
        // fresh each time, and the search fragment added below is the only one.
        super.onCreate(null);
        setContentView(R.layout.activity_collapsing_toolbar);

        plansLoaded = false;

        // Binding must come before the init calls, which use toolbar and recyclerView.
        ButterKnife.bind(this);

        initializeToolbar();
        initializeRecyclerView();
        initializeSearchView();

        presenter.onCreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_select_plan, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.plan_sort_name:
                // Sort ids: 0 orders by name and 1 by quota. The adapter receives a sort id in
                // changeSort.
                presenter.changeSort(0);
                return true;
            case R.id.plan_sort_quota:
                presenter.changeSort(1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume nothing happens, because no plans have arrived yet. After setData,
        // each return to this screen shows the search again and refreshes the plan count in the
        // title.
        if (searchBoxFragment != null && plansLoaded) {
            searchBoxFragment.showSearch();
            int totalPlans = choosePlanAdapter.getShownPlansCount();
            setPlansFoundInToolbarTitle(totalPlans);
        }
    }

    @Override
    public void onShowMoreClicked() {
        presenter.onShowMoreClicked();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public void returnChosenPlan(Plan plan) {
        returnPlan(plan.getId());
    }

    @Override
    public void setData(List<ChoosePlan> plans) {
        choosePlanAdapter.setPlans(plans);
        choosePlanAdapter.notifyDataSetChanged();

        plansLoaded = true;
    }

    @Override
    public void setHeaderColours(int brightColour, int standardColour) {
        toolbarTextHeader.setTextColor(brightColour);
        toolbarTextHeader.setBackgroundColor(standardColour);
        toolbarImage.setBackgroundColor(standardColour);
    }

    @Override
    public void setHeaderImageFromURL(String url) {
        // The header text stays visible while the image loads. On success the image replaces the
        // text; on failure the text remains and the image stays hidden.
        showHeaderText();
        hideToolbarImage();

        Picasso.with(this).load(url)
                .placeholder(ContextCompat.getDrawable(this, R.drawable.progress_bar_custom_rotate_indeterminate))
                .into(toolbarImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        hideHeaderText();
                        showToolbarImage();
                    }

                    @Override
                    public void onError() {
                        showHeaderText();
                        hideToolbarImage();
                    }
                });
    }

    @Override
    public void setPlansFoundInToolbarTitle(int maxPlans) {
        // getQuantityString uses maxPlans both to pick the plural form and as the format argument,
        // so 1 gives the singular string and 5 the plural, each containing the number.
        String choosePlanFoundPlans = getResources().getQuantityString(R.plurals.choose_plan_found_plans, maxPlans, maxPlans);
        toolbarLayout.setTitle(choosePlanFoundPlans);
    }

    @Override
    public void setToolbarBackgroundColor(int toolbarBackgroundColor) {
        toolbarLayout.setBackgroundColor(toolbarBackgroundColor);
    }

    @Override
    public void setToolbarHeaderText(String toolbarHeaderText) {
        toolbarTextHeader.setText(toolbarHeaderText);
    }

    @Override
    public void showContent() {
        // Also hides this screen's own loading views and the error view, and shows the list.
        super.showContent();
        hideLoading();
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showError(Throwable t, boolean p1) {
        super.showError(t, p1);
        // Order matters: showContent hides errorView and makes the list visible, so both are
        // reversed only after it returns.
        showContent();
        recyclerView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHeaderText() {
        toolbarTextHeader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoading() {
        relativeProgress.setVisibility(View.VISIBLE);
        txtProgress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The error view is hidden here too, so a retry after an error shows only the progress
        // views.
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showNoPlansFoundDialog() {
        // autoDismiss closes the dialog after either button.
        new MaterialDialog.Builder(this)
                .content(R.string.plan_conf_no_plans_found)
                .positiveText(R.string.general_create_plan)
                .negativeText(R.string.general_cancel)
                .autoDismiss(true)
                .onPositive(getNoPlansFoundDialogPositiveCallback())
                .onNegative(getNoPlansFoundDialogNegativeCallback())
                .show();
    }

    private MaterialDialog.SingleButtonCallback getNoPlansFoundDialogNegativeCallback() {
        return new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // Cancel does not leave the screen; it opens the unknown-plan dialog as a second
                // choice.
                showUnknownPlanDialog();
            }
        };
    }

    private MaterialDialog.SingleButtonCallback getNoPlansFoundDialogPositiveCallback() {
        return new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The caller gets -10000 and this activity finishes before the custom-plan
                // assistant starts, so the assistant takes this screen's place.
                returnCustomPlan();
                openCustomPlanAssistant();

                presenter.onNoPlansFoundClick();
            }
        };
    }

    @Override
    public void showToolbarImage() {
        toolbarImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUnknownPlanDialog() {
        // OK returns the unknown-plan id and closes. Cancel only dismisses the dialog, and the
        // user stays on the list.
        new MaterialDialog.Builder(this)
                .content(R.string.plan_conf_unknown_plan_message)
                .positiveText(R.string.general_ok)
                .negativeText(R.string.general_cancel)
                .autoDismiss(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        returnUnknownPlan();
                    }
                })
                .show();
    }

    @Override
    public void updateProgress(String progressText) {
        txtProgress.setText(progressText);
    }

    /**
     * Static, with weak references, so the listener the adapter keeps does not hold the activity
     * or its views alive.
     */
    private static class ScrollPagerListener implements ChoosePlanAdapter.NavigationListener {
        private WeakReference<RecyclerView> recyclerViewWeakReference;
        private WeakReference<View> viewOffsetWeakReference;

        public ScrollPagerListener(RecyclerView recyclerView, View viewOffset) {
            recyclerViewWeakReference = new WeakReference<>(recyclerView);
            viewOffsetWeakReference = new WeakReference<>(viewOffset);
        }

        @Override
        public void goTo(int pos) {
            // Scrolls down by the list's measured height minus the toolbar's height, about one
            // screen. With a 1600 px list and a 200 px toolbar, it scrolls 1400 px. If the toolbar
            // is gone, the full height is used; if the list is gone, nothing scrolls.
            int top = 0;
            RecyclerView recyclerView = recyclerViewWeakReference.get();
            View offsetView = viewOffsetWeakReference.get();

            if (offsetView != null) {
                top += offsetView.getHeight();
            }

            if (recyclerView != null) {
                int offset = recyclerView.getMeasuredHeight() - top;
                recyclerView.smoothScrollBy(0, offset);
            }
        }
    }
}
