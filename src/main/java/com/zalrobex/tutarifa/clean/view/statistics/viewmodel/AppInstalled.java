/*
 * Holds an installed app's name, package name and icon for the statistics screens, plus a
 * selection flag that callers can change. Instances come from the nested Builder. Its build call
 * creates the object first, then rejects it if the package name is null or empty. The flag starts
 * false and changes only through updateSelectedStatus.
 */
package com.zalrobex.tutarifa.clean.view.statistics.viewmodel;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalrobex.tutarifa.classic.models.IBuilder;

public class AppInstalled implements StatisticsApp {

    private String name;
    private String packageName;
    private Drawable icon;
    /**
     * Not taken from the builder, so every new instance starts unselected.
     */
    private boolean selected;

    public AppInstalled(Builder builder) {
        this.name = builder.name;
        this.packageName = builder.packageName;
        this.icon = builder.icon;
        this.selected = false;
    }


    @Override
    public Drawable getAppIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void updateSelectedStatus(boolean selected) {
        this.selected = selected;
    }

    /**
     * Name and package name are required by the constructor, and the icon is optional and stays
     * null unless setAppIcon is called.
     */
    public static class Builder implements IBuilder<AppInstalled> {

        private String name;
        private String packageName;
        private Drawable icon;

        public Builder(String name, String packageName) {
            this.name = name;
            this.packageName = packageName;
        }

        public Builder setAppIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public AppInstalled build() {
            AppInstalled app = new AppInstalled(this);

            // The check runs on the built object, so a null or empty package name fails here
            // rather than in the constructor; TextUtils.isEmpty treats null and "" alike.
            if (TextUtils.isEmpty(app.getPackageName())) {
                throw new IllegalArgumentException("StatisticsAppUsage must be contain a package name");
            }

            return app;
        }
    }
}
