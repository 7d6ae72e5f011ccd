/*
 * Wizard step that asks whether the user has ADSL and reports the answer to the host activity as
 * an integer code: 1 for yes, 0 for no, -1 for unknown. onAttach keeps the host reference.
 * onCreateView inflates the layout, optionally records a page view and wires the three buttons.
 * Each button click passes its code to setADSLTypeSelected, which hands it to the host through
 * OnADSLTypeSelectedListener, and then logs a click event.
 */
package com.zalrobex.tutarifa.activity.plan_config_fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.PlanConfigActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.utils.Utils;

public class ConfigADSL extends Fragment {
    /**
     * Host reference saved in onAttach; null until the fragment is attached, and it is what
     * setADSLTypeSelected casts to the listener.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment5_adsl, container, false);

        // The host must be a PlanConfigActivity, or this cast throws; the host's flag decides
        // whether the page view is recorded.
        final boolean trackEvent = ((PlanConfigActivity)getActivity()).isTrackEvent();
        if (trackEvent) {
            AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifa5");
        }

        initializeControls(rootView);

        return rootView;
    }

    private void initializeControls(View rootView) {
        initializeButtonYes(rootView);
        initializeButtonNo(rootView);
        initializeButtonUnknown(rootView);
    }

    private void initializeButtonYes(View rootView) {
        Button btnYes = (Button) rootView.findViewById(R.id.btn_pcf_yes);
        // The unknown button further down is not passed through this call, only yes and no are.
        Utils.upperCaseStrings(btnYes);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click event is logged after the listener call. It is still logged when the
                // host lacks the listener, because that cast failure is caught inside
                // setADSLTypeSelected.
                setADSLTypeSelected(1);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa5", "Click", "Boton_AsistenteDeTarifa5_AdslSi");
            }
        });
    }

    private void initializeButtonNo(View rootView) {
        Button btnNo = (Button) rootView.findViewById(R.id.btn_pcf_no);
        Utils.upperCaseStrings(btnNo);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setADSLTypeSelected(0);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa5", "Click", "Boton_AsistenteDeTarifa5_AdslNo");
            }
        });
    }

    private void initializeButtonUnknown(View rootView) {
        Button btnUnknown = (Button) rootView.findViewById(R.id.btn_adsl_unknown);
        btnUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setADSLTypeSelected(-1);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa5", "Click", "Boton_AsistenteDeTarifa5_LoDesconozco");
            }
        });
    }

    /**
     * Codes arrive as 1, 0 or -1. If the stored host does not implement the listener, the
     * ClassCastException is swallowed and the answer is dropped without notice. The host must be
     * attached before any click: casting a null reference succeeds, and the call on it would then
     * throw an exception that is not caught here.
     */
    private void setADSLTypeSelected(Integer adslType) {
        try {
            OnADSLTypeSelectedListener adslTypeSelectedListener = (OnADSLTypeSelectedListener) activity;
            adslTypeSelectedListener.onADSLTypePicked(adslType);
        } catch (ClassCastException cce) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stored so that button clicks can reach the host long after attach.
        this.activity = activity;
    }

    /**
     * Contract the host implements to receive the ADSL answer code.
     */
    public interface OnADSLTypeSelectedListener {
        void onADSLTypePicked(Integer adslType);
    }
}
