/*
 * Builds a list of App entries (label and package name) in the background and passes it to a
 * callback on the main thread. When /proc/uid_stat can be listed, each UID found there is mapped
 * to a package through PackageManager; otherwise the installed-applications list is used and
 * system apps are skipped. Entries whose label or package name is empty are left out on both
 * paths.
 */
package com.zalrobex.tutarifa.classic.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.models.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LoadAppsInstalled extends AsyncTask<Void, Void, List<App>> {

    private OnLoadAppsInstalledActions onLoadAppsInstalled;

    public LoadAppsInstalled(@NonNull OnLoadAppsInstalledActions onLoadAppsInstalledActions) {
        this.onLoadAppsInstalled = onLoadAppsInstalledActions;
    }


    private List<App> getApps(PackageManager packageManager) {
        List<App> listApps = null;
        // File.list returns null when the directory is missing or unreadable, which selects the
        // PackageManager fallback.
        String [] uids = new File("/proc/uid_stat/").list();
        if (uids != null){
            listApps = getAppsByUids(uids,packageManager);
        }else {
            Timber.d("'proc/uid_stat'  not found, use method with packageManager");
            listApps = getAppsFromPackageManager(packageManager);
        }
        return listApps;
    }

    private List<App> getAppsInstalled(Context ctx) {
        long t = System.currentTimeMillis();
        PackageManager packageManager = ctx.getPackageManager();

        List<App> listApps = getApps(packageManager);

        long d = System.currentTimeMillis() - t;
        Timber.d("get apps installed duration -> %s", d);
        return listApps;
    }

    @NonNull
    public List<App> getAppsByUids(String[] uids, PackageManager packageManager) {
        List<App> listApps = new ArrayList<>();

        for (String s : uids) {
            int uid = Integer.parseInt(s);
            if ((uid >= 0 && uid < 2000) || uid >= 10000) {
                String packageName = packageManager.getNameForUid(uid);
                if (packageName != null) {
                    try {
                        // Names of the form "name:uid" are cut at the colon and ".uid.shared" is
                        // removed, so "com.example.uid.shared:1000" is looked up as "com.example".
                        String infoPackageName = packageName.split(":")[0];
                        infoPackageName = infoPackageName.replace(".uid.shared", "");
                        ApplicationInfo app = packageManager.getApplicationInfo(infoPackageName, PackageManager.GET_META_DATA);
                        String label = (String) app.loadLabel(packageManager);
                        if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(packageName)) {
                            App installedApp = new App.Builder(label, packageName).build();
                            listApps.add(installedApp);
                        }

                    } catch (PackageManager.NameNotFoundException e) {
                        Timber.e(e, "error getAppsExcludedSystem");
                    }


                }
            }
        }

        return listApps;
    }

    @NonNull
    public List<App> getAppsFromPackageManager(PackageManager packageManager) {
        List<App> listApps = new ArrayList<>();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : installedApps) {
            if (isSystemApp(app)) {
                continue; //System app
            } else if (TextUtils.isEmpty(app.loadLabel(packageManager))) {
                continue; //getAppLabel error
            } else {
                String appName = (String) app.loadLabel(packageManager);
                String packageName = app.packageName;
                if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(packageName)) {
                    App installedApp = new App.Builder(appName, packageName).build();
                    listApps.add(installedApp);
                }
            }
        }
        return listApps;
    }

    public boolean isSystemApp(ApplicationInfo app) {
        // FLAG_SYSTEM is the lowest bit, so the masked value equals 1 exactly when the flag is
        // set.
        return (app.flags & ApplicationInfo.FLAG_SYSTEM) == 1;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Timber.d("Start LoadAppsInstalled");


    }

    @Override
    protected List<App> doInBackground(Void... params) {
        // The application context is used, so the background scan holds no Activity reference.
        return getAppsInstalled(AppWePlan.getInstance().getApplicationContext());
    }

    @Override
    protected void onPostExecute(List<App> listApps) {
        // Runs on the main thread and hands over the list produced by the path that getApps chose.
        onLoadAppsInstalled.onBindAppsInstalled(listApps);
        Timber.d("Finish LoadAppsInstalled");
    }


    /**
     * Implemented by the caller to receive the finished list once loading is done.
     */
    public interface OnLoadAppsInstalledActions {
        void onBindAppsInstalled(List<App> listApps);
    }
}
