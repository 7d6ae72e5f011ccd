package com.zalrobex.tutarifa.activity.my_promotions;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.RelationOfferPlan;

/**
 * Clase principal de la sección de Promociones en Dispositivos.
 *
 */
public class MyPromotionsDiscountDevicesActivity extends BaseActivity implements View.OnClickListener, MyPromotionsDiscountDevicesFragment.DeviceIWantItListener{

	private ImageView imgClose;
	private ImageView imgCenter;
	private ImageView imgShare;
	private TextView txtTitle;
	private View actionBarCustom;
	private Toolbar toolbar;

	// Constantes para el manejo de los datos del Device MODEL.
	private final int ID_DEVICE_SELL= 0;
	/**
	 * Indexes into the String[] that the adapter hands to onIWantDeviceSelected. The array needs
	 * at least 16 elements, because index 15 is read.
	 */
	private final int ID_DEVICE_MODEL= 1;
	private final int ID_DEVICE_MANUFACTURER= 15;

	// Método que se ejecuta al crear la activity.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Seleccionamos la view a mostrar (ID: activity_my_promotions).
		setContentView(R.layout.activity_my_promotions);
		// Iniciamos la ActionBar custom de esta sección.
		this.initializeActionBar();
		
		// Para la inicialización del ppio seleccionamos el fragment de Devices with Discount.
		if (savedInstanceState == null) {
			MyPromotionsDiscountDevicesFragment myPromotionsDiscountDevicesFragment = new MyPromotionsDiscountDevicesFragment();
			// Establecemos el nuevo fragment.
			changeFragment(myPromotionsDiscountDevicesFragment, MyPromotionsDiscountDevicesFragment.TAG);
		} else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
			// The restored detail fragment is on top, which shows without the toolbar.
			toolbar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Metodo que inicializa la actionbar personalizada de la activity, y establece los botones cerrar y compartir con su respectivo listener
	 */
	private void initializeActionBar() {
		// The custom view is added as a child of this toolbar rather than set as the support
		// action bar.
		toolbar = (Toolbar) findViewById(R.id.include_toolbar);
		actionBarCustom = getLayoutInflater().inflate(R.layout.actionbar_custom, null);
		// Boton Cerrar
		imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
		imgClose.setImageResource(R.drawable.ico_header_back);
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
		toolbar.addView(actionBarCustom);
		txtTitle.setVisibility(TextView.VISIBLE);
		txtTitle.setText(getString(R.string.my_promotions_discount_devices));
	}

	// Método que se ejecuta cuando se pulsa sobre un botón con ID.
	@Override
	public void onClick(View v) {
		final int id = v.getId();
	    switch (id) {
	        case R.id.img_left:
	        	AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento", "Click", "Boton_Retroceder");
	        	this.finish();
	           break;
	        case R.id.img_right:
	        	AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento", "Click", "Boton_MenuSuperior_Compartir");
	        	Bundle extras = new Bundle();
	            extras.putInt("TYPE_SHARE", 1);
				openActivity(ActivityShared.class, extras);
	           break;
	        default:
	        	break;
	    }
	}
	
	
	/**
	 * Override del method que se ejecuta al pulsar sobre el botón de back del sistema.
	 */
	@Override
	public void onBackPressed() {
		// Activamos la ToolBar.
		toolbar.setVisibility(View.VISIBLE);
		// Obtenemos el Manager de los fragments.
		FragmentManager fragmentManager = getSupportFragmentManager();
		// PopBackStack
		if(fragmentManager.getBackStackEntryCount() > 1) {
			// Runs only when more than one entry exists. changeFragment puts even the first
			// fragment on the back stack, so popping the last entry would leave llyContent empty.
			// With one entry left, the activity finishes instead. The toolbar is made visible
			// first because the detail fragment hides it.
			fragmentManager.popBackStackImmediate();
		} else {
			AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento", "Click", "Boton_Retroceder");
        	this.finish();
		}	
	}

	/**
	 * Override con el evento interface al seleccionar el Modelo del Dispositivo.
	 */
	@Override
	public void onIWantDeviceSelected(String[] device) {
		// Recuperamos a partir del Array los datos principales del Dispositivo.
		Bundle bundle = setDataBundle(device);
		// Desactivamos la ToolBar.
		toolbar.setVisibility(View.GONE);
		// Mostramos el segundo Fragment.
		MyPromotionsDiscountDevicesIWantFragment myPromotionsDiscountDevicesIWantFragment = new MyPromotionsDiscountDevicesIWantFragment();
		// The toolbar stays hidden while this fragment shows, and onBackPressed restores it.
		myPromotionsDiscountDevicesIWantFragment.setArguments(bundle);
		// Cambiamos al segundo Fragment de la HOME de los Dispositivos.
		changeFragment(myPromotionsDiscountDevicesIWantFragment,
				"MyPromotionsDiscountDevicesIWantFragment");
	}
	
	/**
	 * 	 Metodo para cambiar entre fragments
	 * @param fragment    -> Fragment de destino
	 */
	private void changeFragment(Fragment fragment, final String TAG) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Every change is recorded, including the initial list fragment, which is why
		// onBackPressed compares against 1.
		ft.addToBackStack(TAG);
		// Must come before replace, since custom animations only apply to operations added after
		// this call. The four values are enter, exit, pop enter and pop exit.
		ft.setCustomAnimations(R.anim.fragment_up, R.anim.fragment_down, R.anim.no_animation, R.anim.fragment_down);
		ft.replace(R.id.llyContent, fragment, TAG);
		ft.commit();
	}


	@Override
	public void onDeviceLeadOK(Context context) {
		
	}

	@Override
	public void onDeviceLeadError(Context context) {
		
	}

	/**
	 * Se recuperan los data que le llegan por parametro y se inicializan las variables principales para mostrar los datos de la opción elegida por el usuario.
	 * 
	 * @param device Dispositivo seleccionado por el usuario.
	 * @return Bundle con los datos principales.
	 */
	private Bundle setDataBundle(String[] device) {
		Bundle bundle = new Bundle();
		
		String id_device_sell = device[ID_DEVICE_SELL];
		String id_device_model = device[ID_DEVICE_MODEL];
		String id_device_manufacturer = device[ID_DEVICE_MANUFACTURER];
		// Integer.valueOf throws NumberFormatException if device[0] is not a decimal integer.
		String device_promotional_code = RelationOfferPlan.getOfferPromoCode(Integer.valueOf(id_device_sell));
			
		bundle.putString("id_device_sell", id_device_sell);
		bundle.putString("id_device_manufacturer", id_device_manufacturer);
		bundle.putString("id_device_model", id_device_model);
		bundle.putString("device_promotional_code", device_promotional_code);
		
		return bundle;
	}
	
}
