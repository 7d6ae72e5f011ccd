/*
 * Uploads the local version table to a web service at most about once a day. The background step
 * builds a Bundle describing the service call, or returns null to skip it. The UI-thread step
 * passes a non-null Bundle to WebServiceClient and stores the current time as the last upload
 * date, which later task instances read when they are constructed.
 */
package com.zalrobex.tutarifa.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.Version;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.models.mappers.AllVersionsToJsonArray;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.zalrobex.tutarifa.utils.DateUtils;
import com.zalrobex.tutarifa.utils.Preferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;

import timber.log.Timber;

public class SendVersionTableToSCAsyncTask extends AsyncTask<Void, Void, Bundle> {

    private final Context context;
    /**
     * Read once when the task is constructed, so this instance does not see a date stored after
     * that.
     */
    private final DateTime lastUpdatedVersionsDate = DateUtils.getLastUpdatedVersionsDate();

    public SendVersionTableToSCAsyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Bundle doInBackground(Void... voids) {
        Timber.d("SendVersionTableToSCAsyncTask START!");

        Bundle extras = new Bundle();

        // A current line plan and a last upload more than a day old are both required; otherwise
        // the else branch returns null and onPostExecute sends nothing.
        if(hasRelationLinePlan() && DateUtils.isDateOlderThanADay(lastUpdatedVersionsDate)) {
            List<Version> allVersions = Version.getAll();

            JSONArray versionJsonArray = new AllVersionsToJsonArray().map(allVersions);

            extras.putString("Servicio", "Version");
            extras.putString("Metodo", "checkVersions");
            extras.putString("versionsList", versionJsonArray.toString());

            try {
                int idDeviceIdentity = WeplanAccount.getCurrent().getRelationWeplanDeviceIdentity().getId();
                extras.putInt("idRelationWeplanDeviceIdentity", idDeviceIdentity);
            } catch (Exception e) {
                Timber.e(e, "Unable to get device Weplan Identity ID");
                // Without a device identity the whole upload is cancelled rather than sent without
                // the id.
                extras = null;
            }

        }
        else {
            Timber.d("No call to web service because the last updated versions date is less than a Day");
            extras = null;
        }

        return extras;
    }

    @Override
    protected void onPostExecute(Bundle extras) {

        Timber.d("SendVersionTableToSCAsyncTask FINISH");

        if(extras != null ) {
            Timber.d("and call to service of Webservices!");

            WebServiceClient.callService(extras, context);

            // The timestamp is written without checking any outcome of callService, so it marks
            // that a call was launched, not that it succeeded.
            updateLastUpdatedVersionsDate();
        } else {
            Timber.w("No extras to launch a WebServicesClient");

        }

    }

    private void updateLastUpdatedVersionsDate() {
        Preferences.getInstance(context).setLastUpdatedVersionsDate(DateTime.now().getMillis());
    }

    private boolean hasRelationLinePlan() {
        return RelationLinePlan.getCurrent() != null;
    }

    @SuppressLint("NewApi")
    public void executeTask() {
        // From API 11 on, the thread pool executor lets this task run alongside other AsyncTasks
        // instead of queuing behind them on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            execute();
    }
}
