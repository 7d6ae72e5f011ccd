/*
 * Builds StatisticsAppUsage view models, each with its app icon, from timed usage records off the
 * UI thread, then reports them through the listener. The flow is a 500 ms pause, then one
 * repository created per run, then an icon lookup and a builder call for each record, then
 * delivery in onPostExecute. Input order and size carry over unchanged to the output list.
 */
package com.zalrobex.tutarifa.clean.view.statistics.task;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.TimedAppUsageReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.AppInfoRepository;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsAppUsage;

import java.util.ArrayList;
import java.util.List;

public class LoadStatisticsAppUsageListAsyncTask extends AsyncTask<List<TimedAppUsageReadable>, Void, List<StatisticsAppUsage>> {

    private StatisticsTaskListener statisticsTaskListener;

    public LoadStatisticsAppUsageListAsyncTask(StatisticsTaskListener listener){
        this.statisticsTaskListener = listener;
    }

    public interface StatisticsTaskListener {
        void onLoadAppsCompleted(List<StatisticsAppUsage> listApps);
    }

    /**
     * Sleeps the background thread for half a second. On interruption the stack trace is printed
     * and the method simply returns.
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
    protected List<StatisticsAppUsage> doInBackground(List<TimedAppUsageReadable>... params) {
        waitLoadFinish();

        List<TimedAppUsageReadable> listTimedAppUsage = params[0];
        List<StatisticsAppUsage> listStatisticsAppUsage = new ArrayList<>();
        AppInfoRepository appInfoRepository = new AppInfoRepository();

        // Each record is handed whole to the builder; the icon is the only value set separately.
        // For example, three records produce three view models in the same order.
        for (TimedAppUsageReadable app: listTimedAppUsage) {
            Drawable appIcon = appInfoRepository.getAppIconByPackageName(app.getPackageName());
            listStatisticsAppUsage.add(new StatisticsAppUsage.Builder(app)
                    .setAppIcon(appIcon)
                    .build());

        }

        return listStatisticsAppUsage;
    }

    @Override
    protected void onPostExecute(List<StatisticsAppUsage> listAppsUsage) {
        statisticsTaskListener.onLoadAppsCompleted(listAppsUsage);
        super.onPostExecute(listAppsUsage);
    }
}
