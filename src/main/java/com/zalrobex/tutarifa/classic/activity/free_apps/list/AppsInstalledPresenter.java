/*
 * Drives a screen that lists installed apps so the user can mark some of them as free apps. On
 * start it registers on the event bus and asks GetAppsInstalled for the apps. The callback sorts
 * them by name, drops the ones already in the free-app list, and hands the rest to an async task
 * whose listener pushes the result to the view. Checkbox events from the adapter grow or shrink a
 * pending selection, which shows or hides the add button. saveTemporalFreeAppList persists that
 * selection and reports success.
 */
package com.zalrobex.tutarifa.classic.activity.free_apps.list;

import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.clean.domain.bi.marketshare.model.AppMarketShareReadable;
import com.zalrobex.tutarifa.clean.domain.free_apps.use_case.GetAppsInstalled;
import com.zalrobex.tutarifa.clean.domain.free_apps.use_case.UpdateAppsUsageFreeState;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.FreeAppReadable;
import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.usecase.GetFreeApps;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.statistics.task.LoadAppInstalledAsyncTask;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.AppInstalled;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsInstalledPresenter extends MvpBasePresenter<AppsInstalledView> implements GetAppsInstalled.CallBacks.AppsInstalledCallback {
    /**
     * Replaced as a whole by the list received in onAppsInstalledLoaded. It starts empty, so
     * nothing is bound before the first load.
     */
    List<AppMarketShareReadable> appsInstalled = new ArrayList<>();
    List<FreeAppReadable> freeAppsList;
    /**
     * Apps the user has checked but not yet saved. ArrayList allows duplicates, and remove drops
     * only the first match.
     */
    List<AppInstalled> temporalAppInstalledList = new ArrayList<>();
    private final TrackerManager trackerManager;

    public AppsInstalledPresenter(TrackerManager trackerManager) {
        this.trackerManager = trackerManager;
    }

    /**
     * Receives the async task's output. The view may have detached while the task ran, so it is
     * only touched if still attached.
     */
    private class AppInfoListLoaded implements LoadAppInstalledAsyncTask.LoadAppsInstalledDataListener {

        @Override
        public void onAppsInstalledDataListLoaded(List<AppInstalled> appsList) {
            if (isViewAttached()) {
                getView().showAppsInstalled(appsList);
                getView().hideLoading();
            }

        }
    }

    private void bindAppsInstalled() {
        if (isViewAttached()) {
            // An empty list shows the error instead of starting the task, including a list emptied
            // because every installed app is already free.
            if (appsInstalled.isEmpty()) {
                getView().showLoadAppsInstalledError();
            } else {
                loadAppIcons();
            }
        }
    }

    private void loadAppIcons() {
        new LoadAppInstalledAsyncTask(new AppInfoListLoaded()).execute(appsInstalled);
    }


    /**
     * Check if is necessary to show button
     */
    private void checkShowButton() {
        if (isViewAttached()) {
            // Each branch also checks the current visibility, so the view is told to change only
            // when it differs. For example, the first checked app shows the button and the second
            // leaves it alone.
            if (temporalAppInstalledList.isEmpty() && getView().isAddButtonVisible()) {
                getView().hideAddButton();
            } else if (!temporalAppInstalledList.isEmpty() && !getView().isAddButtonVisible()) {
                getView().showAddButton();
            }
        }
    }

    public void addAppToList(AppInstalled appInstalled) {
        temporalAppInstalledList.add(appInstalled);
        checkShowButton();
    }

    public void deleteAppFromList(AppInstalled appInstalled) {
        temporalAppInstalledList.remove(appInstalled);
        checkShowButton();
    }

    public void loadInstalledApps() {
        new GetAppsInstalled().getApps(this);
    }

    private void removeFreeApps() {
        appsInstalled.removeAll(freeAppsList);
    }

    @Override
    public void onAppsInstalledLoaded(List<? extends AppMarketShareReadable> appsInstalledReceived) {
        // The cast keeps the same list object, so the sort on the next line also orders
        // appsInstalled.
        appsInstalled = (List<AppMarketShareReadable>) appsInstalledReceived;
        Collections.sort(appsInstalledReceived, new AppMarketShareReadable.AppNameComparator());
        freeAppsList = new GetFreeApps().getFreeApps();
        // Filtering runs after sorting and before binding, so the view receives the sorted list
        // minus the free apps.
        removeFreeApps();
        bindAppsInstalled();
    }


    /**
     * Called through the bus on the main thread for each checkbox change in the adapter's rows.
     */
    public void onEventMainThread(AppsInstalledAdapter.AppsInstalledHolder.OnAppInstalledCheckedChanged eventCheckedChanged) {
        if (eventCheckedChanged.isChecked) {
            addAppToList(eventCheckedChanged.app);
        } else {
            deleteAppFromList(eventCheckedChanged.app);
        }
    }

    public void onStart() {
        // Registration comes before loading, so checkbox events from the new list are received;
        // onStop undoes it.
        BusProvider.getInstance().registerSticky(this);
        loadInstalledApps();
    }

    public void onStop() {
        BusProvider.getInstance().unregister(this);
    }

    public void saveTemporalFreeAppList() {
        // The pending selection is converted and saved in one batch, then the same converted list
        // is flagged as free in usage data. The result is set even when the selection is empty.
        List<CustomFreeApp> customFreeAppList = CustomFreeApp.parseListApp(temporalAppInstalledList);
        CustomFreeApp.saveBatch(customFreeAppList);
        updateAppsUsageFreeState(customFreeAppList);
        if (isViewAttached()) {
            getView().setResultOk();
        }
    }

    private void updateAppsUsageFreeState(List<CustomFreeApp> customFreeAppList) {
        // The callback does nothing, so nothing here depends on when the usage update completes.
        new UpdateAppsUsageFreeState().updateAppsUsageFreeState(customFreeAppList, true, new UpdateAppsUsageFreeState.Callback.FreeAppsCallback() {
            @Override
            public void appsUpdated() {
                // Nothing to do
            }
        });
    }

    public void sendTrackPage() {
        trackScreen();
    }

    public void trackAddAppEvent() {
        trackEvent("free_app_add");
    }

    private void trackScreen() {
        trackerManager.sendScreen("free_apps", "s_apps_installed");
    }

    private void trackEvent(String event) {
        trackerManager.sendEvent("s_apps_installed", event);
    }
}
