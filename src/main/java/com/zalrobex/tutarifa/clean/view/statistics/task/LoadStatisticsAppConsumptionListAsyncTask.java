/*
 * Turns timed app-usage records into StatisticsAppConsumption view models with icons on a
 * background thread, and returns them to a listener on the UI thread. doInBackground first sleeps
 * for half a second. It then creates an AppInfoRepository and, for each record in order, looks up
 * the icon by package name and builds the view model from the record plus that icon. The result
 * has exactly one entry per input record.
 */
package com.zalrobex.tutarifa.clean.view.statistics.task;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.AppInfoRepository;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppConsumption;

import java.util.ArrayList;
import java.util.List;

public class LoadStatisticsAppConsumptionListAsyncTask extends AsyncTask<List<TimedAppUsageReadable>, Void, List<StatisticsAppConsumption>> {

    private StatisticsTaskListener statisticsTaskListener;

    public LoadStatisticsAppConsumptionListAsyncTask(StatisticsTaskListener listener){
        this.statisticsTaskListener = listener;
    }

    public interface StatisticsTaskListener {
        void onLoadAppsCompleted(List<StatisticsAppConsumption> listApps);
    }

    /**
     * Blocks the worker thread for 500 ms. An interrupt is only printed, and the task carries on
     * with the conversion.
     */
    private void waitLoadFinish(){

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void execute(List<TimedAppUsageReadable> list) {
        this.executeOnExecutor(THREAD_POOL_EXECUTOR, list);
    }


    @Override
    protected List<StatisticsAppConsumption> doInBackground(List<TimedAppUsageReadable>... params) {
        // The pause comes before any work, so even an empty list reaches the listener no sooner
        // than about 500 ms after execute.
        waitLoadFinish();
        List<TimedAppUsageReadable> listTimedAppUsage = params[0];
        List<StatisticsAppConsumption> listStatisticsAppConsumption = new ArrayList<>();
        AppInfoRepository appInfoRepository = new AppInfoRepository();

        // The list must be non-null; iterating a null params[0] throws here on the worker thread.
        for (TimedAppUsageReadable app: listTimedAppUsage) {
            Drawable appIcon = appInfoRepository.getAppIconByPackageName(app.getPackageName());
            listStatisticsAppConsumption.add(new StatisticsAppConsumption.Builder(app)
                    .setAppIcon(appIcon)
                    .build());

        }

        return listStatisticsAppConsumption;
    }

    @Override
    protected void onPostExecute(List<StatisticsAppConsumption> listAppsUsage) {
        statisticsTaskListener.onLoadAppsCompleted(listAppsUsage);
        super.onPostExecute(listAppsUsage);
    }
}
