/*
 * Shows the carriers promotions screen. onCreate sets the layout, builds a custom action bar with
 * close and share buttons, and adds a MyPromotionsCarriersFragment into llyContent. Both buttons
 * send their clicks to onClick, which either closes the activity or opens the share screen.
 */
package com.zalrobex.tutarifa.activity.my_promotions;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;

import timber.log.Timber;

public class MyPromotionsCarriersActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView imgClose;
	private ImageView imgCenter;
	private ImageView imgShare;
	private TextView txtTitle;
	private View actionBarCustom;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_promotions);
		this.initializeActionBar();
		// When there is saved state, the fragment manager has already restored the fragment, so
		// adding it again would stack a second copy.
		if (savedInstanceState != null) {
			return;
		}
		
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MyPromotionsCarriersFragment myPromotionsCarriersFragment = new MyPromotionsCarriersFragment();
        ft.add(R.id.llyContent, myPromotionsCarriersFragment);
        ft.commit();
	}
	
	/**
	 * Metodo que inicializa la actionbar personalizada de la activity, y establece los botones cerrar y compartir con su respectivo listener
	 */
	private void initializeActionBar() {
		actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
		// Boton Cerrar
		imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
		imgClose.setImageResource(R.drawable.ico_header_close);
		imgClose.setOnClickListener(this);
		// Imagen Central
		imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
		imgCenter.setVisibility(ImageView.INVISIBLE);
		// Boton Compartir
		imgShare = (ImageView) actionBarCustom.findViewById(R.id.img_right);
		imgShare.setVisibility(ImageView.VISIBLE);		
		imgShare.setOnClickListener(this);
		// Titulo
		txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
		ActionBar actionBar = getSupportActionBar();
		
		// The mask turns off home and title and turns on the custom view, so only the inflated
		// layout shows in the bar.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		actionBar.setCustomView(actionBarCustom, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		txtTitle.setVisibility(TextView.VISIBLE);
	}	

	@Override
	public void onClick(View v) {
		final int id = v.getId();
	    // Both action bar images share this listener, so the view id selects the action and any
	    // other id does nothing.
	    switch (id) {
	        case R.id.img_left:
	        	// finish() only schedules the close, so the log line below still runs.
	        	this.finish();
	        	Timber.d("ivBack pulsado");
	           break;
	        case R.id.img_right:
	        	AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_MenuSuperior_Compartir");
	        	Bundle extras = new Bundle();
	            // The share screen reads the share type from the extras under the key TYPE_SHARE.
	            extras.putInt("TYPE_SHARE", 2);
				openActivity(ActivityShared.class, extras);
	        	Timber.d("Compartir pulsado");
	           break;
	    }
	}
	
}
