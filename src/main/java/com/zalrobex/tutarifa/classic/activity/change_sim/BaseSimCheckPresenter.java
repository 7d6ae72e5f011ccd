package com.zalrobex.tutarifa.classic.activity.change_sim;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.dialogs.DialogsCenter;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;

import java.lang.ref.WeakReference;

/**
 * Base of the presenters that read the device SIM cards: holds the screen and the IMEI, IMSI and
 * serial number of the SIM the user works with.
 */
public class BaseSimCheckPresenter {

    protected final WeakReference<BaseActivity> weakFragmentActivity;
    protected String userImei = null;
    protected String userImsi = null;
    protected String userSimSerialNumber = null;
    protected String userSimCountryIso = null;
    protected String userSimCarrier = null;

    public BaseSimCheckPresenter(BaseActivity fragmentActivity) {
        this.weakFragmentActivity = new WeakReference<>(fragmentActivity);
    }

    /**
     * Checks the SIM card using the SIMInfo class.
     * If there are two SIM cards, the correct imei of the 2 vary. For that reason we show a dialog
     * for the user to choose one of the two possible IMEIs.
     *
     * @return the SimInfo class that has the read of IMSI SIM1, IMEI SIM1, IMSI SIM2, etc
     */
    protected SIMInfo checkSIM() {
        final Context context = weakFragmentActivity.get();
        final SIMInfo simInfo = SIMInfo.getInstance();
        if (simInfo.twoSimsReady()) {
            final String sims[] = {
                    String.format(context.getString(R.string.main_signup_sim_card), simInfo.getCarrierName1()),
                    String.format(context.getString(R.string.main_signup_sim_card), simInfo.getCarrierName2())};
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.general_pick_sim).setItems(sims, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == 0) {
                        userImei = simInfo.getImeiSIM1();
                        userImsi = simInfo.getSubscriberIdSIM1();
                        userSimSerialNumber = simInfo.getSerialNumberSIM1();
                        userSimCountryIso = simInfo.getCountryIso1();
                        userSimCarrier = simInfo.getCarrierName1();
                    } else {
                        userImei = simInfo.getImeiSIM2();
                        userImsi = simInfo.getSubscriberIdSIM2();
                        userSimSerialNumber = simInfo.getSerialNumberSIM2();
                        userSimCountryIso = simInfo.getCountryIso2();
                        userSimCarrier = simInfo.getCarrierName2();
                    }
                }
            });
            builder.create().show();
        } else {
            if (simInfo.getImeiSIM1() == null && simInfo.getImeiSIM2() == null) {
                DialogsCenter.with(weakFragmentActivity.get()).warningMessage()
                        .setBody(R.string.general_no_sim)
                        .show();
            } else {
                userImei = simInfo.getImeiSIM1();
                userImsi = simInfo.getSubscriberIdSIM1();
                userSimSerialNumber = simInfo.getSerialNumberSIM1();
                userSimCountryIso = simInfo.getCountryIso1();
                userSimCarrier = simInfo.getCarrierName1();
            }
        }
        return simInfo;
    }
}
