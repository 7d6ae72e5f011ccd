/*
 * Hosts the plan-request screen and hands its lifecycle and back-button events to
 * IWantItPresenter, created once in onCreate after the layout is set.
 */
package com.zalrobex.tutarifa.activity.carrier;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.utils.AppWePlan;

public class IWantItActivity extends FragmentActivity {

	private IWantItPresenter iWantItPresenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carrier_iwant_it);

		iWantItPresenter = new IWantItPresenter(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		iWantItPresenter.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		iWantItPresenter.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back handling is left entirely to the presenter, which pops a step or finishes the
		// activity.
		iWantItPresenter.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppWePlan.getInstance().getMixpanelTracker().flush();
	}
}
