/*
 * Looks up an installed app's display name and icon from its package name on a background thread,
 * then gives the resulting AppMainInfo to a listener on the UI thread. The caller passes one
 * package name to execute. doInBackground queries a fresh AppInfoRepository and substitutes a
 * localized unknown-app label when no name comes back. onPostExecute then delivers the result.
 */
package com.zalrobex.tutarifa.clean.view.statistics.task;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.app_usage.app_timeusage.AppInfoRepository;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.AppMainInfo;

public class LoadAppInfoAsyncTask extends AsyncTask<String, Void, AppMainInfo> {

    private Context context;
    private AppInfoTaskListener statisticsTaskListener;

    public LoadAppInfoAsyncTask(Context context ,AppInfoTaskListener listener){
        this.context = context;
        this.statisticsTaskListener = listener;
    }

    public interface AppInfoTaskListener {
        void onLoadInfoCompleted(AppMainInfo appInfo);
    }

    /**
     * For a single String argument Java picks this overload over the inherited varargs execute.
     * The lookup therefore runs on the shared thread pool and does not wait behind tasks on the
     * serial executor.
     */
    public void execute(String appPackageName) {
        this.executeOnExecutor(THREAD_POOL_EXECUTOR, new String[]{appPackageName});
    }


    @Override
    protected AppMainInfo doInBackground(String... params) {
        String packageName = params[0];
        AppInfoRepository appInfoRepository = new AppInfoRepository();
        String appName = appInfoRepository.getAppNameByPackageName(packageName);
        Drawable appIcon = appInfoRepository.getAppIconByPackageName(packageName);

        // A null name and a zero-length name both get the fallback string resource.
        if(TextUtils.isEmpty(appName)) appName = context.getString(R.string.general_unknown_app);

        return new AppMainInfo(appName,packageName,appIcon);
    }

    @Override
    protected void onPostExecute(AppMainInfo appInfo) {
        statisticsTaskListener.onLoadInfoCompleted(appInfo);
        super.onPostExecute(appInfo);
    }
}
