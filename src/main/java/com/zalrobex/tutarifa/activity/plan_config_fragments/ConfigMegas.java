/*
 * Reports the chosen range to the host activity as an integer code: 0 to 3 for the four range
 * buttons, or -1 for unknown. onAttach stores the host. onCreateView inflates the layout, records
 * a page view only if the PlanConfigActivity host's flag is set, and wires the five buttons. Each
 * click passes its code to setDataSelected, which forwards it through OnDataSelectedListener, and
 * then logs a click event.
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

/**
 * Etapa de configuración de datos del asistente
 *
 */
public class ConfigMegas extends Fragment {
    /**
     * Host reference saved in onAttach; setDataSelected casts it to the listener.
     */
    private Activity activity;

    public ConfigMegas() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment7_megas, container, false);

        // The host must be a PlanConfigActivity or this cast throws.
        final boolean trackEvent = ((PlanConfigActivity)getActivity()).isTrackEvent();
        if (trackEvent) {
            AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifa7");
        }

        initializeControls(rootView);

        return rootView;
    }

    /**
     * Each button is bound to a fixed code, and none of the five are passed through
     * Utils.upperCaseStrings.
     */
    private void initializeControls(View rootView) {
        initializeButtonRange0(rootView);
        initializeButtonRange1(rootView);
        initializeButtonRange2(rootView);
        initializeButtonRange3(rootView);
        initializeButtonUnknown(rootView);
    }

    private void initializeButtonUnknown(View rootView) {
        Button btnUnknown = (Button) rootView.findViewById(R.id.btn_megas_unknown);
        btnUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unknown maps to -1.
                setDataSelected(-1);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa7", "Click", "Boton_AsistenteDeTarifa7_LoDesconozco");
            }
        });
    }

    private void initializeButtonRange0(View rootView) {
        Button btnRange0 = (Button) rootView.findViewById(R.id.btn_pcf_megas_range_0);
        btnRange0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Codes start at 0 while the event labels start at 1: this button sends 0 and logs
                // Rango1.
                setDataSelected(0);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa7", "Click", "Boton_AsistenteDeTarifa7_Rango1");
            }
        });
    }

    private void initializeButtonRange1(View rootView) {
        Button btnRange1 = (Button) rootView.findViewById(R.id.btn_pcf_megas_range_1);
        btnRange1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 1 and logs Rango2.
                setDataSelected(1);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa7", "Click", "Boton_AsistenteDeTarifa7_Rango2");
            }
        });
    }

    private void initializeButtonRange2(View rootView) {
        Button btnRange2 = (Button) rootView.findViewById(R.id.btn_pcf_megas_range_2);
        btnRange2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 2 and logs Rango3.
                setDataSelected(2);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa7", "Click", "Boton_AsistenteDeTarifa7_Rango3");
            }
        });
    }

    private void initializeButtonRange3(View rootView) {
        Button btnRange3 = (Button) rootView.findViewById(R.id.btn_pcf_megas_range_3);
        btnRange3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 3, the highest code, and logs Rango4.
                setDataSelected(3);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa7", "Click", "Boton_AsistenteDeTarifa7_Rango4");
            }
        });
    }

    /**
     * Receives a code from -1 to 3. If the stored host does not implement the listener, the
     * ClassCastException is swallowed and the choice is dropped. The caller still logs its click
     * event afterwards.
     */
    private void setDataSelected(Integer dataRange) {
        try {
            OnDataSelectedListener dataSelectedListener = (OnDataSelectedListener) activity;
            dataSelectedListener.onDataPicked(dataRange);
        } catch (ClassCastException cce) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stored so that later button clicks can reach the host.
        this.activity = activity;
    }

    /**
     * Contract the host implements to receive the range code: 0 to 3, or -1 for unknown.
     */
    public interface OnDataSelectedListener {
        void onDataPicked(Integer dataRange);
    }
}
