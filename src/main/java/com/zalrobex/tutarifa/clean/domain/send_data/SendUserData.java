package com.zalrobex.tutarifa.clean.domain.send_data;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runs uploads one type at a time, in the order fixed by getNextStep. Each type starts only after
 * the previous one reports all of its data sent.
 */
@Deprecated
public class SendUserData implements AsyncCommandListener<SendUserData.SendUserDataCallback> {

    private @DataType int currentDataTypeSending;
    private SendUserDataCallback callback;

    /**
     * Without a current line plan, inBackground does nothing and no callback is invoked.
     */
    private boolean canSendData() {
        // Se puede enviar si tengo un plan vinculado al usuario
        boolean canSend = RelationLinePlan.getCurrent() != null;
        return canSend;
    }

    /**
     * Falls back to a no-op callback so the steps can run without a listener.
     */
    private SendUserDataCallback getCallback() {
        if (callback == null) {
            callback = new EmptySendUserDataCallback();
        }
        return callback;
    }

    /**
     * Built from getNextStep, so it must be called before currentDataTypeSending changes. END maps
     * to null.
     */
    @Nullable
    private SendData getNextSendData() {
        SendData result;
        switch (getNextStep()) {
            case Type.CALL:
                result = new SendCalls();
                break;
            case Type.SMS:
                result = new SendSms();
                break;
            case Type.VOIP_CONSUMPTION:
                result = new SendVoipConsumption();
                break;
            case Type.TOP_UPS:
                result = new SendTopUps();
                break;
            case Type.APP_USAGE:
                result = new SendAppUsage();
                break;
            case Type.INTERNET_DATA_DAILY:
                result = new SendInternetDataDaily();
                break;
            case Type.CONSUMPTION_SUMMARY:
                result = new SendConsumptionSummaries();
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    private void sendNextStepData() {
        @DataType int nextStep = getNextStep();
        SendData sendData = getNextSendData();
        // Assigned only after getNextSendData has read the current step; assigning it earlier
        // would skip one type.
        currentDataTypeSending = nextStep;
        // A null value means END was reached, which ends the chain with onUserAllDataSent.
        if (sendData != null) {
            sendData.listening(new CurrentSendStepCallback(nextStep)).inBackground();
        } else {
            getCallback().onUserAllDataSent();
        }
    }

    @DataType
    public int getCurrentStep() {
        return currentDataTypeSending;
    }

    /**
     * Adding a type needs a case here and in getNextSendData. Any value not listed leads to END.
     */
    @DataType
    public int getNextStep() {
        @DataType int result;
        switch (getCurrentStep()) {
            case Type.START:
                result = Type.CALL;
                break;
            case Type.CALL:
                result = Type.SMS;
                break;
            case Type.SMS:
                result = Type.VOIP_CONSUMPTION;
                break;
            case Type.VOIP_CONSUMPTION:
                result = Type.TOP_UPS;
                break;
            case Type.TOP_UPS:
                result = Type.APP_USAGE;
                break;
            case Type.APP_USAGE:
                result = Type.INTERNET_DATA_DAILY;
                break;
            case Type.INTERNET_DATA_DAILY:
                result = Type.CONSUMPTION_SUMMARY;
                break;
            case Type.CONSUMPTION_SUMMARY:
            default:
                result = Type.END;
                break;
        }
        return result;
    }

    @Override
    public void inBackground() {
        if (canSendData()) {
            // Every run restarts from the first type, CALL.
            currentDataTypeSending = Type.START;
            sendNextStepData();
        }
    }

    @Override
    public AsyncCommandExecutor listening(@NonNull SendUserDataCallback callback) {
        this.callback = callback;
        return this;
    }

    @IntDef(flag = true, value = {
            Type.START, // Usar como parametro inicia el envio
            Type.CALL, // Indico envio de llamadas completo (puede fallar)
            Type.SMS, // Indico envio de sms completo (puede fallar)
            Type.VOIP_CONSUMPTION, // Indico envio de consumo VOIP completo (puede fallar)
            Type.TOP_UPS, // Indico envio Top Ups completo (puede fallar)
            Type.APP_USAGE, // Indico envio consumo por App completo (puede fallar)
            Type.INTERNET_DATA_DAILY, // Indico envio consumo diario de datos completo (puede fallar)
            Type.CONSUMPTION_SUMMARY, // Indico envio consulta resumen de consumos completa (puede fallar)
            Type.END // Si se llega aca se terminaron todos los envíos
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType {

    }

    /**
     * Values run from 0 to 7 in sending order. END is Integer.MAX_VALUE, so it never follows a
     * real step.
     */
    private static final class Type {

        private static final int START = 0;

        public static final int CALL = START + 1;

        public static final int SMS = CALL + 1;

        public static final int VOIP_CONSUMPTION = SMS + 1;

        public static final int TOP_UPS = VOIP_CONSUMPTION + 1;

        public static final int APP_USAGE = TOP_UPS + 1;

        public static final int INTERNET_DATA_DAILY = APP_USAGE + 1;

        public static final int CONSUMPTION_SUMMARY = INTERNET_DATA_DAILY + 1;

        private static final int END = Integer.MAX_VALUE;
    }

    private static class EmptySendUserDataCallback implements SendUserDataCallback {

        @Override
        public void onUserDataSent(int dataType) {

        }

        @Override
        public void onUserAllDataSent() {

        }

        @Override
        public void onError() {

        }
    }

    private class CurrentSendStepCallback implements SendData.SendDataCallback {

        private int dataTypeSent;

        public CurrentSendStepCallback(@DataType int dataTypeSent) {
            this.dataTypeSent = dataTypeSent;
        }

        @Override
        public void onAllDataSent() {
            getCallback().onUserDataSent(dataTypeSent);
            sendNextStepData();
        }

        @Override
        public void onDataBatchSent() {
            // Al finalizar el envío de un bloque no se notifica nada al usuario
        }

        @Override
        public void onDataBatchSentError(String message) {
            // A bad request skips to the next type, while any other error stops the chain after
            // onError. The message must be non-null here.
            if (message.equals("BadRequestException")) {
                sendNextStepData();
            } else {
                getCallback().onError();
            }
        }
    }

    public interface SendUserDataCallback {

        void onUserDataSent(@DataType int dataType);

        void onUserAllDataSent();

        void onError();
    }
}
