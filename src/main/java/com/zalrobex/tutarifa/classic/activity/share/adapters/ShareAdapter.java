/*
 * Supplies rows for a list of App entries, each row showing the app's name and an image taken from
 * the entry's resource id. The adapter keeps the caller's list by reference, so changes to that
 * list show up in getCount and getView. Row count is the list size, and each row is filled from
 * the entry at the same position.
 */
package com.zalrobex.tutarifa.classic.activity.share.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.App;

import java.util.List;

public class ShareAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private List<App> listApp;

    /**
     * The inflater is fetched from the context once here and reused for every row.
     */
    public ShareAdapter(Context context, List<App> listApp) {
        this.listApp = listApp;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listApp.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row_app_share layout and replaces the passed convertView, so
        // the holder only groups the two child views for this call and is never kept on the row.
        App app = listApp.get(position);
        ViewHolder holder = new ViewHolder();

        convertView = layoutInflater.inflate(R.layout.row_app_share, null);

        holder.txtName = convertView.findViewById(R.id.txt_name);
        holder.imgApp = convertView.findViewById(R.id.img_app);

        holder.txtName.setText(app.getName());
        holder.imgApp.setImageResource(app.getImg());

        return convertView;
    }

    public static class ViewHolder {

        public TextView txtName;
        public ImageView imgApp;
    }
}
