package com.zalrobex.tutarifa.classic.activity.free_apps.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.AppInstalled;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed apps with a check box each. Checking or unchecking one posts
 * AppsInstalledHolder.OnAppInstalledCheckedChanged on the bus.
 */
public class AppsInstalledAdapter extends RecyclerView.Adapter<AppsInstalledAdapter.AppsInstalledHolder> {

    private final List<AppInstalled> appsInstalled = new ArrayList<>();

    public AppsInstalledAdapter(List<AppInstalled> appsInstalled) {
        this.appsInstalled.addAll(appsInstalled);
    }

    @Override
    public int getItemCount() {
        return appsInstalled.size();
    }

    @Override
    public AppsInstalledHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app_installed, parent, false);
        return new AppsInstalledHolder(view);
    }

    @Override
    public void onBindViewHolder(AppsInstalledHolder holder, int position) {
        holder.bindApp(appsInstalled.get(position));
    }

    public class AppsInstalledHolder extends RecyclerView.ViewHolder {

        private final ImageView imgApp;
        private final TextView txtAppName;
        private final CheckBox chkApp;
        private AppInstalled app;

        public AppsInstalledHolder(View itemView) {
            super(itemView);
            imgApp = itemView.findViewById(R.id.img_app_installed);
            txtAppName = itemView.findViewById(R.id.txt_app_installed_name);
            chkApp = itemView.findViewById(R.id.chk_app_installed);
            // A row click toggles the check box, so both take the same path.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chkApp.setChecked(!chkApp.isChecked());
                }
            });
            chkApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // Rebinding a row to the app's own state posts nothing.
                    if (app != null && app.isSelected() != isChecked) {
                        app.updateSelectedStatus(isChecked);
                        BusProvider.getInstance().post(new OnAppInstalledCheckedChanged(isChecked, app));
                    }
                }
            });
        }

        public void bindApp(AppInstalled app) {
            this.app = app;
            imgApp.setImageDrawable(app.getAppIcon());
            txtAppName.setText(app.getName());
            chkApp.setChecked(app.isSelected());
        }

        public class OnAppInstalledCheckedChanged {
            public boolean isChecked;
            public AppInstalled app;

            public OnAppInstalledCheckedChanged(boolean isChecked, AppInstalled app) {
                this.isChecked = isChecked;
                this.app = app;
            }
        }
    }
}
