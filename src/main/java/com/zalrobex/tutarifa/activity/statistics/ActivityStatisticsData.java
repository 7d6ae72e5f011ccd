/*
 * Shows internet data usage for one period picked from a list passed in by the caller, with
 * buttons to step between periods. onCreate finds the views, reads the periods, index and optional
 * progress limit from the intent, draws the period dates and starts LoadStatisticsDataAsyncTask
 * for the period's millisecond range. The task reports back through onLoadComplete, which fills
 * the wifi, mobile and total figures and hands the per-app usage list to an expandable list
 * adapter. Each period change repeats drawing, loading and button updates, with periods and
 * currentPeriod as the only navigation state.
 */
package com.zalrobex.tutarifa.activity.statistics;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.activity.statistics.adapters.AdapterStatisticsInternetData;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.StatisticsAppUsage;
import com.zalrobex.tutarifa.task.LoadStatisticsDataAsyncTask;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ActivityStatisticsData extends BaseActivity implements View.OnClickListener,
		LoadStatisticsDataAsyncTask.LoadStatisticsDataListener {

	/**
	 * Most recent load task, kept so setData can cancel it before starting another one.
	 */
	private AsyncTask<Void, Void, Void> asyncData;
	private View actionBarCustom;
	private TextView txtTitle;
	private ImageView imgClose;
	private ImageView imgCenter;
	private ImageView imgShare;
	private ImageView imgItemStatistics;
	private ProgressBar pbItemStastics;
	private TextView txtWifiValue;
	private TextView txtMobileNetworkValue;
	private TextView txtDataValue;
	private TextView txtStartDate;
	private TextView txtEndDate;
	private ImageView imgNext;
	private ImageView imgPrev;
	private ExpandableListView listStatisticsDay;
	/**
	 * Periods from the intent extras; every drawing and loading step reads
	 * periods.get(currentPeriod), so the list needs at least one entry.
	 */
	private ArrayList<Interval> periods;
	private int currentPeriod = 0;
	private TextView textViewEmpty;
	private AdapterStatisticsInternetData adapter;
	/**
	 * Progress bar maximum from the extras, left at 0 when no limit id is passed; the bar's
	 * progress is set in whole megabytes of mobile traffic.
	 */
	private int pbMax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_statistics_data);
		AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_MiConsumo_Datos");

		initializeActionBar();

		setupViews();

		// Runs after setupViews because it changes the visibility of the limit views, and before
		// the next three calls because each of them indexes periods with currentPeriod.
		getIntentExtras();

		drawCurrentPeriod();

		checkButtonsVisibility();

		setData();
	}

	private void initializeActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);

		// Inflated without a parent and then added to the toolbar; the left image closes, the
		// right one shares, and the center one is INVISIBLE so it still keeps its space in the
		// layout.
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
		txtTitle.setText(getString(R.string.statistics_data_app));
	}

	private void getIntentExtras() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A nonzero idLimit shows the limit icon and progress bar and takes the bar maximum
			// from pbMax; otherwise both keep their layout visibility.
			int idLimit = extras.getInt("idLimit", 0);
			if (idLimit != 0) {
				pbMax = extras.getInt("pbMax", 0);
				imgItemStatistics.setVisibility(View.VISIBLE);
				pbItemStastics.setVisibility(View.VISIBLE);
			}
			// periods and currentPeriod are taken from the extras only while still unset (null and
			// 0); a missing currentPeriod extra reads as 0, the first entry.
			if (periods == null) {
				periods = (ArrayList<Interval>) extras.getSerializable("periods");
			}
			if (currentPeriod == 0) {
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

		// Resets progress to zero so the last period's value is not shown while the new load runs.
		setProgressBar(pbMax, 0);
	}

	private void setProgressBar(int pbMax, int pbProgress) {
		pbItemStastics.setMax(pbMax);
		pbItemStastics.setProgress(pbProgress);
	}

	/**
	 * Previous steps the index up and next steps it down, each refused at the end of the list; a
	 * step redraws the dates, reloads the data and updates the buttons.
	 */
	private void goToPreviousPeriod() {
		if (currentPeriod + 1 < periods.size()) {
			currentPeriod++;
			drawCurrentPeriod();
			setData();
			checkButtonsVisibility();
		}
	}

	private void goToNextPeriod() {
		if (currentPeriod - 1 >= 0) {
			currentPeriod--;
			drawCurrentPeriod();
			setData();
			checkButtonsVisibility();
		}
	}

	private void setEmptyViewForListView() {
		listStatisticsDay.setEmptyView(textViewEmpty);
	}

	public void setData() {
		// An unfinished earlier load is cancelled first, so quick period changes do not leave
		// several loads running for older periods.
		if (asyncData != null) {
			if (asyncData.getStatus() != AsyncTask.Status.FINISHED) {
				asyncData.cancel(true);
			}
		}
		// The task receives the period as epoch milliseconds from its start to its end.
		long start = periods.get(currentPeriod).getStartMillis();
		long end = periods.get(currentPeriod).getEndMillis();
		asyncData = new LoadStatisticsDataAsyncTask(this, start, end);
		asyncData.execute();
	}

	@Override
	public void onLoadComplete(List<InternetData> infoTop, List<StatisticsAppUsage> listStatisticsAppUsage, Interval interval) {
		setInfoTop(infoTop);
		putDataAdapter(listStatisticsAppUsage);
	}

	public void setupViews() {
		imgItemStatistics = (ImageView) findViewById(R.id.img_item_statistics);
		pbItemStastics = (ProgressBar) findViewById(R.id.pb_item_statistics);
		txtWifiValue = (TextView) findViewById(R.id.txt_wifi_value);
		txtMobileNetworkValue = (TextView) findViewById(R.id.txt_mobile_network_value);
		txtDataValue = (TextView) findViewById(R.id.txt_total_data_value);
		txtStartDate = (TextView) findViewById(R.id.txt_date_start_statistics);
		txtEndDate = (TextView) findViewById(R.id.txt_date_end_statistics);
		imgNext = (ImageView) findViewById(R.id.img_next_statistics);
		imgNext.setOnClickListener(this);
		imgPrev = (ImageView) findViewById(R.id.img_prev_statistics);
		imgPrev.setOnClickListener(this);
		listStatisticsDay = (ExpandableListView) findViewById(R.id.list_statistics_day);
		textViewEmpty = (TextView) findViewById(R.id.textViewEmpty);
		setEmptyViewForListView();
	}

	public void setInfoTop(List<InternetData> list) {
		double wifiReceived = 0d;
		double wifiSent = 0d;
		double mobileNetworkReceived = 0d;
		double mobileNetworkSent = 0d;
		double roamingReceived = 0d;
		double roamingSent = 0d;
		// Sums the six byte counters over all records; an empty list leaves every sum at 0, shown
		// as zero usage.
		if (!list.isEmpty()) {
			for (InternetData internetData : list) {
				wifiReceived += internetData.getWifiReceived();
				wifiSent += internetData.getWifiSent();
				mobileNetworkReceived += internetData.getMobileReceived();
				mobileNetworkSent += internetData.getMobileSent();
				roamingReceived += internetData.getRoamingReceived();
				roamingSent += internetData.getRoamingSent();
			}
		}
		boolean positiveNumber = true;

		/*
		 * Valores en bytes.
		 */
		Double wifiValue = wifiSent + wifiReceived;
		// Roaming counts toward the mobile figure, so the total is wifi plus mobile plus roaming:
		// wifi 4,000 bytes and mobile with roaming 6,000 bytes give 10,000 bytes.
		Double mobileNetworValue = mobileNetworkSent + mobileNetworkReceived
				+ roamingSent + roamingReceived;
		Double totalValue = wifiValue + mobileNetworValue;

		/*
		 * Actualizo la UI.
		 */
		txtWifiValue.setText(Utils.converDataUnitsFromBytes(wifiValue, positiveNumber));
		txtMobileNetworkValue.setText(Utils.converDataUnitsFromBytes(mobileNetworValue, positiveNumber));
		txtDataValue.setText(Utils.converDataUnitsFromBytes(totalValue, positiveNumber));

		/*
		 * Calculo el valor para el ProgressBar.
		 */
		double valueMobileNetworkInMB = mobileNetworValue / Math.pow(1024, 2);
		// Bytes divided by 1024 squared give megabytes, truncated by the int cast: 5,767,168 bytes
		// is 5.5 MB and sets progress 5.
		setProgressBar(pbMax, (int) valueMobileNetworkInMB);
	}

	private void putDataAdapter(List<StatisticsAppUsage> listStatisticsAppUsage) {
		// The adapter is created and bound only on the first load; later loads reuse it and
		// replace its contents through updateItems.
		if (adapter == null) {
			adapter = new AdapterStatisticsInternetData(this, listStatisticsAppUsage);
			listStatisticsDay.setAdapter(adapter);
		}
		adapter.updateItems(listStatisticsAppUsage);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_left:
			AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_Datos", "Click", "Boton_Retroceder");
			// Close button tracks the same event as the back key and finishes the screen.
			this.finish();
			break;
		case R.id.img_right:
			AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_MenuSuperior_Compartir");
			// Share button opens ActivityShared with TYPE_SHARE set to 1.
			Bundle extras = new Bundle();
			extras.putInt("TYPE_SHARE", 1);
			openActivity(ActivityShared.class, extras);
			break;
		case R.id.img_prev_statistics:
			goToPreviousPeriod();
			AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_Datos", "Click", "Boton_MiConsumoDatos_Anterior");
			break;
		case R.id.img_next_statistics:
			goToNextPeriod();
			AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_Datos", "Click", "Boton_MiConsumoDatos_Siguiente");
			break;
		}

	}

	private void checkButtonsVisibility() {
		// Previous is hidden at the last index and next at index 0, matching the limits in
		// goToPreviousPeriod and goToNextPeriod; with a single period both are hidden.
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
		AnalyticUtils.trackEventInGoogleAnalytics("MiConsumo_Datos", "Click", "Boton_Retroceder");
		this.finish();
	}
}
