/*
 * Drives the plan-choosing screen. It takes filtered plan lists from the event bus and paints a
 * header styled by the carrier. It then builds display rows for the main and extra plans in
 * background loaders. A tapped plan becomes either a returned result or a not-found dialog.
 * OnPlansFiltered stores both lists and asks the view to load; loadPlans and loadExtraPlans read
 * those lists, so they do nothing until that event arrives. Search text and list-filter events are
 * passed on to the view. Every view call is guarded by isViewAttached, and screen, sort, click and
 * show-more actions are reported to the tracker.
 */
package com.zalrobex.tutarifa.classic.activity.plan_setup_assistant;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.activity.plan_setup_assistant.view.ChoosePlanView;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.ChoosePlanAdapter;
import com.zalrobex.tutarifa.classic.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.classic.analytics.MixpanelTrack;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.ChoosePlan;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnPlansFiltered;
import com.zalrobex.tutarifa.classic.receivers.bus.OnSearchTextChanged;
import com.zalrobex.tutarifa.classic.task.PlansAsyncLoader;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.List;

import timber.log.Timber;

public class ChoosePlanPresenter extends MvpBasePresenter<ChoosePlanView> {

    /**
     * Main and extra plan lists from the latest OnPlansFiltered event. Both stay null until one
     * arrives, and while null the matching load method returns without work.
     */
    private List<Plan> plansFiltered;
    private List<Plan> extraPlans;
    private PlansAsyncLoader plansLoader;
    private PlansAsyncLoader extraPlansLoader;

    /**
     * Set only when a loader's result reaches an attached view. A failed load, or one finishing
     * while detached, leaves the flag false, so a later call loads again.
     */
    private boolean plansLoaded = false;
    private boolean extraPlansLoaded = false;

    private final TrackerManager trackerManager;

    public static class Extras {
        public static final String EXTRA_PLAN_ID_SELECTED = "id_plan";
    }

    public ChoosePlanPresenter(TrackerManager trackerManager) {
        this.trackerManager = trackerManager;
    }

    /**
     * Takes the carrier from the first filtered plan and refreshes it before its name is read.
     * Returns null for a null or empty list, or for a plan without a carrier; the header then
     * shows only the plan count.
     */
    private Carrier getCarrierSelected() {
        Carrier result = null;
        if (plansFiltered != null && !plansFiltered.isEmpty()) {
            result = plansFiltered.get(0).getCarrier();
            if (result != null) {
                result.refresh();
                Timber.d("Carrier of plan filtered is %s", result.getName());
            }
        }
        return result;
    }

    private void paintHeader(int plansCount, Carrier carrier) {
        if (isViewAttached()) {
            getView().setPlansFoundInToolbarTitle(plansCount);
            if (carrier != null) {
                getView().setHeaderColours(carrier.getForeColor(), carrier.getBackColor());
                // A nonzero contractible type prefers the carrier's image URL and falls back to
                // the upper-cased name when the URL is empty. Type 0 always shows the name as
                // text.
                if (carrier.getContractibleType() != 0) {
                    getView().showHeaderText();
                    getView().hideToolbarImage();

                    if (!TextUtils.isEmpty(carrier.getUrlImage())) {
                        getView().setHeaderImageFromURL(carrier.getUrlImage());
                    } else {
                        getView().setToolbarHeaderText(carrier.getName().toUpperCase());
                    }

                } else {
                    getView().hideToolbarImage();
                    getView().showHeaderText();
                    getView().setToolbarHeaderText(carrier.getName().toUpperCase());
                }

                getView().setToolbarBackgroundColor(carrier.getBackColor());
            }
        }

    }

    /**
     * A back press while the search box is focused only drops the focus. The next press, or one
     * with no search presenter, leaves the screen.
     */
    public void onBackPressed(SearchBoxPresenter searchBoxPresenter) {
        if (searchBoxPresenter != null && searchBoxPresenter.isSearchBoxFocused()) {
            searchBoxPresenter.clearFocus();
        } else {
            if (isViewAttached()) {
                getView().goBack();
            }
        }
    }

    /**
     * Registers with sticky delivery, and onStop must undo it so no bus events reach this
     * presenter while the screen is stopped.
     */
    public void onStart() {
        //Register bus
        BusProvider.getInstance().registerSticky(this);
    }

    public void onStop() {
        //Unregister bus
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void attachView(ChoosePlanView view) {
        super.attachView(view);

    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);

        // Only a permanent detach cancels the main loader. With a retained instance it keeps
        // running, and a result arriving while detached is dropped without setting plansLoaded.
        // The extra-plans loader is left running in both cases.
        if (!retainInstance) {
            //Si la vista se destruye cancelamos la carga de planes
            if (plansLoader != null) {
                plansLoader.cancel(true);
            }
        }

    }

    public void onCreate() {
        trackScreen();
    }

    public void changeSort(int sortingType){
        if(isViewAttached()){
            getView().changeSort(sortingType);
            trackSortEvent(sortingType);
        }
    }

