/*
 * Adapts a list of CarrierTo contacts into rows for a ListView, reusing row views through a
 * ViewHolder stored in each view's tag. getView fills the photo, name and formatted number, then
 * shows a SIM badge only for contacts that have a carrier. For some carriers it starts an
 * asynchronous image download through a Picasso Target. When that download finishes, the carrier
 * image and background colour go into the badge, but only if the row still expects that load.
 */
package com.zalrobex.tutarifa.activity.contacts_association.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.CarrierTo;
import com.zalrobex.tutarifa.utils.RoundTransformation;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class ContactAdapter extends BaseAdapter{
    private List<CarrierTo> carrierToList;
    private Context context;
    /**
     * Read once in the constructor and reused to format every row's phone number, so a SIM change
     * while the adapter lives is not reflected.
     */
    private String regionCodeFromSIM;

    public ContactAdapter(Context context, List<CarrierTo> carriersTo) {
        this.carrierToList = carriersTo;
        this.context = context;
        regionCodeFromSIM = SIMInfo.getInstance(context).getRegionCode1();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Nothing is bound for a null entry, and a null convertView is then returned as is.
        CarrierTo carrierTo = carrierToList.get(position);

        if (carrierTo != null) {
            ViewHolder holder;

            // A new row is inflated and its child views are looked up only once, then cached in
            // the tag; recycled rows reuse the holder, so every field set below must be
            // overwritten for each position to avoid showing a previous contact's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_association, parent, false);
                holder = new ViewHolder();
                holder.imgContactPhoto = (ImageView) convertView.findViewById(R.id.img_contact_photo);
                holder.txtContactName = (TextView) convertView.findViewById(R.id.txt_contact_name);
                holder.txtPhoneNumber = (TextView) convertView.findViewById(R.id.txt_contact_phone);
                holder.simCard = (LinearLayout) convertView.findViewById(R.id.lay_sim_contact);
                holder.imgSim = (ImageView) convertView.findViewById(R.id.img_sim);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder.imgContactPhoto != null) {
                // Loading into the ImageView lets Picasso replace any request still pending for a
                // recycled row; the placeholder shows until the photo arrives or when the contact
                // has none.
                Picasso.with(holder.imgContactPhoto.getContext())
                        .load(carrierTo.getPhotoUri())
                        .placeholder(R.drawable.ico_unknown_user)
                        .transform(new RoundTransformation())
                        .into(holder.imgContactPhoto);

            }

            if (holder.txtContactName != null) {
                holder.txtContactName.setText(carrierTo.getContactName());
            }

            if (holder.txtPhoneNumber != null) {
                holder.txtPhoneNumber.setText(Utils.formatCallNumber(carrierTo.getPhone(), regionCodeFromSIM));
            }

            if (holder.simCard != null) {

                if (carrierTo.getCarrier() != null) {

                    if (holder.simCard != null) {
                        // The default badge background is set first, so a recycled row never keeps
                        // the colour that a previous carrier's download applied.
                        setBackground(holder.simCard, context.getResources().getDrawable(R.drawable.sim_other_carrier));
                    }

                    if (holder.imgSim != null) {
                        if (carrierTo.getCarrier().hasImage() && carrierTo.getCarrier().getShowType() == 2) {
                            downloadCarrierImage(carrierTo.getCarrier(), holder.simCard, holder.imgSim);

                        } else {
                            // Clearing the tag makes any download still running for this recycled
                            // view fail the identity check in onBitmapLoaded, so a late image
                            // cannot land on the wrong contact.
                            holder.imgSim.setTag(null);
                            holder.imgSim.setImageResource(0);
                        }
                    }

                    holder.simCard.setVisibility(View.VISIBLE);

                    ListView lv = (ListView) parent;

                    lv.setItemChecked(position + 2, true);

                } else {
                    holder.simCard.setVisibility(View.GONE);
                }
            }


        }

        return convertView;

    }

    /**
     * Loads the carrier image into a Target rather than straight into the view, so that the badge
     * background can be recoloured in the same callback once the bitmap arrives.
     */
    private void downloadCarrierImage(final Carrier carrier, final LinearLayout laySimCard, final ImageView imageContainer) {
        String imagePath = carrier.getUrlImage();
        Target target = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeholderDrawable) { }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The result is applied only while this target is still the view's tag; a later
                // getView call for the same view replaces or clears the tag, and the stale result
                // is dropped.
                if (imageContainer.getTag() != this) {
                    return;
                }
                imageContainer.setImageBitmap(bitmap);
                if (laySimCard != null && carrier.getBackColor() != null) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, such as one without a leading '#'.
                    setBackgroundColor(laySimCard, Color.parseColor(carrier.getBackColor()));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
        };
        // The tag keeps the target strongly reachable, since Picasso holds it only weakly, and
        // marks the load this row currently expects.
        imageContainer.setTag(target);
        Picasso.with(context).load(imagePath).into(target);
    }

    /**
     * Replaces the background with a fresh layered drawable and tints only the layer with id
     * back_color_shape; the casts require that resource to be a layer list whose layer is a shape.
     */
    private void setBackgroundColor(LinearLayout layout, int color) {
        setBackground(layout, context.getResources().getDrawable(R.drawable.sim_rectangle));
        LayerDrawable layerDrawable = (LayerDrawable) layout.getBackground();
        GradientDrawable shape = (GradientDrawable) layerDrawable
                .findDrawableByLayerId(R.id.back_color_shape);
        shape.setColor(color);
    }

    /**
     * View.setBackground exists only from API 16, so older devices use the older
     * setBackgroundDrawable; the lint suppression covers the newer call.
     */
    @SuppressLint("NewApi")
    private void setBackground(LinearLayout layout, Drawable drawable) {
        if (Build.VERSION.SDK_INT < 16) {
            layout.setBackgroundDrawable(drawable);
        } else {
            layout.setBackground(drawable);
        }
    }

    @Override
    public int getCount() {
        return carrierToList.size();
    }

    @Override
    public Object getItem(int position) {
        return carrierToList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    /**
     * Caches a row's child views; any field may be null if the layout lacks that id, and getView
     * checks each one before use.
     */
    public static class ViewHolder {
        public ImageView imgContactPhoto;
        public TextView txtContactName;
        public TextView txtPhoneNumber;
        public LinearLayout simCard;
        public ImageView imgSim;
    }

}
