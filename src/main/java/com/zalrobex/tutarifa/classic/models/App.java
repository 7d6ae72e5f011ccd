/*
 * Represents an installed app by display name and package name, built mainly from CustomFreeApp
 * entries through a validating Builder. Equality and hashing use both package and name, and the
 * class doubles as a Comparator that sorts apps by locale-aware name ignoring case and accents.
 * The selected flag is per-instance UI state and does not affect equality.
 */
package com.zalrobex.tutarifa.classic.models;

import android.text.TextUtils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class App implements Comparator<App> {

    @Deprecated
    private int img;
    private String name;
    private String pathPackage;
    private boolean selected;

    public App() {
    }

    @Deprecated
    public App(int img, String name, String pathPackage) {
        this.img = img;
        this.name = name;
        this.pathPackage = pathPackage;
    }

    /**
     * Converts each free app in list order. Builder.build throws on an empty name or package,
     * which aborts the whole conversion with no partial result.
     */
    public static List<App> parseFromFreeApp(List<CustomFreeApp> apps) {
        List<App> customApps = new ArrayList<>();

        for (CustomFreeApp app : apps) {
            App customApp = new App.Builder(app).build();
            customApps.add(customApp);
        }

        return customApps;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof App)) {
            return false;
        }
        App other = (App) o;
        // Two apps are equal only when both package and name match; hashCode combines the same two
        // fields, so the equals/hashCode contract holds.
        return this.pathPackage.equals(other.pathPackage) && this.name.equals(other.name);
    }

    @Override
    public int hashCode() {
        int result = pathPackage != null ? pathPackage.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        return result;
    }

    public int getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return pathPackage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Uses the default-locale Collator at PRIMARY strength, so only base letters matter: "Árbol"
     * and "arbol" compare as 0. A new Collator is fetched on each call.
     */
    @Override
    public int compare(App lhs, App rhs) {
        Collator collator = Collator.getInstance();
        collator.setStrength(Collator.PRIMARY);
        return collator.compare(lhs.getName(), rhs.getName());
    }

    /**
     * Sets only name and package; img stays 0 and selected stays false.
     */
    public App(Builder builder) {
        this.name = builder.name;
        this.pathPackage = builder.packageName;
    }

    public static class Builder implements IBuilder<App> {

        private final String name;
        private final String packageName;

        public Builder(String name, String packageName) {
            this.name = name;
            this.packageName = packageName;
        }

        public Builder(CustomFreeApp app) {
            this.name = app.getName();
            this.packageName = app.getPackageName();
        }

        @Override
        public App build() {
            // TextUtils.isEmpty treats both null and "" as empty, so either one is rejected.
            if (TextUtils.isEmpty(this.name)) {
                throw new IllegalArgumentException("App name is empty");
            }
            if (TextUtils.isEmpty(this.packageName)) {
                throw new IllegalArgumentException("App package name is empty");
            }
            return new App(this);
        }
    }

}
