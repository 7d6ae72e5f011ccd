/*
 * Shows a list of Favorite contacts as list rows, one row per entry. getView inflates the row
 * layout or reuses a recycled row whose ViewHolder was stored as its tag. It then fills in the
 * name, the phone number formatted for the SIM's region, and a rounded photo loaded by Picasso.
 * The region code is read once, at construction, and every row uses it.
 */
package com.zalrobex.tutarifa.activity.favorite_number_phone.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Favorite;
import com.zalrobex.tutarifa.utils.RoundTransformation;
import com.zalrobex.tutarifa.utils.SIMInfo;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoriteAdapter extends BaseAdapter {
    private Context context;
    private List<Favorite> contactsFreeList;
    private String regionCodeFromSIM;

    /**
     * Caches the row's child views, so a reused row skips the findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView imgContactPhoto;
        public TextView txtContactName;
        public TextView txtPhoneNumber;
    }

    public FavoriteAdapter(Context context, List<Favorite> contactsFree) {
        this.contactsFreeList = contactsFree;
        this.context = context;
        // Read only here, so a later SIM change does not affect rows already built or built
        // afterwards.
        this.regionCodeFromSIM = SIMInfo.getInstance(context).getRegionCode1();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Favorite contactFree = contactsFreeList.get(position);

        // A null entry gets no binding, and the incoming convertView is returned as it is.
        if (contactFree != null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_contact_favorite, parent, false);
                holder = new ViewHolder();
                holder.imgContactPhoto = (ImageView) convertView.findViewById(R.id.img_contact_photo);
                holder.txtContactName = (TextView) convertView.findViewById(R.id.txt_contact_name);
                holder.txtPhoneNumber = (TextView) convertView.findViewById(R.id.txt_contact_phone);


                // A reused row gets its holder from this tag, so the tag must be set whenever a
                // row is created.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!TextUtils.isEmpty(contactFree.getContactName())) {
                holder.txtContactName.setText(contactFree.getContactName());
            } else {
                // Recycled rows still hold the previous contact's text, so empty values must clear
                // it explicitly.
                holder.txtContactName.setText("");
            }

            if (!TextUtils.isEmpty(contactFree.getPhone())) {
                holder.txtPhoneNumber.setText(Utils.formatCallNumber(contactFree.getPhone(), regionCodeFromSIM));
            } else {
                holder.txtPhoneNumber.setText("");
            }



            // The placeholder shows while the photo loads, and the same icon replaces it if
            // loading fails.
            Picasso.with(holder.imgContactPhoto.getContext()).load(contactFree.getPhotoUri())
                    .placeholder(R.drawable.ico_unknown_user).error(R.drawable.ico_unknown_user)
                    .transform(new RoundTransformation()).into(holder.imgContactPhoto);


        }

        return convertView;
    }

    @SuppressLint("NewApi")
    private void setBackground(LinearLayout layout, Drawable drawable) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Before Jelly Bean, setBackground does not exist, so the older setBackgroundDrawable is
        // used there.
        if (currentapiVersion < Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackgroundDrawable(drawable);
        } else {
            layout.setBackground(drawable);
        }
    }
    @Override
    public int getCount() {
        return contactsFreeList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactsFreeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its contact when the list changes.
        return position;
    }



}
