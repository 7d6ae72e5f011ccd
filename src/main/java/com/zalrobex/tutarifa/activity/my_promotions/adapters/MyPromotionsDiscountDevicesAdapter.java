/*
 * Backs an expandable list of discounted devices. Each group is a DiscountDevicesGroup from the
 * SparseArray passed in, and each child is a String[] row whose fields are read at the fixed
 * indexes declared as constants. Group rows show a manufacturer offer text, a count and a logo.
 * Child rows show a model and a taxed price. When RelationOfferPlan has an entry for the row's
 * manufacturer id, they also show a discounted price with the original struck through. Both row
 * kinds load images through Picasso with one shared placeholder, and the "want it" button hands
 * the tapped row to the listener supplied by the fragment.
 */
package com.zalrobex.tutarifa.activity.my_promotions.adapters;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.activity.my_promotions.MyPromotionsDiscountDevicesFragment;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.DeviceSell;
import com.zalrobex.tutarifa.models.DiscountDevicesGroup;
import com.zalrobex.tutarifa.models.Offer;
import com.zalrobex.tutarifa.models.RelationOfferPlan;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

import timber.log.Timber;

public class MyPromotionsDiscountDevicesAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private FragmentActivity context;
	private MyPromotionsDiscountDevicesFragment.DeviceIWantItListener mCallback;

	/**
	 * Positions of fields inside each String[] row; a row shorter than the highest index read (14)
	 * throws ArrayIndexOutOfBoundsException when bound.
	 */
	private final int DEVICE_QUANTITY = 0;
	private final int DEVICE_MANUFACTURER_ID = 1;
	private final int DEVICE_MANUFACTURER_LOGO = 3;
	private final int DEVICE_MODEL = 12;
	private final int DEVICE_TOTAL_PRICE = 8;
	private final int DEVICE_PHOTO = 14;

	/**
	 * Positions 0 to size()-1 are looked up as keys here by getGroup, getChild and
	 * getChildrenCount, so each of those keys must be present or the following .children access
	 * fails.
	 */
	private SparseArray<DiscountDevicesGroup> groups = null;

	public MyPromotionsDiscountDevicesAdapter(FragmentActivity context,
			SparseArray<DiscountDevicesGroup> groups,
			MyPromotionsDiscountDevicesFragment.DeviceIWantItListener mCallback) {
		this.context = context;
		this.groups = groups;
		inflater = context.getLayoutInflater();
		this.mCallback = mCallback;
	}

	@Override
	public String[] getChild(int groupPosition, int childPosition) {
		// Returns the raw String[] row; the button listener repeats this call at click time with
		// the positions it captured.
		return groups.get(groupPosition).children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every id is 0, which matches hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final String[] itemChild = getChild(groupPosition, childPosition);

		// Recycled rows are reused as they are, so every view touched below has to be set again
		// for each row.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.my_promotions_devices_expandable_row, null);
		}

		final ImageView ivDevicePhoto = (ImageView) convertView
				.findViewById(R.id.ivDevicePhoto);

		final TextView txtDeviceDescription = (TextView) convertView
				.findViewById(R.id.txtDeviceDescription);

		final TextView txtPrice = (TextView) convertView
				.findViewById(R.id.txtPrice);

		final TextView txtPriceDiscount = (TextView) convertView
				.findViewById(R.id.txtPriceDiscount);

		Button btnWanted = (Button) convertView.findViewById(R.id.btnWanted);
		
		// A new listener is set on each bind, so a recycled row's button reports the positions of
		// the row it currently shows.
		btnWanted.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento",
						"Click",
						"Boton_MisPromociones_Dispositivos_LoQuiero");
				
				mCallback.onIWantDeviceSelected(getChild(groupPosition, childPosition));
			}
		});

		txtDeviceDescription.setText(itemChild[DEVICE_MODEL]);

		// The total is parsed as a decimal in whole units and multiplied by 100 to give cents
		// before taxes are added, e.g. "12.5" becomes 1250 cents; text that is not a number throws
		// NumberFormatException.
		double price = Utils.priceWithTaxes(Double
				.valueOf(itemChild[DEVICE_TOTAL_PRICE]) * 100);
		txtPrice.setText(Utils.formatPriceInCents(price, true));

		RelationOfferPlan relationOfferPlan = RelationOfferPlan
				.getRelationOfferPlan(Integer.valueOf(itemChild[DEVICE_MANUFACTURER_ID]));

		if (relationOfferPlan != null) {

			// refresh the RelationOfferPlan before reading its offer
			relationOfferPlan.refresh();

			Offer offer = relationOfferPlan.getOffer();

			// refresh offer before reading its percentage
			offer.refresh();

			// The discount is the offer percentage taken off the taxed price: 1250 cents at 20
			// percent gives 1250 - 0.2 × 1250 = 1000 cents.
			double percentage = offer.getOfferPercentage();
			Timber.d("porcentaje %s", percentage);
			double newPriceWithDiscounts = price - ((percentage / 100) * price);

			txtPriceDiscount.setText(Utils.formatPriceInCents(newPriceWithDiscounts, true));
			txtPrice.setPaintFlags(txtPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

		} else {
			// Both branches set or clear the strike-through flag explicitly because a recycled
			// view may still carry it from an earlier discounted row.
			txtPriceDiscount.setText("");
			txtPrice.setPaintFlags(txtPrice.getPaintFlags()
					& ~Paint.STRIKE_THRU_TEXT_FLAG);
		}

		downloadDeviceImage(ivDevicePhoto, itemChild[DEVICE_PHOTO]);

		return convertView;
	}

	/**
	 * Opens ShowInfoHelpActivity with image option 0 and the discount-devices info text passed as
	 * a string resource id, not as a string.
	 */
	protected void open() {
		Intent intent = new Intent(context, ShowInfoHelpActivity.class);
		intent.putExtra("option_image", 0);
		intent.putExtra("text_share",
				R.string.my_promotions_discount_devices_info);
		context.startActivity(intent);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_promotions_devices_row,
					null);
		}

		final ImageView ivCarrierLogo = (ImageView) convertView
				.findViewById(R.id.ivCarrierLogo);

		final TextView txtDeviceManufacturerOfferText = (TextView) convertView
				.findViewById(R.id.txtDeviceManufacturerOfferText);

		final TextView txtDeviceCount = (TextView) convertView
				.findViewById(R.id.txtDeviceCount);

		final TextView txtDevices = (TextView) convertView
				.findViewById(R.id.txtDevices);

		Utils.upperCaseStrings(txtDevices);

		DiscountDevicesGroup group = (DiscountDevicesGroup) getGroup(groupPosition);

		List<String[]> deviceManufacturer = group.strings;

		// The row is taken from the group's strings list using the group position as index, so a
		// group at position n needs at least n+1 entries in that list.
		final String[] itemParent = deviceManufacturer.get(groupPosition);

		txtDeviceManufacturerOfferText.setText(DeviceSell
				.getManufacturerOfferById(Integer
						.valueOf(itemParent[DEVICE_MANUFACTURER_ID])));
		
		txtDeviceCount.setText(itemParent[DEVICE_QUANTITY]);

		// The manufacturer logo uses the same device placeholder while Picasso loads it.
		downloadDeviceImage(ivCarrierLogo, itemParent[DEVICE_MANUFACTURER_LOGO]);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Picasso shows the placeholder until the image at imagePath arrives and cancels any earlier
	 * request bound to the same ImageView, so a recycled row does not receive another row's image.
	 */
	private void downloadDeviceImage(ImageView imgImagen, String imagePath) {
		Picasso.with(context).load(imagePath)
				.placeholder(R.drawable.ico_list_devices).into(imgImagen);
	}
}
