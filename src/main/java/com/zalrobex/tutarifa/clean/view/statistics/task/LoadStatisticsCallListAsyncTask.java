/*
 * Builds StatisticsCall view models from call records on a background thread and delivers them to
 * a listener on the UI thread. After a half-second pause, doInBackground reads the current Country
 * once and derives its numeric code. It then constructs one StatisticsCall per record from the
 * held Context, the record and that shared code.
 */
package com.zalrobex.tutarifa.clean.view.statistics.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.clean.domain.statistics.calls.model.CallReadable;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsCall;

import java.util.ArrayList;
import java.util.List;

public class LoadStatisticsCallListAsyncTask extends AsyncTask<List<CallReadable>, Void, List<StatisticsCall>> {

    public interface StatisticsTaskListener {
        void onLoadCallsCompleted(List<StatisticsCall> listCalls);
    }

    private StatisticsTaskListener statisticsTaskListener;
    private final Context context;

    public LoadStatisticsCallListAsyncTask(Context context, StatisticsTaskListener listener){
        this.context = context;
        this.statisticsTaskListener = listener;
    }

    /**
     * Sleeps the worker for 500 ms before the list is built. An interrupt is printed and does not
     * stop the task.
     */
    private void waitLoadFinish(){

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void execute(List<CallReadable> listCallData) {
        this.executeOnExecutor(THREAD_POOL_EXECUTOR, listCallData);
    }


    @Override
    protected List<StatisticsCall> doInBackground(List<CallReadable>... params) {
        waitLoadFinish();
        List<CallReadable> listCallData = params[0];
        List<StatisticsCall> listStatisticsCount = new ArrayList<>();
        Country country = Country.getCurrent();
        // The code is null when no current country is set, and every StatisticsCall then receives
        // null. Otherwise the value is computed once, before the loop, and shared by all rows.
        Integer countryCode = (country != null) ? Integer.valueOf(country.getCountryCode()) : null;

        for (CallReadable call : listCallData) {
            listStatisticsCount.add(new StatisticsCall(context, call, countryCode));
        }

        return listStatisticsCount;
    }

    @Override
    protected void onPostExecute(List<StatisticsCall> listCalls) {
        statisticsTaskListener.onLoadCallsCompleted(listCalls);
        super.onPostExecute(listCalls);
    }
}
