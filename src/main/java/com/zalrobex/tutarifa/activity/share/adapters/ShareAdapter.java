/*
 * Turns a list of App objects into list rows, each showing the app's name and image. getCount
 * reports the list size, and getView builds the row for one position by inflating row_app and
 * filling its two views from the App at that index. The adapter reads the caller's list directly,
 * so changes to that list appear the next time the rows are drawn.
 */
package com.zalrobex.tutarifa.activity.share.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.App;

import java.util.List;

public class ShareAdapter extends BaseAdapter{

    private List<App> listApp;
    private LayoutInflater layoutInflater;

    /**
     * The inflater is fetched once from the given context and reused for every row built in
     * getView.
     */
    public ShareAdapter(Context context, List<App> listApp){
        this.listApp = listApp;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // position must lie in 0..getCount()-1; any other value throws from List.get.
        App app = listApp.get(position);
        ViewHolder viewHolder = new ViewHolder();

        // Each call inflates a fresh row from row_app and never consults convertView, which is why
        // the ViewHolder lint check is suppressed above.
        View view = layoutInflater.inflate(R.layout.row_app, null);
        viewHolder.txtName = (TextView) view.findViewById(R.id.txt_name);
        viewHolder.imgApp = (ImageView) view.findViewById(R.id.img_app);

        viewHolder.txtName.setText(app.getName());
        // getImg must return a drawable resource id, because setImageResource treats the int as
        // one.
        viewHolder.imgApp.setImageResource(app.getImg());

        return view;
    }

    /**
     * Holds the two row views looked up in getView; each instance lives only for that one call.
     */
    public static class ViewHolder {
        public TextView txtName;
        public ImageView imgApp;
    }
}