    public void loadExtraPlans() {
        if (isViewAttached() && extraPlans != null && !extraPlansLoaded) {

            // A loader still running from an earlier call is cancelled before its reference is
            // replaced.
            if (extraPlansLoader != null && !extraPlansLoader.isCancelled()) {
                extraPlansLoader.cancel(true);
            }

            // Extra plans get no loading, progress or error UI. A failure is ignored and leaves
            // extraPlansLoaded false.
            extraPlansLoader = new PlansAsyncLoader(extraPlans, new PlansAsyncLoader.PlansAsyncLoaderListener() {
                @Override
                public void onSuccess(List<ChoosePlan> choosePlans) {
                    if (isViewAttached()) {
                        getView().extraPlansLoaded(choosePlans);
                        extraPlansLoaded = true;
                    }
                }

                @Override
                public void onProgress(int percentage) {

                }

                @Override
                public void onError(Exception ex) {
                }
            });

            extraPlansLoader.executeTask();
        }
    }

    public void loadPlans() {

        //Se inicia la carga de planes de forma asincrona para no bloquear la interfaz
        if (isViewAttached() && plansFiltered != null && !plansLoaded) {

            // Loading is shown before the task starts; showContent or showError replaces it when
            // the listener reports back.
            getView().showLoading();

            if (plansLoader != null && !plansLoader.isCancelled()) {
                plansLoader.cancel(true);
            }

            plansLoader = new PlansAsyncLoader(plansFiltered, new PlansAsyncLoader.PlansAsyncLoaderListener() {
                @Override
                public void onSuccess(List<ChoosePlan> choosePlans) {
                    if (isViewAttached()) {
                        getView().setData(choosePlans);
                        getView().showContent();
                        plansLoaded = true;
                    }

                }

                @Override
                public void onProgress(int percentage) {
                    if (isViewAttached()) {
                        // Shows the reported value over the plan count; for example,
                        // onProgress(12) with 40 filtered plans shows 12/40.
                        getView().updateProgress((percentage) + "/" + plansFiltered.size());
                    }
                }

                @Override
                public void onError(Exception ex) {
                    if (isViewAttached()) {
                        getView().showError(ex, false);
                    }

                }
            });

            plansLoader.executeTask();

        }
    }

    public void onEvent(ChoosePlanAdapter.OnClickPlan onClickPlan) {

        // The tapped row carries only a plan id, so the full Plan is read back by id before
        // tracking and choosing the outcome.
        Plan plan = Plan.doQuery().byId(onClickPlan.choosePlan.getPlanId());

        if (isViewAttached()) {
            trackItemEvent(String.valueOf(plan.getId()), "select_plan", plan.getName());
            // If user selects the unknown plan show the no plans found dialog
            // else return the chosen plan
            if (plan.isUnknownPlan()) {
                getView().showNoPlansFoundDialog();
                trackEvent("show", "choose_plan_not_found");
            } else {
                getView().returnChosenPlan(plan);
            }
        }
    }

    /**
     * A null main list paints a count of 0 and leaves the carrier styling untouched. The header is
     * painted before the attach check, and paintHeader guards itself.
     */
    public void onEventMainThread(OnPlansFiltered event) {
        this.plansFiltered = event.plansFiltered;
        this.extraPlans = event.extraPlansFiltered;
        paintHeader(plansFiltered != null ? plansFiltered.size() : 0, getCarrierSelected());
        // Cargar vista
        if (isViewAttached()) {
            getView().loadData(false);
        }
    }

    /**
     * Keeps the title count in step with the adapter's own text filtering, which can be smaller
     * than the full filtered list.
     */
    public void onEvent(ChoosePlanAdapter.OnListFiltered onListFiltered) {

        if (isViewAttached()) {
            getView().setPlansFoundInToolbarTitle(onListFiltered.itemsFiltered);
        }

    }

    /**
     * Text typed in the search box reaches this method through the bus, posted by
     * SearchBoxPresenter, and the view applies it as a filter.
     */
    public void onEvent(OnSearchTextChanged event) {
        if (isViewAttached()) {
            getView().filterData(event.newQuery);
        }
    }

    public void onNoPlansFoundClick() {
        trackEvent("click", "choose_create_plan");
    }

    public void onShowMoreClicked() {
        trackEvent("click", "show_more_plans");
        AnalyticUtils.trackEventInMixpanel(new MixpanelTrack.Builder()
                .event(MixpanelTrack.Events.SHOW_MORE_PLANS)
                .addImei()
                .addCurrentWeplanGender()
                .addCurrentWeplanBirthday()
                .build());
    }


    private void trackEvent(String action, String label) {
        trackerManager.sendEvent("s_choose_plan", action, label);
    }

    private void trackItemEvent(String itemId, String action, String label) {
        trackerManager.sendItemEvent(itemId, action, label);
    }

    /**
     * Sorting type 0 is tracked as ordering by name; every other value is tracked as ordering by
     * quota.
     */
    private void trackSortEvent(int sortingType){
        if(sortingType == 0) {
            trackEvent("click", "order_by_name");
        }else{
            trackEvent("click", "order_by_quota");
        }
    }

    private void trackScreen() {
        trackerManager.sendScreen("plan_assistant", "s_choose_plan");
    }

}
