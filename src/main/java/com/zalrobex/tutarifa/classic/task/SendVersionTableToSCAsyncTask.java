/*
 * Sends the locally stored version list for the current country plus the common entries to the web
 * service, at most about once a day. The date of the last send is read in the constructor.
 * doInBackground builds a request Bundle only when a device identity exists, that date is more
 * than a day old and versions are present; in every other case it returns null. onPostExecute then
 * hands a non-null bundle to WebServiceClient and stores the current time as the new last-send
 * date.
 */
package com.zalrobex.tutarifa.classic.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Version;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.models.mappers.AllVersionsToJsonArray;
import com.zalrobex.tutarifa.classic.service.WebServiceClient;
import com.zalrobex.tutarifa.classic.utils.DateUtils;
import com.zalrobex.tutarifa.classic.utils.Preferences;

import java.util.List;

import org.joda.time.DateTime;
import org.json.JSONArray;

import timber.log.Timber;

public class SendVersionTableToSCAsyncTask extends AsyncTask<Void, Void, Bundle> {

    /**
     * Captured once at construction, so a task created before a send is recorded still checks
     * against the older date.
     */
    private final DateTime lastUpdatedVersionsDate;
    private Context context;

    public SendVersionTableToSCAsyncTask(Context context) {
        this.lastUpdatedVersionsDate = DateUtils.getLastUpdatedVersionsDate();
        this.context = context;
    }

    private boolean hasRelationWeplanDeviceIdentity() {
        RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
        return (relation != null);
    }

    private void updateLastUpdatedVersionsDate() {
        Preferences prefs = Preferences.getInstance(context);
        prefs.setLastUpdatedVersionsDate(DateTime.now().getMillis());
    }

    public void executeTask() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Bundle doInBackground(Void... voids) {
        Timber.d("SendVersionTableToSCAsyncTask START!");

        Bundle bundle = new Bundle();
        // Both the identity check and the one-day age check must pass; otherwise no bundle is
        // built.
        if (hasRelationWeplanDeviceIdentity() && DateUtils.isDateOlderThanADay(lastUpdatedVersionsDate)) {
            List<Version> versions = Version.getCurrentCountryAndCommons();
            // A null or empty version list ends with a null bundle and no service call.
            if(versions != null && versions.size() > 0) {
                JSONArray array = new AllVersionsToJsonArray().map(versions);
                bundle.putString("Servicio", "Version");
                bundle.putString("Metodo", "checkVersionsNewV2");
                bundle.putString("versionsList", array.toString());
                // Any exception while reading the identity id discards the whole bundle, so
                // nothing is sent and the last-send date stays unchanged.
                try {
                    bundle.putInt("idRelationWeplanDeviceIdentity",
                            WeplanAccount.getCurrent().getRelationWeplanDeviceIdentity().getId());
                } catch(Exception e) {
                    Timber.e(e, "Unable to get device Weplan Identity ID");
                    bundle = null;
                }
            } else {
                Timber.d("No call to web service because country is null");
                bundle = null;
            }
        } else {
            Timber.d("No call to web service because the last updated versions date is less than a Day");
            bundle = null;
        }

        if(bundle == null) {
            Timber.d("Lanzando cacheo");
        }

        return bundle;
    }

    @Override
    protected void onPostExecute(Bundle bundle) {
        Timber.d("SendVersionTableToSCAsyncTask FINISH");
        if (bundle != null) {
            Timber.d("and call to service of Webservices!");
            WebServiceClient.callService(bundle, context);
            // The date is written right after the bundle is handed to WebServiceClient, so the
            // one-day gate in doInBackground counts from this point.
            updateLastUpdatedVersionsDate();
        } else {
            Timber.w("No extras to launch a WebServicesClient");
        }
    }
}
