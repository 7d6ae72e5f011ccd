/*
 * Reads the device's last known location from the Android LocationManager and wraps it as a
 * WrappedLocation for the LocationDataSource contract. Each getter first checks the matching
 * runtime permission. It returns null when that permission is denied or no cached fix exists, and
 * never asks for a fresh fix.
 */
package com.zalrobex.weplansdk.repository.data.location.datasource;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

public class LocationManagerDataSource implements LocationDataSource<WrappedLocation> {

    private Context context;

    public LocationManagerDataSource(Context context) {
        this.context = context;
    }

    @Override
    public WrappedLocation getFusedLastLocation() {
        Location location = null;
        // The passive provider is queried only when ACCESS_FINE_LOCATION is granted; it hands back
        // the last fix any provider produced without starting one itself.
        if(hasFusedLocationPermission()) {
            location = ((LocationManager)context.getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        if(location != null) {
            return new WrappedLocation(location);
        }
        return null;
    }

    @Override
    public WrappedLocation getNetworkLastLocation() {
        Location location = null;
        LocationManager locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Needs ACCESS_COARSE_LOCATION; the null check covers a device with no location service,
        // which yields null just like a denied permission.
        if(hasNetworkLocationPermission() && locationManager != null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if(location != null) {
            return new WrappedLocation(location);
        }
        return null;
    }

    @Override
    public boolean hasFusedLocationPermission() {
        int result = ActivityCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean hasNetworkLocationPermission() {
        int result = ActivityCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean isAvailable() {
        // Reported available unconditionally; callers still get null from the getters when the
        // permission or a cached fix is missing.
        return true;
    }
}
