/*
 * Shared activity base. It creates a tracking helper in onCreate, runs a RoboSpice SpiceManager
 * between onStart and onStop, and flushes the Mixpanel tracker in onDestroy. trackScreen sets the
 * screen name that later event calls send with. The openActivity helpers build explicit intents
 * and copy a Bundle into the extras only when one is given.
 */
package com.zalrobex.tutarifa.classic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.share.ActivityShared;
import com.zalrobex.tutarifa.classic.service.LoadWeplanCacheService;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.octo.android.robospice.SpiceManager;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Bound to LoadWeplanCacheService; it is started in onStart and asked to stop in onStop, which
	 * ties its service connection to the activity's started period.
	 */
	protected SpiceManager spiceManager = new SpiceManager(
			LoadWeplanCacheService.class);
	protected TrackerManager trackerManager;
	/**
	 * Set by trackScreen; until then trackEvent sends a null screen name.
	 */
	private String screenToTrack;

	private void initTracker() {
		trackerManager = new TrackerManager(this);
	}

	public View getRootView() {
		View rootView = getWindow().getDecorView().findViewById(
				android.R.id.content);
		// Falls back to the decor view's root when no content frame is found.
		if (rootView == null) {
			rootView = (View) getWindow().getDecorView().getRootView();
		}
		return rootView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Toolbar toolbar = findViewById(R.id.include_toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		initTracker();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppWePlan.getInstance().getMixpanelTracker().flush();
	}

	@Override
	protected void onStart() {
		super.onStart();
		spiceManager.start(this);
	}

	@Override
	protected void onStop() {
		// shouldStop runs before super.onStop, mirroring start running after super.onStart.
		spiceManager.shouldStop();
		super.onStop();
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle data) {
		Intent intent = new Intent(this, cls);
		if (data != null) {
			intent.putExtras(data);
		}
		startActivity(intent);
	}

	/**
	 * The int is the request code passed to startActivityForResult.
	 */
	public void openActivityForResult(Class<?> cls, int data) {
		openActivityForResult(cls, null, data);
	}

	public void openActivityForResult(Class<?> cls, Bundle data, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (data != null) {
			intent.putExtras(data);
		}
		startActivityForResult(intent, requestCode);
	}

	public void shareButtonEvent(){
		trackEvent("button_share");
		final Bundle data = new Bundle();
		data.putInt("TYPE_SHARE", 1);
		openActivity(ActivityShared.class, data);
	}

	public void trackEvent(String category) {
		trackerManager.sendEvent(screenToTrack, category);
	}

	public void trackEvent(String category, String action) {
		trackerManager.sendEvent(screenToTrack, category, action);
	}
	
	public void trackItemEvent(String category, String item, String sku) {
		trackerManager.sendItemEvent(category, item, sku);
	}

	public void trackScreen(String category, String screen) {
		screenToTrack = screen;
		trackerManager.sendScreen(category, screen);
	}

	public void trackShareEvent(String category, String itemId) {
		trackerManager.sendShareEvent(category, itemId);
	}
}
