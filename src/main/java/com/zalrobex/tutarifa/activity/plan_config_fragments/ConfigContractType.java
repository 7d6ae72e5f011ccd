/*
 * Wizard step that asks for the contract type and reports it to the host activity as 0 for
 * individual, 1 for company or -1 for unknown. onCreateView inflates the layout, records a page
 * view only when the host's tracking flag is set, and wires the three buttons. Each click sends
 * its code through OnContractTypeSelectedListener and then logs a click event. The host is looked
 * up with getActivity() at click time, not stored.
 */
package com.zalrobex.tutarifa.activity.plan_config_fragments;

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

public class ConfigContractType extends Fragment {
    public ConfigContractType() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment3_contract_type, container, false);

        // The host must be a PlanConfigActivity or this cast throws; its flag controls the
        // page-view tracking.
        final boolean trackEvent = ((PlanConfigActivity)getActivity()).isTrackEvent();
        if (trackEvent) {
            AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifa3");
        }

        initializeControls(rootView);

        return rootView;
    }

    private void initializeControls(View rootView) {
        initializeButtonParticular(rootView);
        initializeButtonCompany(rootView);
        initializeButtonUnknown(rootView);
    }

    private void initializeButtonParticular(View rootView) {
        Button btnParticular = (Button) rootView.findViewById(R.id.btn_particular);
        Utils.upperCaseStrings(btnParticular);
        btnParticular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Individual maps to code 0.
                setContractTypeSelected(0);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa3", "Click", "Boton_AsistenteDeTarifa3_Particular");
            }
        });
    }

    private void initializeButtonCompany(View rootView) {
        Button btnCompany = (Button) rootView.findViewById(R.id.btn_company);
        Utils.upperCaseStrings(btnCompany);
        btnCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Company maps to code 1.
                setContractTypeSelected(1);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa3", "Click", "Boton_AsistenteDeTarifa3_Empresa");
            }
        });
    }

    private void initializeButtonUnknown(View rootView) {
        // Unlike the other two buttons, this one is not passed through Utils.upperCaseStrings.
        Button btnUnknown = (Button) rootView.findViewById(R.id.btn_contract_type_unknown);
        btnUnknown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unknown maps to code -1, the same value the other steps use for unknown.
                setContractTypeSelected(-1);
                AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa3", "Click", "Boton_AsistenteDeTarifa3_LoDesconozco");
            }
        });
    }

    /**
     * The host is fetched at click time. A host that does not implement the listener causes a
     * ClassCastException, which is swallowed, so the code is lost without notice while the click
     * event is still logged.
     */
    private void setContractTypeSelected(Integer contractType) {
        try {
            OnContractTypeSelectedListener contractListener = (OnContractTypeSelectedListener) getActivity();
            contractListener.onContractTypePicked(contractType);

        } catch (ClassCastException cce) {

        }
    }

    /**
     * Contract the host implements to receive the contract-type code.
     */
    public interface OnContractTypeSelectedListener {
        void onContractTypePicked(Integer contractType);
    }
}
