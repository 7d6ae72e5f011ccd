/*
 * Account settings screen that logs its page view and sets the layout. It forwards each lifecycle
 * event, activity result and back press to a ProfilePresenter.
 */
package com.zalrobex.tutarifa.activity.profile;

import android.content.Intent;
import android.os.Bundle;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;

public class ProfileActivity extends BaseActivity  {

  private ProfilePresenter profilePresenter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_ConfiguracionMiCuenta");
    setContentView(R.layout.activity_my_account);
    // Created after setContentView, so the layout is in place before the presenter gets the
    // activity; every later callback uses this field.
    profilePresenter = new ProfilePresenter(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    profilePresenter.onResume();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    profilePresenter.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onPause() {
    super.onPause();
    profilePresenter.onPause();
  }

  @Override
  protected void onStop() {
    // The presenter is notified before super.onStop, while the activity has not yet stopped.
    // Likewise, the back handler runs before the default back action.
    profilePresenter.onStop();
    super.onStop();
  }

  @Override
  public void onBackPressed() {
    profilePresenter.onBackHandler();
    super.onBackPressed();
  }

}
