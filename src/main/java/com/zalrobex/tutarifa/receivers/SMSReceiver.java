/*
 * Scans each PDU in the "pdus" extra, rebuilds the SMS parts, and tests every body for the
 * verification code. If any part matches, it calls the optional listener and posts
 * OnSMSVerificationPassed on the bus. The bus post happens even when no listener was set, so bus
 * subscribers hear of the match independently of the setter.
 */
package com.zalrobex.tutarifa.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnSMSVerificationPassed;
import com.zalrobex.tutarifa.task.SendPetitionToVerifyPhoneWithSMS;

import timber.log.Timber;

/**
 * Recibe las SMS que mandamos a Weplan para la verificación de un dispositivo.
 */
public class SMSReceiver extends BroadcastReceiver {
    //region Fields
    private OnSMSReceiverActions onSMSReceiverActions;
    //endregion

    //region Interface
    public interface OnSMSReceiverActions {
        void onSmsVerificationPassed();
    }
    //endregion

    //region Setters
    public void setOnSMSReceiverActions(OnSMSReceiverActions onSMSReceiverActions) {
        this.onSMSReceiverActions = onSMSReceiverActions;
    }
    //endregion

    //region Overrides
    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("SMSReceiver");

        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;

        // Results from all parts are ORed, so a single matching part is enough. For example, with
        // three parts where only the second contains the code, the flag ends true.
        boolean isSMSWeplanVerified = false;
        if (bundle != null) {
            Object[] pdus = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                // Each PDU is decoded separately, so a code split across two parts would not be
                // found in either body.
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                String smsDataToShowInScreen = msgs[i].getMessageBody();
                isSMSWeplanVerified |= isValidCode(smsDataToShowInScreen);
            }
        }

        if (isSMSWeplanVerified) {
            if (onSMSReceiverActions != null) {
                onSMSReceiverActions.onSmsVerificationPassed();
            }
            BusProvider.getInstance().post(new OnSMSVerificationPassed());
        }
    }
    //endregion

    //region Public Methods
    public static boolean isValidCode(String messageBody) {
        // The expected code is produced by createVerificationCode on each call. A match therefore
        // needs it to equal the code sent in the verification request.
        String verificationCode = SendPetitionToVerifyPhoneWithSMS.createVerificationCode();
        Timber.d("isValid Sms Code?");

        boolean result = false;
        // An empty body or a null code gives false without searching.
        if (!TextUtils.isEmpty(messageBody) && verificationCode != null) {
            // This is a substring test, so a body with extra text around the code still passes.
            result = messageBody.contains(verificationCode);
        }
        Timber.d("isValidCode? %s", result);

        return result;
    }
    //endregion
}
