/*
 * One step of a plan-configuration wizard that asks how many call minutes the user consumes. It
 * inflates a layout of five buttons, and each button reports a range code to the host activity,
 * then logs a click event to Google Analytics. Codes 0 to 3 map to the buttons
 * btn_pcf_minutes_range_0 to _3, and -1 means the range is unknown. The host receives the code
 * through OnMinutesSelectedListener. The page view is logged only when the host PlanConfigActivity
 * says tracking is on, while click events are logged on every tap.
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

public class ConfigMinutes extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment6_minutes, container, false);
    // The cast requires the fragment to be hosted by PlanConfigActivity, since isTrackEvent is
    // read from that class.
    if(((PlanConfigActivity)getActivity()).isTrackEvent()) {
      AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_AsistenteTarifa6");
    }
    initializeControls(rootView);
    return rootView;
  }

  private void initializeControls(View rootView) {
    initializeButtonRange0(rootView);
    initializeButtonRange1(rootView);
    initializeButtonRange2(rootView);
    initializeButtonRange3(rootView);
    initializeButtonUnknow(rootView);
  }

  private void initializeButtonUnknow(View rootView) {
    final Button btnUnknown = (Button)rootView.findViewById(R.id.btn_minutes_unknown);
    btnUnknown.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // -1 means the user does not know the range
        setMinutesSelected(-1);
        // The event is sent after the listener call, so it is logged even when the host does not
        // take the pick.
        AnalyticUtils.trackEventInGoogleAnalytics(
                "AsistenteDeTarifa6",
                "Click",
                "Boton_AsistenteDeTarifa6_LoDesconozco");
      }
    });
  }

  /**
   * Analytics labels are numbered one higher than the code sent: range 0 logs Rango1, so tapping
   * btn_pcf_minutes_range_2 sends 2 and logs Rango3.
   */
  private void initializeButtonRange0(View rootView) {
    final Button btnRange0 = (Button)rootView.findViewById(R.id.btn_pcf_minutes_range_0);
    btnRange0.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        setMinutesSelected(0);
        AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa6",
                "Click",
                "Boton_AsistenteDeTarifa6_Rango1");
      }
    });
  }

  private void initializeButtonRange1(View rootView) {
    final Button btnRange1 = (Button)rootView.findViewById(R.id.btn_pcf_minutes_range_1);
    btnRange1.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        setMinutesSelected(1);
        AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa6",
                "Click",
                "Boton_AsistenteDeTarifa6_Rango2");
      }
    });
  }

  private void initializeButtonRange2(View rootView) {
    final Button btnRange2 = (Button)rootView.findViewById(R.id.btn_pcf_minutes_range_2);
    btnRange2.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        setMinutesSelected(2);
        AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa6",
                "Click",
                "Boton_AsistenteDeTarifa6_Rango3");
      }
    });
  }

  private void initializeButtonRange3(View rootView) {
    final Button btnRange3 = (Button)rootView.findViewById(R.id.btn_pcf_minutes_range_3);
    btnRange3.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        setMinutesSelected(3);
        AnalyticUtils.trackEventInGoogleAnalytics("AsistenteDeTarifa6",
                "Click",
                "Boton_AsistenteDeTarifa6_Rango4");
      }
    });
  }

  /**
   * The host is looked up and cast on each tap rather than cached. If it does not implement
   * OnMinutesSelectedListener, the ClassCastException is caught and the choice reaches no one,
   * while the caller still logs its analytics event.
   */
  private void setMinutesSelected(Integer minutesRange) {
    try {
      OnMinutesSelectedListener activity = (OnMinutesSelectedListener) getActivity();
      activity.onMinutesPicked(minutesRange);
    } catch (ClassCastException e) { }
  }

  /**
   * Implemented by the host activity to receive the minutes code: 0 to 3 for a range, or -1 when
   * the user does not know it.
   */
  public interface OnMinutesSelectedListener {
    void onMinutesPicked(Integer consumptionRange);
  }

}
