/*
 * Lists the comparison rows for the user's plan together with the monthly spending, an ADSL
 * switch, a filter button and a "see more" footer. Tapping a row opens the plan's details or the
 * sign-up screen. Rows come from LoadComparisonRowsAsyncTask, and the result reaches
 * onLoadComparisonRows as an Otto bus event. The fragment is registered on the bus only between
 * onResume and onPause, so results posted while it is paused are not received here. Filter choices
 * are kept in the shared SingletonFilterComparison, which is reset when the view is created and
 * changed by the switch and the filter button. A reload usually calls showLoadingList to empty the
 * list, so the progress empty view shows, and then launchComparison with the current limit.
 */
package com.zalrobex.tutarifa.activity.weplan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.activity.carrier.CarrierActivity;
import com.zalrobex.tutarifa.activity.signup.SignUpMainActivity;
import com.zalrobex.tutarifa.activity.weplan.WeplanComparisonFilterActivity;
import com.zalrobex.tutarifa.activity.weplan.adapters.MyComparisonAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Comparison;
import com.zalrobex.tutarifa.models.ComparisonRow;
import com.zalrobex.tutarifa.models.SingletonFilterComparison;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnLoadComparisonRows;
import com.zalrobex.tutarifa.task.LoadComparisonRowsAsyncTask;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.otto.Subscribe;

import java.util.List;

import timber.log.Timber;

public class WeplanComparisonFragment extends Fragment implements View.OnClickListener {

    public static final String NAME = "WeplanComparisonFragment";

    private ImageView btnShowHelp;
    private TextView txtSpendingMonthValue;
    private ListView lvComparison;
    private LinearLayout lylProgresBar;

    private List<ComparisonRow> rows;
    private MyComparisonAdapter adapter;

    private Button btnFilter;
    private SwitchCompat swtAdsl;

    private View footer;
    private Button footerButtonShowMore;
    private ImageView footerIconInfo;
    private ProgressBar footerLoading;

    /**
     * Starts at 10. The "see more" button sets it to 0 and nothing restores it, so every later
     * load during this fragment's life, including resumes and switch changes, passes 0.
     */
    private int limit = TOTAL_COMPARISION_SHOW;

    /**
     * Copied from each loaded result; it decides whether the "see more" button is visible or only
     * reserves its space.
     */
    private boolean hasMoreRows = false;
    /**
     * Armed when the fragment resumes after a filter change. While it is set, the filter button
     * clears the filters instead of opening the filter screen.
     */
    private boolean canSetOffFilterButton = false;

    //navegación
    public static final String PLAN_VALUE = "plan_value";
    public static final String PLAN_ID = "plan_id";

    //configuracion de elementos visibles filas de slide my comparison
    public static final int TOTAL_COMPARISION_SHOW = 10;

    /**
     * Holds the ADSL switch, which is built in code rather than inflated.
     */
    private FrameLayout containerSwt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Timber.d("onCreateView");
        View view = inflater.inflate(R.layout.slide_page_comparison, container, false);
        btnShowHelp = (ImageView) view.findViewById(R.id.icon_help);
        txtSpendingMonthValue = (TextView) view.findViewById(R.id.txt_spending_month_value);
        lvComparison = (ListView) view.findViewById(R.id.list_comparision);
        lvComparison.setFastScrollEnabled(true);
        lylProgresBar = (LinearLayout) view.findViewById(R.id.lylProgresBar);

        btnFilter = (Button) view.findViewById(R.id.btn_filter);
        btnFilter.setOnClickListener(this);

        containerSwt = (FrameLayout) view.findViewById(R.id.swt_adsl_container);
        // The switch must exist before it is added to the container and before the plan's ADSL
        // state is applied below.
        createSwitchButton();
        containerSwt.addView(swtAdsl);

        // Filters left over from an earlier view are dropped. The ADSL flag is then set again from
        // the plan: a plan whose ADSL id is 0 leaves both the flag and the switch off.
        SingletonFilterComparison.getInstance().CleanSingletonFilterComparison();
        //Si el plan contiene ADSL
        if(WeplanAccount.getCurrentPlan()!=null && WeplanAccount.getCurrentPlan().getAdsl().getId()!=0){
            SingletonFilterComparison.getInstance().setOnlyWithADSL(true);
            swtAdsl.setChecked(true);
        }

