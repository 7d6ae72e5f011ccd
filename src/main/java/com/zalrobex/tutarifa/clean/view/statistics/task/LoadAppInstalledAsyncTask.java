/*
 * Converts market-share entries into AppInstalled view models, each carrying an icon looked up by
 * package name, away from the UI thread. One AppInfoRepository is created with the task and reused
 * for every entry. execute starts the work on the thread pool, doInBackground builds the list in
 * input order, and onPostExecute hands it to the listener on the UI thread.
 */
package com.zalrobex.tutarifa.clean.view.statistics.task;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.clean.domain.bi.marketshare.model.AppMarketShareReadable;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.AppInfoRepository;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.AppInstalled;

import java.util.ArrayList;
import java.util.List;

public class LoadAppInstalledAsyncTask extends AsyncTask<List<AppMarketShareReadable>, Void, List<AppInstalled>> {

    public interface LoadAppsInstalledDataListener {
        void onAppsInstalledDataListLoaded(List<AppInstalled> listAppsInstalled);
    }

    private LoadAppsInstalledDataListener listener;
    private AppInfoRepository appInfoRepository;

    public LoadAppInstalledAsyncTask(LoadAppsInstalledDataListener listener){
        this.listener = listener;
        appInfoRepository = new AppInfoRepository();
    }

    /**
     * The whole list is passed as one argument, so it arrives as params[0]. Using
     * THREAD_POOL_EXECUTOR lets this task run alongside the other statistics tasks.
     */
    public void execute(List<AppMarketShareReadable> listAppsMarketShare) {
        this.executeOnExecutor(THREAD_POOL_EXECUTOR, listAppsMarketShare);
    }


    @Override
    protected List<AppInstalled> doInBackground(List<AppMarketShareReadable>... params) {
        List<AppMarketShareReadable> listAppsMarketShare = params[0];
        List<AppInstalled> listAppsInstalled = new ArrayList<>();

        // The name comes from the market-share entry, not the repository; only the icon is fetched
        // here. An empty input list yields an empty result for the listener.
        for (AppMarketShareReadable app : listAppsMarketShare) {
            Drawable appIcon = appInfoRepository.getAppIconByPackageName(app.getPackageName());

            listAppsInstalled.add(
                    new AppInstalled.Builder(app.getAppName(), app.getPackageName())
                            .setAppIcon(appIcon)
                            .build());
        }

        return listAppsInstalled;
    }

    @Override
    protected void onPostExecute(List<AppInstalled> listAppsInstalled) {
        // The default AsyncTask hook does nothing, so calling super before the listener has no
        // effect on the delivered list.
        super.onPostExecute(listAppsInstalled);
        listener.onAppsInstalledDataListLoaded(listAppsInstalled);
    }

}
