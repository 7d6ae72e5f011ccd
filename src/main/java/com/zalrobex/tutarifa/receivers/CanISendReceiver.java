package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalrobex.tutarifa.alarms.AlarmsVarious;
import com.zalrobex.tutarifa.models.Config;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.Preferences;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Broadcast receiver que se usa para procesar las respuestas al mensaje canISendData
 */
public class CanISendReceiver extends BroadcastReceiver {

    /**
     * Forwarded unchanged as the "sendAll" flag of the user data call.
     */
    private final boolean sendAll;
    /**
     * Set at each onReceive() so the send methods, which take no parameters, can make their
     * service calls.
     */
    private Context context;

    public CanISendReceiver(boolean sendAll) {
        this.sendAll = sendAll;
    }

    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String response = intent.getStringExtra("r");

        // Error de comunicación con el SC
        if (response == null || response.isEmpty() || response.startsWith("Error")) {
            Timber.d("Error al preguntar al SC si podemos enviar datos: " + response);
            context.unregisterReceiver(this);
            return;
        }

        try {
            JSONObject jResponse = new JSONObject(response);

            if (errorReceived(jResponse)) {
                // The "e" value is read as a string and parsed again as a JSON object; if it is
                // not an object, the JSONException lands in the catch below and is only logged.
                JSONObject jError = new JSONObject(jResponse.getString("e"));
                assignErrorCode(jError);

            } else {
                String action = intent.getAction();

                //Todo ok, comprobamos que hay que enviar
                routToProcess(jResponse, action);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Timber.e("Error al obtener la respuesta del SC");
        }

        // Reached after success or after any caught exception, so both outcomes unregister the
        // receiver.
        context.unregisterReceiver(this);
    }

    private boolean errorReceived(JSONObject jResponse) {
        return jResponse.has("e");
    }

    private void routToProcess(JSONObject jResponse, String action) throws JSONException {
        int iDato;
        // Codes 0 to 4 are listed, but only 0 sends anything; case 0 has no break, so after both
        // sends it falls into case 1 and stops there.
        if (action.equalsIgnoreCase("canISendUD")) {
            iDato = jResponse.getInt("d");
            switch (iDato) {
                case 0:
                    //Guardar si vamos a enviar de sistema
                    sendOnlyCommonDataToSC();//send system data
                    // Common system data is requested before user data.
                    sendUserDataToSC();//send user data
                case 1:
                    break;

                case 2:
                    break;

                case 3:
                    break;

                case 4:
                    break;

            }
        } else if (action.equalsIgnoreCase("canISendRR")) {
            iDato = jResponse.getInt("d");
            switch (iDato) {
                case 0:
                    //canISend is true
                    AlarmsVarious.cancelAlarmRetrySendRankinResults(AppWePlan.getInstance());
                    resetSendingRankingResultsAttemptParam();
                    sendOnlyCommonDataToSC();//send system data
                    sendRankingResultsToSC();
                    break;
                case 1:
                    //canISend is false limit number
                    if (doIHaveToRetrySendingRankingResults()) {
                        AlarmsVarious.createAlarmRetrySendRankingResults(AppWePlan.getInstance());
                        setSendingRankingResultsAttempt();
                    } else
                        AlarmsVarious.cancelAlarmRetrySendRankinResults(AppWePlan.getInstance());
                    break;
                case 2:
                    //canISend is false data not correct
                    if (doIHaveToRetrySendingRankingResults()) {
                        AlarmsVarious.createAlarmRetrySendRankingResults(AppWePlan.getInstance());
                        setSendingRankingResultsAttempt();
                    } else
                        AlarmsVarious.cancelAlarmRetrySendRankinResults(AppWePlan.getInstance());
                    break;
                default:
                    break;
            }
        } else if (action.equalsIgnoreCase("canISendCD")) {
            iDato = jResponse.getInt("d");
            // Only code 0 acts; this switch has no other cases.
            switch (iDato) {
                case 0:
                    //Guardar si vamos a enviar de sistema
                    sendOnlyCommonDataToSC();//send system data
            }
        }
    }

    private void assignErrorCode(JSONObject jError) throws NumberFormatException, JSONException {
        // Only logs the error object; nothing is stored or changed.
        Timber.d("Error al preguntar al SC si podemos enviar datos: " + jError.toString());
    }

    private void setSendingRankingResultsAttempt() {
        Preferences pref = Preferences.getInstance(AppWePlan.getInstance());
        // Adds one to the stored count each time a retry is scheduled.
        pref.setSharedAttempsForSendRankingResult(pref.getSharedAttempsForSendRankingResult() + 1);
    }

    private void resetSendingRankingResultsAttemptParam() {
        Preferences pref = Preferences.getInstance(AppWePlan.getInstance());
        pref.getSharedAttempsForSendRankingResult();//Cargamos los intentos
        pref.setSharedAttempsForSendRankingResult(0);
    }

    /**
     * Comprobamos si tenemos que seguir intentando el enviar una compracion de ranking
     */
    private boolean doIHaveToRetrySendingRankingResults() {
        // Attempts are counted when a retry is scheduled. With the default limit of 3, counts 0 to
        // 2 retry and 3 or more stop.
        boolean iResult = true;
        Preferences pref = Preferences.getInstance(AppWePlan.getInstance());
        int iNumAttemps = pref.getSharedAttempsForSendRankingResult();
        if (iNumAttemps >= getLongReriesNumber())
            iResult = false;
        return iResult;
    }

    /**
     * devuelve el parametro NumRetriesForSendRankingResults
     */
    private static int getLongReriesNumber() {
        // Used when Config has no row with id 2; otherwise that row's integer value is the limit.
        int iNumRetries = 3; //default value for NumRetriesForSendRankingResults
        Config oParam = Config.getById(2);
        if (null != oParam)
            iNumRetries = oParam.getInt();
        return iNumRetries;
    }

    /**
     * Enviamos al SC los datos basicos del sistema
     */
    private void sendOnlyCommonDataToSC() {
        Bundle dataBundle = new Bundle();
        // The "Servicio" and "Metodo" entries name the service and method for WebServiceClient.
        // The three send methods differ only in "Metodo", and the user data call also carries
        // sendAll.
        dataBundle.putString("Servicio", "SendData");
        dataBundle.putString("Metodo", "sendOnlyCommonData");

        //Llamada al servicio.
        WebServiceClient.callService(dataBundle, context);
    }

    private void sendUserDataToSC() {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("Servicio", "SendData");
        dataBundle.putString("Metodo", "sendUserData");
        dataBundle.putBoolean("sendAll", sendAll);

        //Llamada al servicio.
        WebServiceClient.callService(dataBundle, context);
    }

    private void sendRankingResultsToSC() {
        Bundle dataBundle = new Bundle();
        dataBundle.putString("Servicio", "SendData");
        dataBundle.putString("Metodo", "sendRankingResultsToSC");

        //Llamada al servicio.
        WebServiceClient.callService(dataBundle, context);
    }
}
