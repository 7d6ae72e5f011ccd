/*
 * Supplies an expandable navigation drawer list: group rows are headers taken from listDataHeader,
 * and child rows are the strings mapped to each header in listDataChild. Whether the account is
 * registered is read once in the constructor, and it decides how children render and which ones
 * are selectable. Unregistered users see a sign-up button in the first child of the first group,
 * wired to the NavigationDrawerActions callback, and only the second child of that group can be
 * selected. Registered users can select every child, and a child whose text starts with the
 * my-account string shows the current line's contact photo.
 */
package com.zalrobex.tutarifa.activity.weplan.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.RoundTransformation;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

public class NavigationDrawerAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Headers in display order; group positions index into this list, and each header string is
     * also the key into listDataChild.
     */
    private final List<String> listDataHeader;
    /**
     * Child labels per header; a header with no entry here yields zero children in
     * getChildrenCount.
     */
    private final HashMap<String, List<String>> listDataChild;

    /**
     * Registration is read once at construction and stays false when there is no current account;
     * later changes are not seen by this adapter.
     */
    private boolean isUserRegistered = false;

    /**
     * Holder shared by group and child rows; group rows fill only the label and parent image,
     * while child rows fill all four views.
     */
    private static class ViewHolder {
        public Button btnSignUp;
        public TextView txtParentLabel;
        public ImageView imgParent;
        public ImageView imgChild;
    }

    /**
     * Callback to the host, invoked when the sign-up button in the first child row is tapped.
     */
    public interface NavigationDrawerActions {

        void onClickCreateAccount();
    }

    /**
     * Listener.
     */
    private NavigationDrawerActions navigationDrawerActions;

    public NavigationDrawerAdapter(Context context, List<String> listDataHeader,
                                   HashMap<String, List<String>> listChildData, NavigationDrawerActions navigationDrawerActions) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listChildData;

        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        if (weplanAccount != null) {
            isUserRegistered = WeplanAccount.getCurrent().isRegistered();
        }

        this.navigationDrawerActions = navigationDrawerActions;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Looks up the header at groupPosition, then the child list mapped to that header, then
        // the string at childPosititon.
        return this.listDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        String childText = (String) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Views are inflated and looked up once per row; the holder stored as the tag lets
            // recycled rows skip findViewById.
            convertView = infalInflater.inflate(R.layout.navigation_drawer_list_child, null);

            ViewHolder holder = new ViewHolder();
            holder.txtParentLabel = (TextView) convertView
                    .findViewById(R.id.txt_navigation_drawer_child);

            holder.imgParent = (ImageView) convertView
                    .findViewById(R.id.img_user);

            holder.btnSignUp = (Button) convertView
                    .findViewById(R.id.btn_create_account);
            // Upper-cases the button label once, when the row is first inflated.
            holder.btnSignUp.setText(holder.btnSignUp.getText().toString().toUpperCase());

            holder.imgChild = (ImageView) convertView
                    .findViewById(R.id.img_child);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.txtParentLabel.setText(childText);

        // Every visibility is set on each bind because a recycled row may still carry the state of
        // a different position.
        if (!isUserRegistered) {

            holder.imgChild.setVisibility(View.GONE);
            holder.btnSignUp.setVisibility(View.GONE);
            holder.txtParentLabel.setVisibility(View.VISIBLE);
            holder.imgParent.setVisibility(View.VISIBLE);

            // The first child of the first group becomes the sign-up row, and only its button is
            // shown.
            if (groupPosition == 0 && childPosition == 0) {

                holder.btnSignUp.setVisibility(View.VISIBLE);
                holder.btnSignUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigationDrawerActions.onClickCreateAccount();
                    }
                });

                holder.txtParentLabel.setVisibility(View.GONE);
                holder.imgParent.setVisibility(View.GONE);
                holder.imgChild.setVisibility(View.GONE);

            } else if (groupPosition != 0 || groupPosition == 0 && childPosition != 1) {
                holder.txtParentLabel.setTextColor(context.getResources().getColor(R.color.shadow_blue));
            }

        } else {

            // Profile Image
            if (childText.startsWith(context.getString(R.string.general_navigation_drawer_my_account))) {
                Line line = Line.getCurrent();
                if (line != null) {
                    // The photo is looked up by the current line's phone number; with no line or
                    // no matching contact, the unknown-user icon is shown instead.
                    Uri uri = Utils.getContactPhotoUriByPhoneNumber(context, line.getPhoneNumber());
                    if (uri != null) {
                        // Picasso loads the photo asynchronously, shows the unknown-user icon as a
                        // placeholder and applies RoundTransformation to the result.
                        Picasso.with(holder.imgParent.getContext())
                                .load(uri).placeholder(R.drawable.ico_unknown_user).transform(new RoundTransformation())
                                .into(holder.imgParent);

                    } else {
                        holder.imgParent.setImageResource(R.drawable.ico_unknown_user);
                    }
                } else {
                    holder.imgParent.setImageResource(R.drawable.ico_unknown_user);
                }

            } else {
                // Cancels any pending Picasso load aimed at this reused ImageView before clearing
                // it, so a late profile image cannot land on another row.
                Picasso.with(holder.imgParent.getContext()).cancelRequest(holder.imgParent);
                holder.imgParent.setImageDrawable(null);
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        int result = 0;
        // Returns 0 when the header has no child list mapped to it.
        if (this.listDataChild.get(this.listDataHeader.get(groupPosition)) != null) {
            result = this.listDataChild.get(this.listDataHeader.get(groupPosition)).size();
        }
        return result;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.navigation_drawer_list_group, null);

            ViewHolder holder = new ViewHolder();
            holder.txtParentLabel = (TextView) convertView
                    .findViewById(R.id.txt_navigation_drawer_group);

            holder.imgParent = (ImageView) convertView
                    .findViewById(R.id.img_navigation_drawer_group);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        String headerTitle = (String) getGroup(groupPosition);
        holder.txtParentLabel.setText(headerTitle);

        // Headers are compared with upper-cased string resources, so they are expected in upper
        // case; the configuration header clears its icon with resource 0.
        if (headerTitle.startsWith(context.getString(R.string.general_navigation_drawer_configuration).toUpperCase())) {
            holder.imgParent.setImageResource(0);
        } else if (headerTitle.startsWith(context.getString(R.string.navigation_drawer_rate_weplan).toUpperCase())) {
            holder.imgParent.setImageResource(R.drawable.ico_rate_us);
        } else if (headerTitle.startsWith(context.getString(R.string.general_contact).toUpperCase())) {
            holder.imgParent.setImageResource(R.drawable.ico_contact);
        } else if (headerTitle.startsWith(context.getString(R.string.navigation_drawer_about_sector).toUpperCase())) {
            holder.imgParent.setImageResource(R.drawable.ico_about);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        boolean click = false;
        // Registered users can select any child; otherwise only the second child of the first
        // group is selectable, and the sign-up row (0,0) reacts only through its button.
        if (isUserRegistered || groupPosition == 0 && childPosition == 1) {
            click = true;
        }

        return click;
    }
}
