/*
 * Wizard step that asks whether the user's plan is contract or prepaid. Three buttons send 0 for
 * contract, 1 for prepayment or -1 for unknown to the host activity through
 * OnPlanTypeSelectedListener, then log a click event to Google Analytics. The host is kept in a
 * field set in onAttach, which runs before onCreateView, so it is present by the time a button can
 * be tapped. The page view is logged only when the host PlanConfigActivity reports that tracking
 * is enabled.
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

public class ConfigPlanType extends Fragment {

  /**
   * Set in onAttach and read by setPlanTypeSelected in place of calling getActivity().
   */
  private Activity activity;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment4_plan_type, container, false);
    if(((PlanConfigActivity)getActivity()).isTrackEvent()) {
      AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifa4");
    }
    initializeControls(rootView);
    return rootView;
  }

  private void initializeControls(View rootView) {
    initializeButtonContract(rootView);
    initializeButtonPrepayment(rootView);
    initializeButtonUnknown(rootView);
  }

  private void initializeButtonContract(View rootView) {
    final Button btnContract = (Button)rootView.findViewById(R.id.btn_contract);
    // The contract and prepayment buttons pass through Utils.upperCaseStrings, while the unknown
    // button is left as the layout defines it.
    Utils.upperCaseStrings(btnContract);
    btnContract.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        setPlanTypeSelected(0);
        AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa4",
                "Click",
                "Boton_AsistenteDeTarifa4_Contrato");
      }
    });
  }

  private void initializeButtonPrepayment(View rootView) {
    final Button btnPrepayment = (Button)rootView.findViewById(R.id.btn_prepayment);
    Utils.upperCaseStrings(btnPrepayment);
    btnPrepayment.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        setPlanTypeSelected(1);
        AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa4",
                "Click",
                "Boton_AsistenteDeTarifa4_Prepago");
      }
    });
  }

  private void initializeButtonUnknown(View rootView) {
    final Button btnUnknown = (Button)rootView.findViewById(R.id.btn_plan_type_unknown);
    btnUnknown.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // -1 means the user does not know the plan type
        setPlanTypeSelected(-1);
        AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa4",
                "Click",
                "Boton_AsistenteDeTarifa4_LoDesconozco");
      }
    });
  }

  /**
   * If the attached activity does not implement OnPlanTypeSelectedListener, the cast fails, the
   * exception is caught and the choice is dropped; the caller still logs the analytics event.
   */
  private void setPlanTypeSelected(Integer planType) {
    try {
      OnPlanTypeSelectedListener activity = (OnPlanTypeSelectedListener) this.activity;
      activity.onPlanTypePicked(planType);
    } catch (ClassCastException e) {}
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
  }

  /**
   * Host callback receiving 0 for contract, 1 for prepayment or -1 for unknown.
   */
  public interface OnPlanTypeSelectedListener {
    void onPlanTypePicked(Integer planType);
  }

}
