/*
 * Base activity that other screens extend. Its helpers open another activity, optionally with
 * extras or for a result. On creation it logs the concrete class name and adopts a toolbar as the
 * action bar when one is found, and on destruction it flushes queued analytics events.
 */
package com.zalrobex.tutarifa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.utils.AppWePlan;

import timber.log.Timber;

public class BaseActivity extends ActionBarActivity {

	/**
	 * A null extras bundle starts the target with a bare intent, which the one-argument overload
	 * relies on.
	 */
	public void openActivity(Class<?> _class, Bundle extras) {
		Intent intent = new Intent(this, _class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}

	public void openActivityForResult(Class<?> _class, Bundle extras,
			int requestCode) {
		Intent intent = new Intent(this, _class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivityForResult(intent, requestCode);
	}

	public void openActivity(Class<?> _class) {
		openActivity(_class, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String name = getClass().getSimpleName();
		Timber.i(name);

		// Inicializar action bar si intento usar el activity_custom
		Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		//send the queued analytics events
		AppWePlan.getInstance().getMixpanelTracker().flush();
	}

}
