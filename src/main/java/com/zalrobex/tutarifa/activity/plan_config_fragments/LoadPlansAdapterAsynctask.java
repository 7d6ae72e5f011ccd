/*
 * Builds a PlanConfigAdapter from a plan list and a carrier on a background thread. It then hands
 * the adapter to the caller's callback on the UI thread in onPostExecute.
 */
package com.zalrobex.tutarifa.activity.plan_config_fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.zalrobex.tutarifa.activity.weplan.adapters.PlanConfigAdapter;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Plan;

import java.util.List;

public class LoadPlansAdapterAsynctask extends AsyncTask<Void, Void, Void> {

  /**
   * Runs on the main thread once loading ends; its argument may be null.
   */
  public interface OnLoadPlansAdapterActions {
    void onLoaded(PlanConfigAdapter planAdapter);
  }

  private final Context context;
  private List<Plan> plans;
  private Carrier carrier;
  private PlanConfigAdapter planAdapter;
  private OnLoadPlansAdapterActions onLoadPlansAdapterActions;

  public LoadPlansAdapterAsynctask(Context context,
                                   List<Plan> plans,
                                   Carrier carrier,
                                   OnLoadPlansAdapterActions onLoadPlansAdapterActions) {
    this.context = context;
    this.carrier = carrier;
    this.plans = plans;
    this.onLoadPlansAdapterActions = onLoadPlansAdapterActions;
  }

  @Override
  protected Void doInBackground(Void... params) {
    // If context, plans or carrier is null, no adapter is built and onLoaded receives null, so
    // callers must handle a null adapter.
    if (context != null && plans != null && carrier != null) {
      planAdapter = new PlanConfigAdapter(context, plans, carrier);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void param) {
    onLoadPlansAdapterActions.onLoaded(planAdapter);
  }

}
