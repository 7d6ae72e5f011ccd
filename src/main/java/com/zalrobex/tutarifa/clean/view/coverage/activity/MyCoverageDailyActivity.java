/*
 * Activity that shows, for one coverage type passed in the launch intent, a per-day line chart, a
 * list of day rows and a total percentage for a billing period. onCreate binds the views, reads
 * the intent extras into coverageViewType and initialPeriodIndex, hands the type to the presenter
 * and only then calls presenter.onCreate. The billing period navigator's callbacks start each
 * load: once its periods arrive it jumps to the initial index and asks the presenter for that
 * period, and next or previous moves go through the presenter as well. The presenter answers
 * through loadChartData, loadDayRows, showTotal and showEmptyView. On back, the navigator's
 * current index is returned to the caller under the same key that opened the screen.
 */
package com.zalrobex.tutarifa.clean.view.coverage.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.sdk.stats.domain.model.CoverageStat;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.presenter.BillingPeriodNavigatorPresenter;
import com.zalrobex.tutarifa.clean.common.custom_view.billing_period_navigator.view.BillingPeriodNavigator;
import com.zalrobex.tutarifa.clean.domain.coverage.model.CoverageDayDetail;
import com.zalrobex.tutarifa.clean.domain.coverage.usecase.GetCoverageTimes;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.BillingPeriod;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.coverage.MyCoverageDailyView;
import com.zalrobex.tutarifa.clean.view.coverage.adapter.CoverageDailyAdapter;
import com.zalrobex.tutarifa.clean.view.coverage.presenter.MyCoverageDailyPresenter;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCoverageDailyActivity
    extends MvpActivity<MyCoverageDailyView, MyCoverageDailyPresenter>
    implements MyCoverageDailyView{

  /**
   * Intent keys. INITIAL_PERIOD_INDEX is public so the caller can read the index returned in the
   * result intent, while COVERAGE_TYPE_EXTRA is only written by openActivity and read in
   * setDataFromIntentParams.
   */
  public static final class Extra {

    public static final String INITIAL_PERIOD_INDEX     = "initialPeriodIndex";
    private static final String COVERAGE_TYPE_EXTRA     = "coverage_type_extra";
  }

  // Statics ---------------------------------------------------------------------------------

  public static void openActivity(Fragment fragment, int requestCode, int coverageType, int initialPeriodIndex) {
    // Launches through the fragment with startActivityForResult, so that fragment's
    // onActivityResult receives the period index put in onBackPressed; coverageType is the int
    // later turned into a CoverageStat by CoverageStat.Companion.get.
    Intent intent = new Intent(fragment.getActivity(), MyCoverageDailyActivity.class);
    intent.putExtra(Extra.COVERAGE_TYPE_EXTRA, coverageType);
    intent.putExtra(Extra.INITIAL_PERIOD_INDEX, initialPeriodIndex);

    fragment.startActivityForResult(intent, requestCode);
    // The transition helper is applied to the hosting activity immediately after the launch.
    Animations.activityTransitionUpInNoAlphaDownNoAnimation(fragment.getActivity());
  }

  // Bind views ------------------------------------------------------------------------------

  @BindView(R.id.toolbar)                   Toolbar                   toolbar;
  /**
   * These fields stay null until ButterKnife.bind runs in onCreate, so no initializer may touch
   * them before that.
   */
  @BindView(R.id.billing_period_navigator)  BillingPeriodNavigator    billingPeriodNavigator;
  @BindView(R.id.chart_coverage)            LineChart                 lineChart;
  @BindView(R.id.txt_total)                 TextView                  txtTotal;
  @BindView(R.id.rv_list)                   RecyclerView              rvDays;

  // Configuration ---------------------------------------------------------------------------

  private CoverageDailyAdapter  coverageDailyAdapter;
  /**
   * Defaults to 0, so the first period index is selected when the intent carries no index; a value
   * of -1 means keep whatever period the navigator already has as current.
   */
  private int                   initialPeriodIndex    = 0;
  /**
   * Stays COVERAGE_UNKNOWN until the intent is read; with that value getToolbarTitle returns an
   * empty string and the adapter is built for the unknown type.
   */
  private CoverageStat          coverageViewType      = CoverageStat.COVERAGE_UNKNOWN;


  // Initialization --------------------------------------------------------------------------

  private String getToolbarTitle(){
    // Any type without a case, COVERAGE_UNKNOWN included, falls to default and gives an empty
    // title.
    switch (coverageViewType) {
      case COVERAGE_NULL:
        return getString(R.string.my_coverage_time_without_coverage);
      case COVERAGE_LIMITED:
        return getString(R.string.my_coverage_time_in_limited_coverage);
      case COVERAGE_2G:
        // The 2G, 3G, 4G and 5G cases share one format string and differ only in the network label
        // passed into it.
        return getString(R.string.my_coverage_time_in_coverage, getString(R.string.my_coverage_2g));
      case COVERAGE_3G:
        return getString(R.string.my_coverage_time_in_coverage, getString(R.string.my_coverage_3g));
      case COVERAGE_4G:
        return getString(R.string.my_coverage_time_in_coverage, getString(R.string.my_coverage_4g));
      case COVERAGE_5G:
        return getString(R.string.my_coverage_time_in_coverage, getString(R.string.my_coverage_5g));
      default: return "";
    }
  }

  private void initializeBillingPeriodNavigator() {
    this.billingPeriodNavigator.setListener(new BillingPeriodNavigatorPresenter.Callbacks.PeriodsNavigatorCallback() {
      @Override
      public void periodsLoaded(List<BillingPeriod> billingPeriodList) {
        // Any index other than -1, including the default 0, moves the navigator there before the
        // first load.
        if (MyCoverageDailyActivity.this.initialPeriodIndex != -1) {
          MyCoverageDailyActivity.this.billingPeriodNavigator.goToPeriod(initialPeriodIndex);
          // Loads from getCurrent() after the jump rather than from the index, so the presenter
          // receives the period the navigator actually settled on.
          MyCoverageDailyActivity.this.presenter.loadDataByBillingPeriod(billingPeriodNavigator.getCurrent());
        } else {
          goToPeriod(billingPeriodNavigator.getCurrent());
        }
      }

      @Override
      public void nextPeriodLoaded(BillingPeriod nextPeriod) {
        // The navigator has already resolved the neighbouring period; the presenter is told which
        // one so it can load it.
        MyCoverageDailyActivity.this.presenter.goToNextPeriod(nextPeriod);
      }

      @Override
      public void previousPeriodLoaded(BillingPeriod previousPeriod) {
        MyCoverageDailyActivity.this.presenter.goToPreviousPeriod(previousPeriod);
      }
    });
  }

  /**
   * Reduces the chart to a bare plot: no description, legend, right axis, x axis, grid lines or
   * labels, while dragging and pinch scaling stay enabled. The no-data text set here is what
   * appears after loadChartData(null).
   */
  private void initializeLineChart(){
    lineChart.setNoDataText(getString(R.string.general_no_data_available));
    lineChart.setNoDataTextColor(ContextCompat.getColor(this, R.color.dark_gray));
    lineChart.setDrawGridBackground(false);

    lineChart.getDescription().setEnabled(false);

    lineChart.setDragEnabled(true);
    lineChart.setScaleEnabled(true);

    lineChart.setDrawBorders(false);
    lineChart.setDrawMarkers(false);

    lineChart.getXAxis().setEnabled(false);
    lineChart.getAxisLeft().setDrawGridLines(false);
    lineChart.getXAxis().setDrawGridLines(false);
    lineChart.getAxisLeft().setDrawAxisLine(false);
    lineChart.getXAxis().setDrawLabels(false);
    lineChart.getXAxis().setDrawLimitLinesBehindData(false);
    lineChart.getAxisLeft().setDrawLabels(false);

    // Zero offsets let the plot fill the view edge to edge, which works because no axis labels
    // need space.
    lineChart.setViewPortOffsets(0f, 0f, 0f, 0f);

    lineChart.getAxisRight().setEnabled(false);
    lineChart.getLegend().setEnabled(false);
  }

  private void initializeRecyclerView() {
    // The adapter takes coverageViewType when it is built, so this must run after
    // setDataFromIntentParams or the rows keep COVERAGE_UNKNOWN.
    coverageDailyAdapter = new CoverageDailyAdapter(coverageViewType);

    rvDays.setLayoutManager(new LinearLayoutManager(this));
    rvDays.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    rvDays.setAdapter(coverageDailyAdapter);
  }

  private void initializeToolbar() {
    setSupportActionBar(toolbar);
    // getSupportActionBar can return null, so the whole setup is guarded; the title comes from
    // getToolbarTitle and therefore also needs the coverage type already read.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setHomeAsUpIndicator(R.drawable.ico_header_close);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      toolbar.setTitle(getToolbarTitle());
      toolbar.setTitleTextColor(Color.WHITE);
    }
  }

  // Charts ----------------------------------------------------------------------------------

  private void paintTotalLine(float percentage) {
    // Draws the total as a horizontal limit line on the left axis at the given percentage.
    LimitLine limitLine = new LimitLine(percentage);
    limitLine.setLineWidth(1f);
    limitLine.setLineColor(ContextCompat.getColor(this, R.color.blue_shiny));

    YAxis leftYAxis = lineChart.getAxisLeft();
    // Old limit lines are removed first, so after switching from a total of 80 to 65 only the 65
    // line remains instead of both.
    leftYAxis.removeAllLimitLines();
    leftYAxis.addLimitLine(limitLine);
    leftYAxis.enableGridDashedLine(10f, 10f, 0f);
    leftYAxis.setDrawZeroLine(false);
    leftYAxis.setDrawLimitLinesBehindData(true);
  }

  // Utils -----------------------------------------------------------------------------------

  private void setDataFromIntentParams() {
    // Extras can be null; in that case both fields keep their defaults and the presenter is not
    // given a type here.
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      coverageViewType = CoverageStat.Companion.get(bundle.getInt(Extra.COVERAGE_TYPE_EXTRA, -1));
      // The presenter gets the type here, before presenter.onCreate runs in onCreate.
      presenter.setCoverageViewType(coverageViewType);

      // The containsKey check leaves initialPeriodIndex at 0 when the caller sent no index.
      if (bundle.containsKey(Extra.INITIAL_PERIOD_INDEX)) {
        initialPeriodIndex = bundle.getInt(Extra.INITIAL_PERIOD_INDEX, -1);
      }
    }
  }

  // Lifecycle methods -----------------------------------------------------------------------

  @Override
  public void finish() {
    // Plays the closing transition after finishing; the toolbar's home button reaches here
    // directly, and that path does not call setResult.
    super.finish();
    Animations.activityTransitionDownOutNoAlphaUpInNoAnimation(this);
  }

  /**
   * Compares with equals, so a null period throws, and choosing the period that is already current
   * leaves the navigator unchanged and loads nothing.
   */
  public void goToPeriod(BillingPeriod billingPeriod) {
    if (!billingPeriod.equals(billingPeriodNavigator.getCurrent())){
      billingPeriodNavigator.goToPeriod(billingPeriod);
      presenter.loadDataByBillingPeriod(billingPeriodNavigator.getCurrent());
    }
  }

  @Override
  public void initViews() {
    // Toolbar and list setup both read coverageViewType, so this must be called after the intent
    // has been read.
    initializeToolbar();
    initializeBillingPeriodNavigator();
    initializeRecyclerView();

    initializeLineChart();
  }

  @Override
  public void loadChartData(List<CoverageDayDetail> coverageTimes) {
    // Each day becomes one point: x is its position in the list and y is
    // presenter.getCoveragePercent for that day, so three days give x values 0, 1 and 2.
    List<Entry> values = new ArrayList<>();
    if (coverageTimes != null) {
      int i = 0;
      for (CoverageDayDetail coverageDayDetail : coverageTimes) {
        values.add(new Entry(i++, presenter.getCoveragePercent(coverageDayDetail)));
      }

      // When the chart already holds a dataset, only its values are replaced and both the data and
      // the chart are notified, so the styling set on first creation is kept.
      if (lineChart.getData() != null &&
          lineChart.getData().getDataSetCount() > 0) {
        LineDataSet set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
        set1.setValues(values);
        lineChart.getData().notifyDataChanged();
        lineChart.notifyDataSetChanged();
      } else {
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(values, "Coverage");
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.WHITE);
        set1.setCircleHoleColor(ContextCompat.getColor(this, R.color.blue_shiny));
        set1.setLineWidth(1f);
        set1.setCircleRadius(4f);
        set1.setCircleHoleRadius(3f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(9f);
        set1.setDrawFilled(true);
        set1.setFormLineWidth(1f);
        set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        set1.setFormSize(15.f);
        set1.setDrawValues(false);
        set1.setFillColor(ContextCompat.getColor(this, R.color.blue_shiny));

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);

        // set data
        lineChart.setData(data);
      }
    } else {
      // A null list clears the chart data so the no-data text from initializeLineChart is shown.
      lineChart.setData(null);
    }

    // Runs on every call, including when the chart is being cleared.
    lineChart.animateX(500);
  }

  @Override
  public void loadDayRows(List<CoverageDayDetail> coverageTimes) {
    // Shows the list again because showEmptyView hides it.
    rvDays.setVisibility(View.VISIBLE);
    coverageDailyAdapter.setCoverageDayList(coverageTimes);
    coverageDailyAdapter.notifyDataSetChanged();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  public void onBackPressed() {
    // The navigator's current index goes back under INITIAL_PERIOD_INDEX in the launch intent, so
    // the caller can pass it to openActivity next time; it is set before super.onBackPressed,
    // which finishes the activity.
    int result = billingPeriodNavigator.getCurrentPeriodIndex();
    Intent intent = getIntent();
    intent.putExtra(Extra.INITIAL_PERIOD_INDEX, result);
    setResult(RESULT_OK , intent);
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // Views are bound and extras read before presenter.onCreate, so whatever that call triggers
    // sees bound fields and the final coverage type.
    setContentView(R.layout.activity_my_coverage_daily);
    ButterKnife.bind(this);
    setDataFromIntentParams();
    presenter.onCreate();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // The home indicator is the close icon set in initializeToolbar and ends the screen with the
    // closing transition.
    if (itemId == android.R.id.home) {
      finish();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void showEmptyView() {
    // Order matters: loadDayRows sets the list to VISIBLE, so hiding it has to come after that
    // call.
    loadChartData(null);
    loadDayRows(null);
    rvDays.setVisibility(View.GONE);
  }

  @Override
  public void showTotal(float percentage) {
    // One total feeds three places, the label text, the chart's limit line and the adapter's
    // average, and the adapter is refreshed so its rows use the new average.
    txtTotal.setText(getString(R.string.my_coverage_percentage_value, percentage));
    paintTotalLine(percentage);
    coverageDailyAdapter.setAverage(percentage);
    coverageDailyAdapter.notifyDataSetChanged();
  }

  @NonNull
  @Override
  public MyCoverageDailyPresenter createPresenter() {
    // Builds the presenter with a tracker bound to this activity and a new GetCoverageTimes use
    // case.
    return new MyCoverageDailyPresenter(new TrackerManager(this), new GetCoverageTimes());
  }
}