        // This listener is attached after the initial setChecked(true) above, so it runs only on
        // later changes. It sends the analytics events, clears the list and starts a load.
        swtAdsl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SingletonFilterComparison.getInstance().setOnlyWithADSL(isChecked);

                // The analytics events need an account and a plan, but the list reload below runs
                // regardless.
                if(WeplanAccount.getCurrent()!=null && WeplanAccount.getCurrentPlan()!=null) {
                    MixpanelTrack eventFilterAdsl = new MixpanelTrack.Builder()
                            .event(MixpanelTrack.Events.FILTER_ADSL)
                            .addImei()
                            .addCurrentWeplanGender()
                            .addCurrentWeplanBirthday()
                            .addCurrentPlan()
                            .addCurrentCarrier()
                            .build();
                    AnalyticUtils.trackEventInGoogleAnalytics("Comparativa", "Click", "Boton_Comparativa_SwitchAdsl");
                    AnalyticUtils.trackEventInMixpanel(eventFilterAdsl);
                }
                showLoadingList();
                launchComparison();
            }
        });

        // The progress layout becomes the list's empty view, so it shows whenever the adapter has
        // no rows.
        setEmptyViewForListView();
        // The footer is inflated against the list only for layout parameters; it is attached when
        // the first adapter is set.
        initFooter(inflater, lvComparison);

        btnShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ShowInfoHelpActivity.class);
                intent.putExtra("option_image", 1);
                String share;
                // The help text gets the comparison figures only when rows are shown; otherwise it
                // explains that the comparison is empty.
                if (adapter != null && adapter.getCount() > 0) {
                    int numEntries = Preferences.getInstance(getActivity()).getTotalCallsSmsComparison();
                    int daysLastInvoice = Comparison.getDaysComparativePeriod();
                    int comparisonPlans = Comparison.loadPlanComparision().size();
                    int totalCarrier = Carrier.getAllCarriersCount();
                    share = getString(R.string.general_comparison_info, daysLastInvoice, numEntries, comparisonPlans, totalCarrier);
                } else {
                    share = String.format(getString(R.string.my_comparision_empty));
                }
                intent.putExtra("text_share", share);
                startActivity(intent);
                AnalyticUtils.trackEventInGoogleAnalytics("Comparativa", "Click", "Boton_Comparativa_Interrogacion");
            }
        });

        lvComparison.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
             //Row selected onClickCompare
                if (id != -1) {
                    // pos indexes rows directly, which holds because the list has no header views.
                    ComparisonRow current = rows.get(pos);
                    TextView tempPlanValue;

                    if (current != null) {
                        AnalyticUtils.trackEventInGoogleAnalytics("Comparativa", "Click", "Boton_Comparativa_" + current.getNamePlan());
                        if(WeplanAccount.getCurrent()!=null) {
                            MixpanelTrack eventDetailPlan = new MixpanelTrack.Builder()
                                    .event(MixpanelTrack.Events.PLAN_DETAILS)
                                    .addImei()
                                    .addCurrentWeplanGender()
                                    .addCurrentWeplanEmail()
                                    .addCurrentCountry()
                                    .addCurrentWeplanBirthday()
                                    .addCurrentCarrier()
                                    .addCurrentPlan()
                                    .addCurrentCarrier()
                                    .planWish(current.getNamePlan())
                                    .actionOrigin(MixpanelTrack.Origins.COMPARISON)
                                    .build();
                            AnalyticUtils.trackEventInMixpanel(eventDetailPlan);
                        }
                    }
                    if (current == null) {
                        return;
                    }
                    // With no account, or an unregistered one, a non-contractible plan leads to
                    // sign-up. Every other case opens the carrier screen for the plan.
                    if((WeplanAccount.getCurrent()==null || !WeplanAccount.getCurrent().isRegistered()) && !current.isPlanContractible()){
                        Intent intent = new Intent(getActivity(), SignUpMainActivity.class);
                        getActivity().startActivity(intent);
                    }else {
                        Intent i = new Intent(view.getContext(), CarrierActivity.class);
                        // The plan value is passed as the formatted text shown in the tapped row,
                        // not as a number.
                        tempPlanValue = ((TextView) view
                                .findViewById(R.id.txt_plan_value));
                        i.putExtra(PLAN_VALUE, tempPlanValue.getText().toString());
                        i.putExtra(PLAN_ID, current.getIdPlan());
                        startActivity(i);
                        Animations.activityTransitionRightInNoAlphaRightNoAnimation(getActivity());
                    }

                }
            }
        });
        return view;
    }

    private void createSwitchButton(){
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), R.style.SwitchStyle);

        swtAdsl = new SwitchCompat(ctw);
        swtAdsl.setBackgroundResource(R.drawable.button_filter);

        swtAdsl.setText(getString(R.string.general_with_adsl) + " ");
        swtAdsl.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        swtAdsl.setTextColor(getResources().getColor(R.color.black));
        swtAdsl.setPadding(Utils.convertDpToPx(10),swtAdsl.getPaddingTop(),Utils.convertDpToPx(10),swtAdsl.getPaddingBottom());
    }

    private void initFooter(LayoutInflater inflater, ViewGroup container) {
        Timber.d("initFooter");
        footer = (View) inflater.inflate(
                R.layout.footer_comparison_layout, container, false);
        footerIconInfo = (ImageView) footer.findViewById(R.id.imgInfo);
        footerButtonShowMore = (Button) footer.findViewById(R.id.btn_see_more);
        footerLoading = (ProgressBar) footer
                .findViewById(R.id.pb_show_more_loading);

        Utils.upperCaseStrings(footerButtonShowMore);
        footerButtonShowMore.setVisibility(View.VISIBLE);
        footerLoading.setIndeterminateDrawable(getResources().getDrawable(
                R.drawable.progress_bar_black_custom_rotate_indeterminate));
        // The footer is made non-clickable and given no id, so only its own button and icon react
        // to taps.
        footer.setClickable(false);
        footer.setId(LinearLayout.NO_ID);

        footerButtonShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("onClick footerButtonShowMore");
                // Requests the next load with a limit of 0. The button is swapped for a spinner
                // until the result event restores it.
                limit = 0;
                showLoadingSeeMoreButton();
                launchComparison();
                AnalyticUtils.trackEventInGoogleAnalytics("Comparativa", "Click", "Boton_Comparativa_VerMas");
            }
        });

        footerIconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("onClick footerIconInfo");
                Intent i = new Intent(v.getContext(), ShowInfoHelpActivity.class);
                i.putExtra("option_image", 0);
                i.putExtra("text_share",v.getContext().getString(R.string.my_comparison_info));
                v.getContext().startActivity(i);
                AnalyticUtils.trackEventInGoogleAnalytics("Comparativa", "Click", "Boton_Comparativa_Info");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before launchComparison lets the result of that load reach
        // onLoadComparisonRows.
        BusProvider.getInstance().register(this);

        Preferences preferences = Preferences.getInstance(getActivity());
        // The preference flag is consumed here, so a changed filter arms the "remove filter" mode
        // only once. The button is shown as filtered and the list is cleared.
        if (preferences.isFilterChange()) {
            preferences.resetFilterChange();
            canSetOffFilterButton = true;
            setOnBtnFilter();
            showLoadingList();
        }
        // Runs on every resume. Without a filter change the old rows stay visible until the new
        // result replaces them.
        launchComparison();
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    private void loadComparisonAdapter() {
        // The adapter is built over the current rows list. When rows is empty, the progress empty
        // view shows.
        adapter = new MyComparisonAdapter(getActivity(), rows);
        lvComparison.setAdapter(adapter);
        // The footer is added only once, even though a new adapter is set after every
        // showLoadingList.
        if (lvComparison.getFooterViewsCount() == 0 && footer != null) {
            lvComparison.addFooterView(footer);
        }

    }

    private void updateComparisonAdapter() {
        if (adapter == null) {
            loadComparisonAdapter();
        } else {
            // Reuses the existing adapter by handing it the newly loaded list.
            adapter.updateValues(rows);
            adapter.notifyDataSetChanged();
        }
    }

    private void setEmptyViewForListView() {
        Timber.d("setEmptyViewForListView");
        // Clearing the adapter makes the next update build a fresh one instead of updating the old
        // one.
        adapter = null;
        lvComparison.setEmptyView(lylProgresBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_filter:
                // The button works in two modes. After a filter change it removes the filters in
                // place; otherwise it opens the filter screen.
                if (canSetOffFilterButton) {
                    setOffBtnFilter();
                    canSetOffFilterButton = false;
                    //guardo si el switch está activo
                    boolean adslSwitchChecked =SingletonFilterComparison.getInstance().isOnlyWithADSL();
                    SingletonFilterComparison.getInstance().CleanSingletonFilterComparison();
                    //seteo si el switch adsl estaba activado
                    if(adslSwitchChecked) SingletonFilterComparison.getInstance().setOnlyWithADSL(true);
                    AnalyticUtils.trackEventInGoogleAnalytics("Comparativa_Filtro", "Click", "Boton_Comparativa_QuitarFiltrado");

                    Timber.d("LoadComparisonRowsAsyncTask onClick");
                    showLoadingList();
                    launchComparison();
                } else {
                    Intent i = new Intent(v.getContext(), WeplanComparisonFilterActivity.class);
                    startActivity(i);
                    Animations.activityTransitionUpInNoAlphaDownNoAnimation(getActivity());
                    AnalyticUtils.trackEventInGoogleAnalytics("Comparativa", "Click", "Boton_Comparativa_Filtrar");
                }
                break;
        }
    }

    public void setOnBtnFilter() {
        btnFilter.setBackgroundResource(R.drawable.button_filtered);
        btnFilter.setTextColor(getResources().getColor(R.color.white));
        btnFilter.setText(R.string.general_filtered);
    }

    public void setOffBtnFilter() {
        btnFilter.setBackgroundResource(R.drawable.button_filter);
        btnFilter.setTextColor(getResources().getColor(R.color.black));
        btnFilter.setText(R.string.general_filter);
    }

    private void loadRows(List<ComparisonRow> rows) {
        this.rows = rows;
        updateComparisonAdapter();
    }

    private void updatemonthlyConsumption(double monthlyConsumption) {
        // Taxes are added to the raw consumption before the price is formatted.
        txtSpendingMonthValue.setText(Utils.formatPrice(Utils.priceWithTaxes(monthlyConsumption), true));
    }

    private void updateShowMoreButtonVisibility() {
        // INVISIBLE rather than GONE keeps the footer's height, so the info icon does not move.
        if (!hasMoreRows) {
            footerButtonShowMore.setVisibility(View.INVISIBLE);
        } else {
            footerButtonShowMore.setVisibility(View.VISIBLE);
        }
        footerLoading.setVisibility(View.GONE);
    }

    private void showLoadingSeeMoreButton() {
        footerButtonShowMore.setVisibility(View.GONE);
        footerLoading.setVisibility(View.VISIBLE);
    }

    private void showLoadingList() {
        // Rows are emptied in place and a new adapter is built over that empty list, so the
        // progress empty view shows while the next load runs.
        if (rows != null) {
            rows.clear();
        }
        adapter = null;
        updateComparisonAdapter();
    }

    private void launchComparison() {
        // Passes the current limit: 10 until "see more" is used, then 0.
        new LoadComparisonRowsAsyncTask().executeTask(limit);
    }

    @Subscribe
    public void onLoadComparisonRows(OnLoadComparisonRows onLoadComparisonRows) {
        Timber.d("onLoadComparisonRows");
        // hasMoreRows is stored before the rows are shown, so updateShowMoreButtonVisibility reads
        // the value from this result. That call also hides the footer spinner started by "see
        // more".
        hasMoreRows = onLoadComparisonRows.hasMoreRows;
        loadRows(onLoadComparisonRows.comparisonRows);
        updatemonthlyConsumption(onLoadComparisonRows.ownConsumption);
        updateShowMoreButtonVisibility();
    }
}
