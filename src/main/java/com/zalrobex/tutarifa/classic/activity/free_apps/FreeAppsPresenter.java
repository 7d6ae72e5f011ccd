package com.zalrobex.tutarifa.classic.activity.free_apps;

import com.zalrobex.tutarifa.classic.activity.BaseMvpMosbyBasePresenter;
import com.zalrobex.tutarifa.classic.models.CustomFreeApp;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.free_apps.use_case.UpdateAppsUsageFreeState;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The free apps of the current line plan: lists them, removes one (marking its usage as charged
 * again) with an undo that stores it back as free.
 */
public class FreeAppsPresenter extends BaseMvpMosbyBasePresenter<FreeAppsView> {

    private final TrackerManager trackerManager;
    private WeakReference<FreeAppsView> viewReference;
    /**
     * One list object for the presenter's life: setList refills it, so adapters built on it see
     * the new contents.
     */
    private final List<CustomFreeApp> customFreeApps = new ArrayList<>();
    private CustomFreeApp lastRemovedFreeApp;

    public FreeAppsPresenter(TrackerManager trackerManager) {
        this.trackerManager = trackerManager;
    }

    @Override
    public void attachView(FreeAppsView view) {
        viewReference = new WeakReference<>(view);
    }

    @Override
    public void detachView(boolean retainInstance) {
        detachView();
    }

    @Override
    public void detachView() {
        if (viewReference != null) {
            viewReference.clear();
            viewReference = null;
        }
    }

    @Override
    public void destroy() {
        detachView();
    }

    private FreeAppsView getView() {
        return viewReference != null ? viewReference.get() : null;
    }

    public List<CustomFreeApp> getCustomFreeApps() {
        return customFreeApps;
    }

    /**
     * Reloads the free apps of the current line plan (none without one).
     */
    public void setList() {
        customFreeApps.clear();
        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        if (relationLinePlan != null) {
            customFreeApps.addAll(CustomFreeApp.getAllByRelationLinePlan(relationLinePlan));
        }
    }

    public void loadAppsInstalled() {
        setList();
        bindData();
    }

    public void bindData() {
        FreeAppsView view = getView();
        if (view != null) {
            if (customFreeApps.isEmpty()) {
                view.showEmptyView();
            } else {
                view.showFreeApps();
            }
        }
    }

    /**
     * Deletes the free app at position from the current line plan and marks its usage as charged.
     */
    public void removeFreeApp(int position) {
        if (position < 0 || position >= customFreeApps.size()) {
            return;
        }
        CustomFreeApp customFreeApp = customFreeApps.remove(position);
        RelationLinePlan relationLinePlan = RelationLinePlan.getCurrent();
        if (relationLinePlan != null) {
            customFreeApp.deleteByRelationLinePlan(relationLinePlan, customFreeApp);
        }
        updateAppsUsageFreeState(customFreeApp, false);
        lastRemovedFreeApp = customFreeApp;
        trackEvent("free_app_remove");
        FreeAppsView view = getView();
        if (view != null) {
            view.refreshAdapter();
            view.showUndo(customFreeApp.getName());
        }
        if (customFreeApps.isEmpty()) {
            bindData();
        }
    }

    /**
     * Stores again, as free, the app removed last.
     */
    public void undoFreeApp() {
        if (lastRemovedFreeApp != null) {
            CustomFreeApp.saveBatch(Collections.singletonList(lastRemovedFreeApp));
            updateAppsUsageFreeState(lastRemovedFreeApp, true);
            lastRemovedFreeApp = null;
            trackEvent("free_app_undo");
            loadAppsInstalled();
            FreeAppsView view = getView();
            if (view != null) {
                view.refreshAdapter();
            }
        }
    }

    private void updateAppsUsageFreeState(CustomFreeApp customFreeApp, boolean free) {
        new UpdateAppsUsageFreeState().updateAppsUsageFreeState(Collections.singletonList(customFreeApp), free,
                new UpdateAppsUsageFreeState.Callback.FreeAppsCallback() {
                    @Override
                    public void appsUpdated() {
                        // Nothing to do
                    }
                });
    }

    public void sendEventTrack() {
        trackEvent("free_app_add");
    }

    public void sendTrackPage() {
        trackerManager.sendScreen("free_apps", "s_free_apps");
    }

    private void trackEvent(String event) {
        trackerManager.sendEvent("s_free_apps", event);
    }
}
