/*
 * Shows SMS statistics for one period picked from a list passed in by the caller: message count,
 * distinct destinations, total price with taxes and a message list grouped by day. onCreate wires
 * the views, reads the periods, index and optional Limit from the intent, draws the period and
 * starts LoadStatisticsSMSAsyncTask for the period's millisecond range with that Limit. The task
 * answers through onLoadComplete, which fills the summary and rebuilds the list with a date header
 * before each day's messages. Period buttons change currentPeriod, clear the old list and reload;
 * onDestroy cancels a load still running.
 */
package com.zalrobex.tutarifa.activity.statistics;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.activity.statistics.adapters.AdapterStatisticsSms;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.Sms;
import com.zalrobex.tutarifa.models.StatisticsDate;
import com.zalrobex.tutarifa.task.LoadStatisticsSMSAsyncTask;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class ActivityStatisticsSms extends BaseActivity implements View.OnClickListener,
		LoadStatisticsSMSAsyncTask.LoadStatisticsSMSListener {
	private View actionBarCustom;

	private TextView txtTitle;
	private ImageView imgCenter;
	private ImageView imgClose;
	private ImageView imgShare;
	private ProgressBar pbItemStatistics;
	private ImageView imgItemStatistics;
	private TextView txtSmsStatisticsValue;
	private TextView txtDestinationsStatisticsValue;
	private TextView txtTotalStatisticsValue;
	private TextView txtStartDate;
	private TextView txtEndDate;
	private ImageView imgNext;
	private ImageView imgPrev;
	private ListView listStatisticsDay;
	private AdapterStatisticsSms adapter;
	private int pbMax;

	/**
	 * Periods from the extras; drawing and loading read periods.get(currentPeriod), so the list
	 * needs at least one entry.
	 */
	private ArrayList<Interval> periods;

	private int currentPeriod = 0;

	/**
	 * Current load task, kept so setData and onDestroy can cancel it.
	 */
	private AsyncTask<Void, Void, Void> asyncSms;
	/**
	 * Limit looked up by the idLimit extra and passed to every load; stays null when no nonzero
	 * idLimit is given.
	 */
	private Limit limitToShowOnProgress;
	private TextView textViewEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_sms);
		AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_MiConsumo_SMS");

		initializeActionBar();

		setupViews();

		// Runs after setupViews because it changes the visibility of the limit views, and before
		// the next three calls because each indexes periods with currentPeriod.
		getIntentExtras();

		drawCurrentPeriod();

		checkButtonsVisibility();

		setData();
	}

	private void initializeActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);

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
		txtTitle.setText(getString(R.string.statistics_sms));
	}

	private void getIntentExtras() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			int idLimit = extras.getInt("idLimit", 0);
			// A nonzero idLimit loads its Limit, takes the bar maximum from pbMax and shows the
			// limit icon and bar.
			if (idLimit != 0) {
				limitToShowOnProgress = Limit.getById(idLimit);
				pbMax = extras.getInt("pbMax", 0);
				imgItemStatistics.setVisibility(View.VISIBLE);
				pbItemStatistics.setVisibility(View.VISIBLE);
			}
			if (periods == null) {
				periods = (ArrayList<Interval>) extras.getSerializable("periods");
			}
		}

		// The index is taken from the extras only while still 0; a missing currentPeriod extra
		// reads as 0.
		if (currentPeriod == 0) {
			if (extras != null) {
				currentPeriod = extras.getInt("currentPeriod");
			}
		}
	}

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

	private void goToPreviousPeriod() {
		if (currentPeriod + 1 < periods.size()) {
			currentPeriod++;
			drawCurrentPeriod();
			// The old adapter is emptied first because setListSms keeps it when the new list is
			// empty, so an empty period shows the empty view instead of the last period's
			// messages.
			if (adapter != null) {
				adapter.clear();
			}
			setData();
			checkButtonsVisibility();
		}
	}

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
		pbItemStatistics = (ProgressBar) findViewById(R.id.pb_item_statistics);
		txtSmsStatisticsValue = (TextView) findViewById(R.id.txt_wifi_value);
		txtDestinationsStatisticsValue = (TextView) findViewById(R.id.txt_mobile_network_value);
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
		if (asyncSms != null) {
			// An unfinished earlier load is cancelled first, so quick period changes do not leave
			// several loads running.
			if (asyncSms.getStatus() != AsyncTask.Status.FINISHED) {
				asyncSms.cancel(true);
			}
		}
		long start = periods.get(currentPeriod).getStartMillis();
		long end = periods.get(currentPeriod).getEndMillis();
		// The task gets the period bounds as epoch milliseconds and the Limit, which may be null.
		asyncSms = new LoadStatisticsSMSAsyncTask(this, start, end, limitToShowOnProgress);
		asyncSms.execute();
	}

	@Override
	public void onLoadComplete(List<Sms> infoTop, List<Sms> listSMS, long start, long end) {
		setInfoTop(infoTop, start, end);
		setListSms(listSMS, start, end);
	}

	public void setInfoTop(List<Sms> listSms, long start, long end) {
		// Both counts come from Sms queries over start and end, not from the list, which is only
		// used for pricing.
		int countSms = Sms.countOf(2, start, end);
		int differentCountSms = Sms.countDiferentDestinationsOut(start, end);
		double totalCountSmsNotAPlan = 0d;
		double totalCountSmsAPlan = 0d;

		if (!listSms.isEmpty()) {
			// Prices are computed for the true and false flag of calculatePriceInCents and added
			// before taxes; an empty list leaves both at 0, formatted as a zero price.
			totalCountSmsAPlan = Sms.calculatePriceInCents(listSms, true);
			totalCountSmsNotAPlan = Sms.calculatePriceInCents(listSms, false);
		}

		/*
		 * Actualizo la UI.
		 */
		txtSmsStatisticsValue.setText(String.valueOf(countSms));
		txtDestinationsStatisticsValue.setText(String.valueOf(differentCountSms));

		txtTotalStatisticsValue.setText(Utils.formatPriceInCents(Utils.priceWithTaxes(totalCountSmsAPlan
				+ totalCountSmsNotAPlan), true));

	}

	public void setListSms(List<Sms> listSms, long start, long end) {
		/*
		 * SETEO LA LISTA.
		 */
		if (listSms != null) {
			if (!listSms.isEmpty()) {
				setDataSms(listSms);
			}
			setProgressBar(pbMax, listSms.size());
		}
	}

	private void setDataSms(List<Sms> listSms) {
		// The header date starts at the epoch instant, so a message from any other day opens the
		// first header.
		DateTime date = new DateTime(0);
		ArrayList<ItemByDay> listItems = new ArrayList<ItemByDay>();

		if (listSms != null) {
			for (int i = 0; i < listSms.size(); i++) {
				MutableDateTime dateTemp = new MutableDateTime();
				// Days are compared by their year-month-day text, so messages at different times
				// on the same day share one header.
				DateTimeFormatter dateFormater = DateTimeFormat.forPattern(DateUtils.DATE_FORMAT_YYYYMMDD_NOSLASH);
				dateTemp.setDate(listSms.get(i).getDatetime());

				// A new day starts: add a date header before its messages
				if (!dateFormater.print(dateTemp).equals(dateFormater.print(date))) {
					Timber.d("statistics_call cal!=calTemp");
					date = dateTemp.toDateTime();
					// The long day format is used only to print the header text; the next message
					// builds a fresh comparison formatter.
					dateFormater = DateTimeFormat.forPattern(DateUtils.DATE_FORMAT_EEEEdLLLLyyyy);
					listItems.add(new StatisticsDate(dateFormater.print(date)));
				}
				// Only consecutive messages share a header, so the list needs date order: messages
				// on 3, 3 and 4 March give header, sms, sms, header, sms, five items.
				listItems.add(listSms.get(i));
			}
			// A new adapter is built on each non-empty load with the application's base context
			// and replaces the one bound to the list.
			adapter = new AdapterStatisticsSms(AppWePlan.getInstance().getBaseContext(), listItems);
			listStatisticsDay.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_SMS", "Click", "Boton_Retroceder");
			this.finish();
			break;
		case R.id.img_right:
			AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_MenuSuperior_Compartir");
			// Share button opens ActivityShared with TYPE_SHARE set to 1.
			Bundle extras = new Bundle();
			extras.putInt("TYPE_SHARE", 1);
			openActivity(ActivityShared.class, extras);
			break;
		case R.id.img_next_statistics:
			goToNextPeriod();
			AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_SMS", "Click", "Boton_MiConsumoSMS_Anterior");
			break;
		case R.id.img_prev_statistics:
			goToPreviousPeriod();
			AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_SMS", "Click", "Boton_MiConsumoSMS_Siguiente");
			break;
		}
	}

	private void checkButtonsVisibility() {
		// Previous is hidden at the last index and next at index 0, matching the navigation
		// limits; with a single period both are hidden.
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
		// Tracks the back event after the default back handling has run.
		AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_SMS", "Click", "Boton_Retroceder");
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Cancels a load still running and drops the reference before the activity is destroyed.
		if (asyncSms != null && asyncSms.getStatus() != AsyncTask.Status.FINISHED) {
			asyncSms.cancel(true);
		}
		asyncSms = null;
		super.onDestroy();
	}
}
