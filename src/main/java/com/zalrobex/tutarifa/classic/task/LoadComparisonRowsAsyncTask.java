/*
 * Loads the comparison rows in the background and can cut them to an optional maximum. It posts
 * the rows on the event bus, together with a has-more flag and the consumption of the current
 * plan. The constructor already posts an event with an empty list, so subscribers get a starting
 * state before executeTask runs. After the load, if showNotification was called first, the first
 * contractible row with a positive offer saving becomes an annual-saving notification and a
 * tracking event. doInBackground sets hasMoreRows and ownConsumption, and onPostExecute reads them
 * when it builds the event.
 */
package com.zalrobex.tutarifa.classic.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BasePlan;
import com.zalrobex.tutarifa.classic.models.Comparison;
import com.zalrobex.tutarifa.classic.models.ComparisonRow;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.notifications.NotificationRequestCreator;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnLoadComparisonRows;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class LoadComparisonRowsAsyncTask extends AsyncTask<Integer, Void, List<ComparisonRow>> {
    /**
     * Only doInBackground sets this, and it is true only when the list was cut to the requested
     * maximum.
     */
    private boolean hasMoreRows = false;
    /**
     * Stays at zero until findOwnConsumption finds the row of the current plan with a non-zero
     * consumption.
     */
    private double ownConsumption = 0;

    /**
     * This and context stay null unless showNotification is called, and onPostExecute then skips
     * the notification.
     */
    private NotificationRequestCreator notification;
    private Context context;

    private final TrackerManager trackerManager;

    public LoadComparisonRowsAsyncTask(TrackerManager trackerManager) {
        this.trackerManager = trackerManager;
        List<ComparisonRow> result = new ArrayList<>();
        // No load has run yet, so this first event carries an empty list with hasMoreRows false
        // and ownConsumption 0.
        OnLoadComparisonRows onLoadComparisonRows = produceOnLoadComparisonRows(result);
        BusProvider.getInstance().post(onLoadComparisonRows);
    }

    /**
     * Calculate the consumption of the plan used
     *
     * @param model list of comparison rows
     */
    private void findOwnConsumption(ArrayList<ComparisonRow> model) {
        // A null or empty list leaves ownConsumption unchanged.
        if (model != null && model.size() > 0) {
            BasePlan currentPlan = WeplanAccount.getCurrentPlan();
            int size = model.size();
            if (currentPlan != null) {
                // The loop stops at the first row that matches the current plan's id and has a
                // non-zero consumption. A matching row with zero consumption lets the search go
                // on, and a non-zero ownConsumption skips the loop entirely.
                for (int i = 0; i < size && ownConsumption == 0; i++) {
                    if (model.get(i).getIdPlan() == currentPlan.getId()) {
                        ownConsumption = model.get(i).getConsumption();
                    }
                }
            }
        }
    }

    public void executeTask(Integer... params) {
        // Runs on the shared thread pool instead of AsyncTask's default serial executor, so it
        // does not queue behind other tasks.
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    public OnLoadComparisonRows produceOnLoadComparisonRows(List<ComparisonRow> rows) {
        // Reads the fields at call time, so the constructor gets the initial values and
        // onPostExecute gets the values from the load.
        return new OnLoadComparisonRows(rows, hasMoreRows, ownConsumption);
    }

    /**
     * Must be called before the task finishes, or no notification is shown for this run.
     */
    public void showNotification(@NonNull Context context, @NonNull NotificationRequestCreator notification) {
        this.context = context;
        this.notification = notification;
    }

    @Override
    protected List<ComparisonRow> doInBackground(Integer... params) {
        // A missing argument, 0 or a negative value means no limit.
        int maxItemsToSend = 0;
        if (params.length > 0) {
            maxItemsToSend = params[0];
        }

        ArrayList<ComparisonRow> modelComparisonRowsList = Comparison.getComparative();
        List<ComparisonRow> result = modelComparisonRowsList;

        findOwnConsumption(modelComparisonRowsList);

        // Example: 10 rows with a maximum of 3 return the first three rows with hasMoreRows true.
        // 2 rows with a maximum of 3, or any count with a maximum of 0, return the whole list with
        // false. A null list is returned as null, and subList gives a view backed by the loaded
        // list.
        if (result != null && modelComparisonRowsList.size() > maxItemsToSend && maxItemsToSend > 0) {
            hasMoreRows = true;
            result = modelComparisonRowsList.subList(0, maxItemsToSend);
        } else {
            hasMoreRows = false;
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<ComparisonRow> value) {
        // Posted on every uncancelled run, even when value is null.
        OnLoadComparisonRows onLoadComparisonRows = produceOnLoadComparisonRows(value);
        BusProvider.getInstance().post(onLoadComparisonRows);

        // Null when value is null or no row qualifies, and then no notification is shown.
        ComparisonRow rowToShow = getFirstContractibleRow(value);

        if (notification != null && context != null && rowToShow != null) {
            String textAnnualSaving = getTextAnnualSaving(rowToShow);
            if (textAnnualSaving != null) {
                showFinalNotification(textAnnualSaving);
                trackComparisonNotificationShown();
            }
        }

        super.onPostExecute(value);
    }

    private ComparisonRow getFirstContractibleRow(List<ComparisonRow> value) {
        ComparisonRow contractibleRow = null;

        // Takes the first row in list order that has a positive offer saving and can be
        // contracted.
        for (int i = 0; value != null && i < value.size() && contractibleRow == null; i++) {
            ComparisonRow comparisonRow = value.get(i);

            if (comparisonRow.getOfferSaving() > 0 && comparisonRow.isPlanContractible()) {
                contractibleRow = comparisonRow;
            }
        }
        return contractibleRow;
    }

    private String getTextAnnualSaving(ComparisonRow firstRowContractible) {
        String textAnnualSaving = null;

        if (firstRowContractible != null) {
            BasePlan currentPlan = WeplanAccount.getCurrentPlan();
            // With no current plan or an unknown plan the result stays null, so onPostExecute
            // shows no notification.
            if (currentPlan == null || currentPlan.isUnknownPlan()) {
                Timber.d("is Unknown plan");
            } else {
                // Monthly saving with taxes, projected over twelve months
                String annualSavingText = Utils.formatPrice(Math.round(Utils.priceWithTaxes(firstRowContractible.getOfferSaving()) * 12.0), true);
                // The annual figure is rounded before formatting: a taxed monthly saving of 4.6
                // gives 55.2, which becomes 55 and fills the placeholder of the string resource.
                textAnnualSaving = context.getString(R.string.general_comparison_finished, annualSavingText);
            }

        } else {
            Timber.d("FirstRowContractible is null use the last one used");
        }

        return textAnnualSaving;
    }


    private void showFinalNotification(String text) {
        // Uses the creator given to showNotification, with the saving text as its body.
        notification.body(text)
                .show();
    }

    private void trackComparisonNotificationShown() {
        trackEvent("show", "notif_comparison");
    }

    private void trackEvent(String action, String label) {
        // Every event from this task uses the category "notification".
        trackerManager.sendEvent("notification", action, label);
    }

}
