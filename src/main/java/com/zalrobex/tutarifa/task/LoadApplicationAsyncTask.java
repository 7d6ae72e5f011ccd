package com.zalrobex.tutarifa.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.zalrobex.tutarifa.commons.TrafficCommons;
import com.zalrobex.tutarifa.models.InternetData;
import com.zalrobex.tutarifa.models.InternetDataLast;
import com.zalrobex.tutarifa.models.TrafficSnapshot;
import com.zalrobex.tutarifa.utils.Preferences;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;

import timber.log.Timber;

/**
 * Startup work that needs a ready SIM: it records the first-use traffic baseline, checks the
 * double-stats condition on old Android versions and takes a total-only snapshot. It then tells
 * the listener whether any SIM was ready.
 */
public class LoadApplicationAsyncTask extends AsyncTask<Void, Void, Void> {

    private SIMInfo simInfo;
    private final Preferences preferences;
    private OnLoadApplication onLoadApplication;
    /**
     * Starts true and is cleared only when neither SIM is ready. The value is read again in
     * onPostExecute.
     */
    private boolean isAnySIMReady = true;

    public interface OnLoadApplication {
        void onLoadWithAnySimReady();

        void onLoadWithoutSim();
    }

    public LoadApplicationAsyncTask(OnLoadApplication onLoadApplication, Context context) {
        this.onLoadApplication = onLoadApplication;
        this.simInfo = SIMInfo.getInstance(context);
        this.preferences = Preferences.getInstance(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (!simInfo.isSIM1Ready() && !simInfo.isSIM2Ready())
            isAnySIMReady = false;
        Timber.d("is Any SIM Ready? %s", isAnySIMReady);
        if (isAnySIMReady) {
            // Runs only when a SIM is ready. Without one, no baseline is recorded and the
            // first-use flag stays set until a later start finds a SIM.
            dataSnapshotFirstUse();
            checkDoubleStatsBug();
            TrafficSnapshot.takeSnapshot_TotalOnly();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Exactly one callback is made. A null listener gets none.
        if (isAnySIMReady) {
            if (onLoadApplication != null)
                onLoadApplication.onLoadWithAnySimReady();
        } else {
            if (onLoadApplication != null)
                onLoadApplication.onLoadWithoutSim();
        }
    }

    @SuppressLint("NewApi")
    public void executeTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }

    /**
     * Esta función se utiliza para dejar el primer snapshot de historial para
     * poder calcular desde ese punto los bytes históricos.
     */
    private void dataSnapshotFirstUse() {
        boolean isFirstUse = preferences.isFirstUse();
        Timber.d("dataSnapshotFirstUse, is first use? %s", isFirstUse);
        // The flag is cleared right after the snapshot, so the baseline is taken only once while
        // the preference keeps its value.
        if (isFirstUse) {
            TrafficSnapshot.takeSnapshotLast();
            preferences.setNotFirstUse();
        }
    }

    /**
     * Función que detecta un bug con versiones Android inferiores a Honeycomb que devuelve
     * estadísticas dobles. Se debe dividir entre 2 para obtener el valor correcto.
     * <p>
     * Datos devueltos divididos en 2.
     */
    private void checkDoubleStatsBug() {
        Timber.d("checkDoubleStatsBug");
        // Si Android es inferior que Honeycomb (API 11)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Timber.i("checkDoubleStatsBug, Android version less than HONEYCOMB, check bug");
            // Obtenemos el estado registrado
            int sExisteBug = Utils.getSharedInt(
                    "ExistsDoubleStatsBug", -1);
            // Any other stored value leaves the flag as it is.
            switch (sExisteBug) {

                // No hay datos
                // Revisar si ocurre el bug y guardarlo
                case -1: {
                    Timber.i("checkDoubleStatsBug, DOUBLE STATS BUG FOUND? Undefined");

                    // Stored totals are halved only at detection time. Saving 1 afterwards keeps
                    // later starts from halving them again.
                    if (TrafficSnapshot.existeBugDoubleStats()) {
                        // Poner BD y Last a la mitad.
                        InternetData.updateDataBytesToHalf();
                        InternetDataLast.updateDataBytesToHalf();
                        TrafficCommons.bolBugDoubleStats = true;
                        Utils.saveShared(
                                "ExistsDoubleStatsBug",
                                1);
                    } else {
                        // Guardar que no ocurre el bug en el dispositivo
                        Utils.saveShared(
                                "ExistsDoubleStatsBug",
                                0);
                    }

                    break;
                }

                case 0: {
                    Timber.i("checkDoubleStatsBug, DOUBLE STATS BUG FOUND? Not detected");
                    // No ocurre el bug.
                    TrafficCommons.bolBugDoubleStats = false;
                    break;
                }
                case 1: {
                    Timber.i("checkDoubleStatsBug, DOUBLE STATS BUG FOUND? detected");
                    // Sí ocurre el bug.
                    TrafficCommons.bolBugDoubleStats = true;
                    break;
                }
            }
        } else {
            Timber.i("checkDoubleStatsBug, SDK is greater than Honeycomb, not bug found");
        }

    }

}
