/*
 * Runs two Call queries over the given date interval on a worker thread and passes both lists,
 * along with the interval, to the listener on the UI thread. infoTop holds type 2 calls and can be
 * narrowed to the destination carrier of a Limit. listCall comes from a second query that also
 * takes in type 4. Both are sorted newest first. The listener must be non-null.
 */
package com.zalrobex.tutarifa.task;

import android.os.AsyncTask;

import com.zalrobex.tutarifa.classic.models.Call;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.joda.time.Interval;

import timber.log.Timber;

public class LoadStatisticsCallAsyncTask extends AsyncTask<Void, Void, Void> {

	private List<Call> infoTop;
	private LoadStatisticsCallListener loadStatisticsCallListener;
	private Interval dateInterval;
	private List<Call> listCall;
	private Limit limit;

	public LoadStatisticsCallAsyncTask(LoadStatisticsCallListener loadStatisticsCallListener,Interval dateInterval, Limit limit) {
		this.loadStatisticsCallListener = loadStatisticsCallListener;
		this.dateInterval = dateInterval;
		this.limit = limit;
	}

	public interface LoadStatisticsCallListener {

		void onLoadComplete(List<Call> infoTop,List<Call> listCall,Interval dateInterval);
	}

	@Override
	protected Void doInBackground(Void... params) {

		Timber.d("Start LoadStatisticsCallAsyncTask");

		// Both fields are filled here and read by onPostExecute after the background work
		// finishes.
		infoTop = setInfoTop(limit);
		listCall = setListCall();

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		loadStatisticsCallListener.onLoadComplete(infoTop,listCall,dateInterval);

		Timber.d("Finish LoadStatisticsCallAsyncTask");
		super.onPostExecute(result);
	}

	public List<Call> setInfoTop(Limit limit) {
		// If the query fails, an immutable empty list is returned, so the listener must not try to
		// modify it.
		List<Call> listCall = Collections.emptyList();
		try {
			QueryBuilder<Call, Integer> statementBuilder = Call.getDao().queryBuilder();
			Where<Call, Integer> whereBuilder = statementBuilder.where();
			// between includes both ends, so calls exactly at the start or end millis are counted.
			whereBuilder.eq("type", 2).
					and().
					between("datetime", dateInterval.getStartMillis(), dateInterval.getEndMillis());

			// A null limit means no carrier filter. A non-null limit needs a carrierTo to read the
			// id from.
			if (limit != null) {
				Carrier carrierTo = limit.getCarrierTo();
				whereBuilder.and().eq("id_carrier_to", carrierTo.getId());
			}
			// false sorts descending, so the newest calls come first.
			statementBuilder.orderBy("datetime", false);
			PreparedQuery<Call> query = statementBuilder.prepare();

			Timber.d("query -> " + statementBuilder.prepareStatementString());
			listCall = Call.getDao().query(query);
		}  catch (SQLException e) {
			Timber.e(e, "SQLException on setInfoTop LoadStatisticsCallAsyncTask");
		}
		return listCall;
	}

	public List<Call> setListCall() {
		// Any Exception, not only SQLException, is printed, and the immutable empty list is
		// returned.
		List<Call> listCall = Collections.emptyList();
		try {
			QueryBuilder<Call, Integer> statementBuilder = Call.getDao().queryBuilder();

			Where<Call, Integer> whereBuilder = statementBuilder.where();

			whereBuilder.eq("type", 2).
					or().
					eq("type", 4).
					and().
					between("datetime", dateInterval.getStartMillis(), dateInterval.getEndMillis());
			statementBuilder.orderBy("datetime", false);

			PreparedQuery<Call> query = statementBuilder.prepare();

			Timber.d("query -> " + statementBuilder.prepareStatementString());
			listCall = Call.getDao().query(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listCall;
	}
}
