/*
 * Shows call statistics for one period at a time, chosen from a list of intervals passed in the
 * intent extras. onCreate binds views, reads the extras, draws the period dates and starts
 * LoadStatisticsCallAsyncTask for the selected interval. onLoadComplete then fills the summary
 * figures and a day-grouped call list. The previous and next arrows move currentPeriod through the
 * list, clearing the adapter and reloading each time. The optional progress bar compares total
 * call seconds against pbMax whenever a limit id is supplied.
 */
package com.zalrobex.tutarifa.activity.statistics;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.activity.statistics.adapters.AdapterStatisticsCall;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.controls.TextProgressBar;
import com.zalrobex.tutarifa.models.Call;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.StatisticsDate;
import com.zalrobex.tutarifa.task.LoadStatisticsCallAsyncTask;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ActivityStatisticsCall extends BaseActivity implements View.OnClickListener, LoadStatisticsCallAsyncTask.LoadStatisticsCallListener {

    private View actionBarCustom;
    private ImageView imgClose;
    private ImageView imgShare;
    private TextView txtTitle;

    private ImageView imgNext;
    private ImageView imgPrev;
    private TextView txtStartDate;
    private TextView txtEndDate;

    private TextView txtCallsStatisticsValue;
    private TextView txtDestinationsStatisticsValue;
    private TextView txtDurationStatisticsValue;
    private TextView txtTotalStatisticsValue;

    private ImageView imgCenter;
    private ImageView imgItemStatistics;
    private TextProgressBar pbItemStatistics;

    private TextView textViewEmpty;
    private ListView listStatisticsDay;
    private AdapterStatisticsCall adapter;
    private DecimalFormat format;
    /**
     * currentPeriod is an index into periods. The previous arrow raises it, the next arrow lowers
     * it, and index 0 is the end where next is hidden.
     */
    private int currentPeriod = 0;
    private ArrayList<Interval> periods;
    private long totalDuration;
    private Limit limitToShowOnProgress;
    /**
     * pbMax is the progress bar maximum taken from the extras, 0 when absent. The bar's progress
     * is the period's total call duration in seconds.
     */
    private int pbMax;
    /**
     * pbMax is the progress bar maximum taken from the extras, 0 when absent. The bar's progress
     * is the period's total call duration in seconds.
     */
    private AsyncTask<Void, Void, Void> asyncCalls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. setupViews must bind the progress views before getIntentExtras makes
        // them visible, and getIntentExtras must fill periods and currentPeriod before
        // drawCurrentPeriod, checkButtonsVisibility and setData index into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_call);
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_MiConsumo_LLamadas");
        initializeActionBar();
        setupViews();
        getIntentExtras();
        drawCurrentPeriod();
        checkButtonsVisibility();
        setData();
    }

    private void initializeActionBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
        // The custom bar is inflated without a parent and added to the toolbar by hand. Its left,
        // right and title views carry the close, share and title roles.
        actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);

        imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
        imgClose.setImageResource(R.drawable.ico_header_close);
        imgClose.setOnClickListener(this);

        imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
        imgCenter.setVisibility(View.INVISIBLE);

        imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
        imgShare.setVisibility(View.VISIBLE);
        imgShare.setOnClickListener(this);

        txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
        toolbar.addView(actionBarCustom);

        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.statistics_calls));

    }

    /**
     * The progress image and bar are shown only when a nonzero idLimit extra is present. Then the
     * Limit is loaded for the async task and pbMax is read.
     */
    private void getIntentExtras() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        if (b != null) {
            int idLimit = b.getInt("idLimit", 0);
            if (idLimit != 0) {
                // The progress bar is only shown when a limit id is passed
                limitToShowOnProgress = Limit.getById(idLimit);

                pbMax = b.getInt("pbMax", 0);

                imgItemStatistics.setVisibility(View.VISIBLE);
                pbItemStatistics.setVisibility(View.VISIBLE);
            }

            // Extras only fill periods and currentPeriod when they are still at their defaults. A
            // currentPeriod of 0 is treated as unset, so an extra overrides it.
            if (periods == null) {
                periods = (ArrayList<Interval>) b.getSerializable("periods");
            }
            if (currentPeriod == 0) {
                currentPeriod = b.getInt("currentPeriod");
            }
        }
    }

    /**
     * The progress is reset to 0 along with the dates, so the old period's figure is not shown
     * while the new load runs.
     */
    private void drawCurrentPeriod() {
        DateTimeFormatter dateFormater = DateTimeFormat.forPattern(DateUtils.DATE_FORMAT_LONG);
        String periodStart = dateFormater.print(periods.get(currentPeriod).getStart());
        String periodEnd = dateFormater.print(periods.get(currentPeriod).getEnd());

        txtStartDate.setText(periodStart);
        txtEndDate.setText(periodEnd);

        setProgressBar(pbMax, 0);
    }

    private void setProgressBar(int pbMax, int pbProgress) {

        pbItemStatistics.setMax(pbMax);
        pbItemStatistics.setProgress(pbProgress);
    }

    /**
     * Guarded by size, so with 3 periods the index stops at 2. Dates are redrawn, the adapter
     * emptied and data reloaded before the arrows are rechecked.
     */
    private void goToPreviousPeriod() {
        if (currentPeriod + 1 < periods.size()) {
            currentPeriod++;
            drawCurrentPeriod();
            if (adapter != null) {
                adapter.clear();
            }
            setData();
            checkButtonsVisibility();
        }
    }

    /**
     * Mirror of goToPreviousPeriod, with a lower bound of 0.
     */
    private void goToNextPeriod() {
        if (currentPeriod - 1 >= 0) {
            currentPeriod--;
            drawCurrentPeriod();
            if (adapter != null) {
                adapter.clear();
            }
            setData();
            checkButtonsVisibility();
        }
    }

    public void setupViews() {
        imgItemStatistics = (ImageView) findViewById(R.id.img_item_statistics);
        pbItemStatistics = (TextProgressBar) findViewById(R.id.pb_item_statistics);
        txtCallsStatisticsValue = (TextView) findViewById(R.id.txt_wifi_value);
        txtDestinationsStatisticsValue = (TextView) findViewById(R.id.txt_mobile_network_value);
        txtDurationStatisticsValue = (TextView) findViewById(R.id.txt_total_data_value);
        txtTotalStatisticsValue = (TextView) findViewById(R.id.txt_total_statistics_value);
        txtStartDate = (TextView) findViewById(R.id.txt_date_start_statistics);
        txtEndDate = (TextView) findViewById(R.id.txt_date_end_statistics);
        imgNext = (ImageView) findViewById(R.id.img_next_statistics);
        imgNext.setOnClickListener(this);
        imgPrev = (ImageView) findViewById(R.id.img_prev_statistics);
        imgPrev.setOnClickListener(this);
        listStatisticsDay = (ListView) findViewById(R.id.list_statistics_day);
        textViewEmpty = (TextView) findViewById(R.id.textViewEmpty);
        setEmptyViewForListView();
    }

    private void setEmptyViewForListView() {
        listStatisticsDay.setEmptyView(textViewEmpty);
    }

    public void setData() {
        // Any unfinished earlier load is cancelled before a new task is started for the current
        // interval. This keeps a quick series of period changes from running loads side by side.
        if (asyncCalls != null && asyncCalls.getStatus() != AsyncTask.Status.FINISHED) {
            asyncCalls.cancel(true);
        }

        asyncCalls = new LoadStatisticsCallAsyncTask(this, periods.get(currentPeriod), limitToShowOnProgress);
        asyncCalls.execute();
    }

    @Override
    public void onLoadComplete(List<Call> infoTop, List<Call> listCall, Interval dateInterval) {
        setInfoTop(infoTop, dateInterval);
        setListCall(listCall);
    }

    /**
     * Call count and distinct destinations come from Call queries over dateInterval. Duration and
     * price come only from the list passed in. With an empty list, duration and price stay 0.
     */
    public void setInfoTop(List<Call> listCall, Interval dateInterval) {
        format = new DecimalFormat("#,##0");

        //Total calls at current period
        txtCallsStatisticsValue.setText(format.format(Call.countOf(Call.OUT_ALL, dateInterval)));

        //Total different destinations at current period
        txtDestinationsStatisticsValue.setText(format.format(Call.countDiferentDestinationsOut(dateInterval, null)));

        //Total calls duration at current period
        totalDuration = 0;
        if (!listCall.isEmpty()) {
            totalDuration = Call.getCallsRealDurationInSeconds(listCall);
        }
        txtDurationStatisticsValue.setText(Utils.formatSecondsToFormattedString((int) totalDuration));
        // The duration, a long, is cast to int for both the text and the progress bar.
        setProgressBar(pbMax, (int) totalDuration);

        //Total calls price at current period
        double callsPriceCountForMinimumConsumption = 0;
        double callsPriceNotCountForMinimumConsumption = 0;
        if (!listCall.isEmpty()) {
            callsPriceCountForMinimumConsumption = Call.calculatePriceInCents(listCall, true);
            callsPriceNotCountForMinimumConsumption = Call.calculatePriceInCents(listCall, false);
        }

        // The total adds the two calculatePriceInCents results, flag true and flag false. It then
        // goes through Utils.priceWithTaxes before being formatted as cents.
        double totalPrice = callsPriceCountForMinimumConsumption + callsPriceNotCountForMinimumConsumption;
        txtTotalStatisticsValue.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(totalPrice), true));

    }

    /**
     * An empty list leaves the adapter as it is. The period-change methods have already cleared
     * it, so the empty view shows.
     */
    public void setListCall(List<Call> listCall) {
        if (!listCall.isEmpty()) {
            setDataCall(listCall);
        }
    }

    private void setDataCall(List<Call> listCall) {
        // The epoch start serves as the "no day yet" value, so the first call normally starts a
        // new day header.
        DateTime date = new DateTime(0);

        //New array and fill for this adapter
        ArrayList<ItemByDay> listItems = new ArrayList<ItemByDay>();
        if (listCall != null) {
            for (int i = 0; i < listCall.size(); i++) {
                MutableDateTime dateTemp = new MutableDateTime();
                DateTimeFormatter dateFormater = DateTimeFormat.forPattern(DateUtils.DATE_FORMAT_YYYYMMDD_NOSLASH);
                dateTemp.setDate(listCall.get(i).getDatetime());
                // A header is added whenever a call's yyyyMMdd day differs from the last one seen,
                // so only consecutive calls share one. For example, calls on days A, A, B give
                // header A, call, call, header B, call.
                if (!dateFormater.print(dateTemp).equals(dateFormater.print(date))) {
                    date = dateTemp.toDateTime();
                    dateFormater = DateTimeFormat.forPattern(DateUtils.DATE_FORMAT_EEEEdLLLLyyyy);
                    listItems.add(new StatisticsDate(dateFormater.print(date)));
                }
                listItems.add(listCall.get(i));
            }

            // A new adapter replaces the old one on each load, built with the application's base
            // context.
            adapter = new AdapterStatisticsCall(AppWePlan.getInstance().getBaseContext(), listItems);
            listStatisticsDay.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_Llamadas", "Click", "Boton_Retroceder");
                finish();
                break;

            case R.id.img_right:
                AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_MenuSuperior_Compartir");
                Bundle extras = new Bundle();
                // Opens the share screen with TYPE_SHARE set to 1.
                extras.putInt("TYPE_SHARE", 1);
                openActivity(ActivityShared.class, extras);
                break;

            case R.id.img_next_statistics:
                goToNextPeriod();
                AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_Llamadas", "Click", "Boton_MiConsumoLlamadas_Siguiente");
                break;

            case R.id.img_prev_statistics:
                goToPreviousPeriod();
                AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_Llamadas", "Click", "Boton_MiConsumoLlamadas_Anterior");
                break;

            default:
                break;
        }
    }

    /**
     * With three periods, index 2 hides previous and index 0 hides next. With a single period,
     * both arrows are hidden.
     */
    private void checkButtonsVisibility() {
        if (currentPeriod == periods.size() - 1) {
            imgPrev.setVisibility(View.GONE);
        } else {
            imgPrev.setVisibility(View.VISIBLE);
        }

        if (currentPeriod == 0) {
            imgNext.setVisibility(View.GONE);
        } else {
            imgNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_Llamadas", "Click", "Boton_Retroceder");
        finish();
    }

}
