package com.zalrobex.tutarifa.activity.my_promotions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.activity.my_promotions.adapters.MyPromotionsDiscountDevicesAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.DeviceSell;
import com.zalrobex.tutarifa.models.DiscountDevicesGroup;

import java.util.List;

import timber.log.Timber;

/**
 * Fragment de la pantalla principal del apartado de descuentos en dispositivos.
 *
 */
public class MyPromotionsDiscountDevicesFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * The activity uses this both as the back stack name and as the fragment tag.
	 */
	public static final String TAG = "MyPromotionsDiscountDevicesFragment";
	private ImageView imgInfo;
	
	/**
	 * Set in onAttach and passed to the adapter, which forwards device selections to the host
	 * activity.
	 */
	DeviceIWantItListener mCallback;
	
	/**
	 * Interface que gestiona el evento que se produce al pulsar en el DEVICE MODEL.
	 *
	 */
	public interface DeviceIWantItListener {
        public void onIWantDeviceSelected(String[] device);
        public void onDeviceLeadOK(Context context);
        public void onDeviceLeadError(Context context);
    }
	
	// Variables que contendrán las Views del ExpandableListView
	private View headerView;
	private View footerView;
	
	/**
	 * Elementos a mostrar en la lista
	 */
	private SparseArray<DiscountDevicesGroup> groups = new SparseArray<DiscountDevicesGroup>();
	
	/**
	 * Mensaje mostrado cuando la lista está vacía.
	 */
	private TextView txtNoItems;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Llamada para rellenar el ExpandableListView
		this.createData();
		
		if (footerView != null) {
			imgInfo = (ImageView) footerView.findViewById(R.id.imgInfo);
			// The footer itself ignores taps, so only the info icon inside it opens the help
			// screen.
			footerView.setClickable(false);
			imgInfo.setClickable(true);
			imgInfo.setOnClickListener(onClickHelp);
		}
		
		// The list is looked up through the activity, so expandablelistview_content must hold a
		// view with android.R.id.list.
		ExpandableListView listView = (ExpandableListView) getActivity().findViewById(android.R.id.list);
		
		MyPromotionsDiscountDevicesAdapter adapter = new MyPromotionsDiscountDevicesAdapter(getActivity(), groups, mCallback);
        
		// Header and footer are added before setAdapter, which older Android versions require.
		listView.addHeaderView(headerView);
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {					
			@Override
			public void onGroupExpand(int groupPosition) {
				Timber.d("Devices onGroupExpand");
				// groupPosition is zero based, so tapping the third group logs the label ending in
				// _2.
				AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento", "Click", "Boton_MisPromociones_DispositivosConDescuento_" + groupPosition);
			}
		});			
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_MisPromociones_DispositivosConDescuento");
        View view = inflater.inflate(R.layout.expandablelistview_content, null);
		
		headerView = inflater.inflate(R.layout.listview_header, null);
		footerView = inflater.inflate(R.layout.listview_footer, null);
				
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// groups is filled in onActivityCreated, which runs before onStart. When it is empty, the
		// message is inserted as the first child of the container holding this fragment's view.
		if (groups.size() == 0) {
			txtNoItems = noItems(getResources().getString(R.string.my_promotions_noitems_discount_devices));
			txtNoItems.setVisibility(View.VISIBLE);
			
			((ViewGroup)getView().getParent()).addView(txtNoItems, 0);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (txtNoItems != null && txtNoItems.getParent() != null) {
			((ViewGroup) txtNoItems.getParent()).removeView(txtNoItems);
		}
		txtNoItems = null;
	}
	
	// Método que inicia el interface para manejar el click del MODELO del DEVICE.
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Fails fast with a clear message if the host does not implement the listener.
            mCallback = (DeviceIWantItListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DeviceIWantItListener");
        }
    }
	
	// Método que rellena el ExpandleView con los datos principales.
	private void createData() {
		List<String[]> listitems = DeviceSell.getActiveManufacturersSell();
		for(int j = 0; j<listitems.size();j++){
			// Se recupera el item
			String[] item = listitems.get(j);
			
			// Se crea el grupo y se le añade la lista de Dispositivos Asociados al fabricante.
			DiscountDevicesGroup group = new DiscountDevicesGroup(listitems);
			// item[1] is parsed as the manufacturer id; a non-numeric value throws
			// NumberFormatException.
			int id_manufacturer = Integer.valueOf(item[1]);
			// Cargamos los device Models relacionados a la lista de Manufacturer.
			group.children = DeviceSell.getDevicesByManufacturerId(id_manufacturer);
			// Añadimos los grupos.
			groups.append(j, group);
		}
	}
	
	/**
	 * Gestión del botón de Info.
	 */
	private android.view.View.OnClickListener onClickHelp = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(v.getContext(), ShowInfoHelpActivity.class);
			i.putExtra("option_image", 0);
			i.putExtra("text_share", v.getContext().getString(R.string.my_promotions_discount_devices_info));
			AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento", "Click", "Boton_MisPromociones_DispositivosConDescuento_Info");
			startActivity(i);
		}
	};
	
	/**
	 * Texto si 0 items en lista recuperado de BBDD, con layout vertical.
	 */
	protected TextView noItems(String text) {
		TextView emptyView = new TextView(getActivity());
		ViewGroup.LayoutParams parametros = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(parametros);
		emptyView.setTextColor(getResources().getColor(R.color.dark_grey));
		emptyView.setText(text);
		// setTextSize(float) uses sp units, while the padding below is in raw pixels.
		emptyView.setTextSize(18);
		// Created hidden; the caller decides when to make it visible.
		emptyView.setVisibility(View.GONE);
		emptyView.setPadding(12, 12, 12, 12);
		emptyView.setGravity(Gravity.CENTER);
		return emptyView;
	}

	@Override
	public void onClick(View v) {
		
	}
}
