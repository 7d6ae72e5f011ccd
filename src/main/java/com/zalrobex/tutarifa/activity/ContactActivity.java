/*
 * Contact screen with a custom header offering close and share, and three rows that open the web
 * page, a social profile or a mail composer, with the installed package's version name shown
 * below. onCreate tracks the page view, then sets the layout, header, row listeners and version
 * text in that order, since the later steps look up views from the layout. One click handler
 * serves every clickable view by switching on its id, and each action records an analytics event.
 */
package com.zalrobex.tutarifa.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;

/**
 * This is the screen of the 'Contacto' option from the NavigationDrawer
 */
public class ContactActivity extends BaseActivity implements View.OnClickListener {

	private ImageView imgShare, imgClose, imgCenter;
	private TextView txtTitle, txtVersion;
	private LinearLayout linearWeb, linearFacebook, linearEmail;
	private View actionBarCustom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Track page in Google Analytics
		AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_Contacto");

		// Set view
		setContentView(R.layout.activity_contact);

		// Set actionbar
		initializeActionBar();

		// Initialize views
		setupViews();

		// Load info
		loadInitialValues();
	}

	/**
	 * Load action bar
	 */
	private void initializeActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
		// Header views are looked up in the inflated layout itself, so they are wired before it is
		// attached to the toolbar.
		actionBarCustom = getLayoutInflater().inflate(
				R.layout.actionbar_custom, null);

		imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
		imgClose.setImageResource(R.drawable.ico_header_close);
		imgClose.setOnClickListener(this);

		imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
		imgCenter.setVisibility(View.INVISIBLE);

		imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
		imgShare.setVisibility(View.VISIBLE);
		imgShare.setOnClickListener(this);

		txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);

		toolbar.addView(actionBarCustom);

		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(getString(R.string.general_contact));
	}

	/**
	 * Load views
	 */
	private void setupViews() {
		txtVersion = (TextView) findViewById(R.id.txt_version);
		linearWeb = (LinearLayout) findViewById(R.id.linear_web);
		linearFacebook = (LinearLayout) findViewById(R.id.linear_facebook);
		linearEmail = (LinearLayout) findViewById(R.id.linear_email);

		linearEmail.setOnClickListener(this);
		linearFacebook.setOnClickListener(this);
		linearWeb.setOnClickListener(this);
	}

	/**
	 * Load initial views values
	 */
	private void loadInitialValues() {
		PackageInfo pinfo;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// Fills the version name into the general_version format string; if the package lookup
			// fails, the text stays as the layout set it.
			txtVersion.setText(String.format(getBaseContext().getString(
					R.string.general_version), pinfo.versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Close activity
		case R.id.img_left:
			AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Contacto",
					"Click", "Boton_MenuLateralContacto_X");
			finish();
			break;

		case R.id.img_right:
			AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_MenuSuperior_Compartir");

			// Go to Shared screen
			Bundle extras = new Bundle();
			// Share type 1 is passed as the TYPE_SHARE extra through BaseActivity.openActivity.
			extras.putInt("TYPE_SHARE", 1);
			openActivity(ActivityShared.class, extras);
			break;

		case R.id.linear_web:
			String url = getBaseContext().getString(R.string.web);
			Intent intentWeb = new Intent(Intent.ACTION_VIEW);
			intentWeb.setData(Uri.parse("http://" + url));
			startActivity(Intent.createChooser(intentWeb,
					getString(R.string.contact_txt_dialog_web)));
			AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Contacto",
					"Click", "Boton_MenuLateralContacto_Web");
			break;

		case R.id.linear_facebook:
		   try {
				// getPackageInfo throws when the named package is not installed. That, or any
				// failure to start the profile intent, drops into the catch block, which opens the
				// stored page through a chooser instead.
				getBaseContext().getPackageManager().getPackageInfo("com.facebook.katana",0);
				Intent facebook =  new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
				startActivity(facebook);
			} catch (Exception e) {
				url = getBaseContext().getString(R.string.facebook);
				intentWeb = new Intent(Intent.ACTION_VIEW);
				intentWeb.setData(Uri.parse("http://" + url));
				startActivity(Intent.createChooser(intentWeb,
						getString(R.string.contact_txt_dialog_facebook)));
				// Only this fallback path records the analytics event.
				AnalyticUtils.trackEventInGoogleAnalytics(
						"MenuLateral_Contacto", "Click",
						"Boton_MenuLateralContacto_Facebook");
			}
			break;

		case R.id.linear_email:
			// Send us an email
			String email = getBaseContext().getString(R.string.email_address);
			// ACTION_SENDTO with a mailto URI limits handlers to mail apps; the address comes from
			// the email_address resource.
			final Intent emailIntent = new Intent(
					android.content.Intent.ACTION_SENDTO, Uri.fromParts(
							"mailto", email, null));

			startActivity(Intent.createChooser(emailIntent,
					getString(R.string.contact_txt_dialog_email)));

			AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Contacto",
					"Click", "Boton_MenuLateralContacto_Correo");
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The event is sent after the default back handling has run.
		super.onBackPressed();

		AnalyticUtils.trackEventInGoogleAnalytics("MenuLateral_Contacto",
				"Click", "Boton_Retroceder");
		finish();
	}
}
