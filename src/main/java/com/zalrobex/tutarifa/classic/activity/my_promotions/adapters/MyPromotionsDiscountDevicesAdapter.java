/*
 * Shows discounted devices in an expandable list, one group per manufacturer with its device rows
 * beneath it. Every group and child is a String[] read by fixed column indices. A child row shows
 * the model, the price with taxes and, when the manufacturer id has an offer relation, that price
 * marked down by the offer percentage and struck through. The row's button hands the whole row to
 * the fragment's listener. The SparseArray is read by position, so its keys must run 0 to size
 * minus 1 with no gaps.
 */
package com.zalrobex.tutarifa.classic.activity.my_promotions.adapters;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.activity.my_promotions.MyPromotionsDiscountDevicesFragment;
import com.zalrobex.tutarifa.classic.models.DeviceSell;
import com.zalrobex.tutarifa.classic.models.DiscountDevicesGroup;
import com.zalrobex.tutarifa.classic.models.Offer;
import com.zalrobex.tutarifa.classic.models.RelationOfferPlan;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public class MyPromotionsDiscountDevicesAdapter extends BaseExpandableListAdapter {

    private FragmentActivity context;
    /**
     * Column indices into each String[] row; groups read quantity, manufacturer id and logo,
     * children read manufacturer id, model, total price and photo.
     */
    private final int DEVICE_QUANTITY = 0;
    private final int DEVICE_MANUFACTURER_ID = 1;
    private final int DEVICE_MANUFACTURER_LOGO = 3;
    private final int DEVICE_MODEL = 12;
    private final int DEVICE_TOTAL_PRICE = 8;
    private final int DEVICE_PHOTO = 14;
    private SparseArray<DiscountDevicesGroup> groups = null;
    private LayoutInflater inflater;
    /**
     * Receives the full String[] row whose button was pressed.
     */
    private MyPromotionsDiscountDevicesFragment.DeviceIWantItListener mCallback;


    public MyPromotionsDiscountDevicesAdapter(FragmentActivity context, SparseArray<DiscountDevicesGroup> groups, MyPromotionsDiscountDevicesFragment.DeviceIWantItListener mCallback) {
        this.context = context;
        this.groups = groups;
        inflater = context.getLayoutInflater();
        this.mCallback = mCallback;

    }


    /**
     * Picasso loads asynchronously and shows the placeholder meanwhile; a new load into a reused
     * ImageView replaces any earlier request for it.
     */
    private void downloadDeviceImage(ImageView ico, String image) {
        Picasso.with(context).load(image)
                .placeholder(R.drawable.ico_list_devices)
                .into(ico);
    }

    @Override
    public String[] getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are all 0, which is consistent with hasStableIds returning false.
        return 0;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View view, ViewGroup viewGroup) {
        final String[] children = getChild(groupPosition, childPosition);

        TextView txtDeviceDescription, txtPriceDiscount;
        TextView txtPrice;

        // A recycled row is reused as is, so every view below is set on each bind to avoid showing
        // a previous device's data.
        if (view == null) {
            view = inflater.inflate(R.layout.my_promotions_devices_expandable_row, null);
        }

        final ImageView ivPhoto = view.findViewById(R.id.ivDevicePhoto);
        txtDeviceDescription = view.findViewById(R.id.txtDeviceDescription);
        txtPrice = view.findViewById(R.id.txtPrice);
        txtPriceDiscount = view.findViewById(R.id.txtPriceDiscount);

        Button btnWanted = view.findViewById(R.id.btnWanted);
        // The listener is set on every bind so a recycled button reports this row's positions and
        // not those of the row it last showed.
        btnWanted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //al hijo al que le doy click (groupPosition,childPosition)
                String[] currentDeviceQuote = getChild(groupPosition, childPosition);
                mCallback.onIWantDeviceSelected(currentDeviceQuote);
            }
        });

        txtDeviceDescription.setText(children[DEVICE_MODEL]);

        // The stored total is in currency units and is turned into cents before taxes and
        // formatting; for example "12.5" becomes 1250.
        double price = Double.valueOf(children[DEVICE_TOTAL_PRICE]) * 100;
        price = Utils.priceWithTaxes(price);
        txtPrice.setText(Utils.formatPriceInCents(price, true));

        RelationOfferPlan relationOfferPlan = RelationOfferPlan.getRelationOfferPlan(Integer.valueOf(children[DEVICE_MANUFACTURER_ID]));
        // With no plan relation for this manufacturer id, only the plain price is shown: the
        // discounted price and the strikethrough a reused row may carry are cleared.
        if (relationOfferPlan != null){
            relationOfferPlan.refresh();
            Offer offer = relationOfferPlan.getOffer();
            offer.refresh();

            double discount = offer.getOfferPercentage();
            Timber.d("porcentaje %s", discount);
            // The percentage is taken off the taxed price; a 20 percent offer on 1250 cents gives
            // 1250 - 250 = 1000.
            double priceWithDiscount = price - (discount / 100 * price);
            txtPriceDiscount.setText(Utils.formatPriceInCents(priceWithDiscount, true));
            // OR adds the strikethrough bit while keeping the other paint flags; the else branch
            // clears only that bit with AND NOT.
            txtPrice.setPaintFlags(txtPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            txtPriceDiscount.setText("");
            txtPrice.setPaintFlags(txtPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        downloadDeviceImage(ivPhoto, children[DEVICE_PHOTO]);
        return view;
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
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getGroupView(final int groupPosition, boolean b, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.my_promotions_devices_row, null);
        }

        ImageView ivCarrierLogo;
        TextView txtDeviceManufacturerOfferText, txtDeviceCount;

        ivCarrierLogo = view.findViewById(R.id.ivCarrierLogo);
        txtDeviceManufacturerOfferText = view.findViewById(R.id.txtDeviceManufacturerOfferText);
        txtDeviceCount = view.findViewById(R.id.txtDeviceCount);

        // The group comes from the SparseArray keyed by this position, so a gap in the keys yields
        // null here.
        DiscountDevicesGroup group = (DiscountDevicesGroup) getGroup(groupPosition);

        //el padre que tengo (groupPosition)
        String[] f = group.strings.get(groupPosition);

        // Integer.valueOf throws NumberFormatException if the id column is not a whole number.
        txtDeviceManufacturerOfferText.setText(DeviceSell.getManufacturerOfferById(Integer.valueOf(f[DEVICE_MANUFACTURER_ID])));
        txtDeviceCount.setText(f[DEVICE_QUANTITY]);
        downloadDeviceImage(ivCarrierLogo, f[DEVICE_MANUFACTURER_LOGO]);


        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are not selectable; taps on them are handled only through the button.
        return false;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    /**
     * Opens the help screen with the discount-devices info text passed as a string resource id.
     */
    protected void open() {
        Intent intent = new Intent(context, ShowInfoHelpActivity.class);
        intent.putExtra("option_image", 0);
        intent.putExtra("text_share", R.string.my_promotions_discount_devices_info);
        context.startActivity(intent);
    }
}
