/*
 * Converts SMS records into StatisticsSms view models in the background and returns them to the
 * listener on the UI thread. The work is a 500 ms pause, a single read of the current country
 * code, then one view model per record built with the held Context and that code. The output keeps
 * input order and size.
 */
package com.zalrobex.tutarifa.clean.view.statistics.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.clean.domain.statistics.sms.model.SmsReadable;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsSms;

import java.util.ArrayList;
import java.util.List;

public class LoadStatisticsSmsListAsyncTask extends AsyncTask<List<SmsReadable>, Void, List<StatisticsSms>> {

    public interface StatisticsTaskListener {
        void onLoadSmsCompleted(List<StatisticsSms> listSms);
    }

    private StatisticsTaskListener statisticsTaskListener;
    private final Context context;

    public LoadStatisticsSmsListAsyncTask(Context context, StatisticsTaskListener listener){
        this.context = context;
        this.statisticsTaskListener = listener;
    }

    /**
     * Holds the worker thread for half a second. If interrupted, it prints the trace and
     * continues.
     */
    private void waitLoadFinish(){

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void execute(List<SmsReadable> listSmsData) {
        this.executeOnExecutor(THREAD_POOL_EXECUTOR, listSmsData);
    }


    @Override
    protected List<StatisticsSms> doInBackground(List<SmsReadable>... params) {
        waitLoadFinish();
        List<SmsReadable> listSmsData = params[0];
        List<StatisticsSms> listStatisticsSms = new ArrayList<>();
        Country country = Country.getCurrent();
        // Evaluated once per run rather than per message. A missing current country gives null,
        // which is passed unchanged to each StatisticsSms.
        Integer countryCode = (country != null) ? Integer.valueOf(country.getCountryCode()) : null;

        for (SmsReadable smsData : listSmsData) {
            listStatisticsSms.add(new StatisticsSms(context, smsData, countryCode));
        }

        return listStatisticsSms;
    }

    @Override
    protected void onPostExecute(List<StatisticsSms> listSms) {
        statisticsTaskListener.onLoadSmsCompleted(listSms);
        super.onPostExecute(listSms);
    }
}
