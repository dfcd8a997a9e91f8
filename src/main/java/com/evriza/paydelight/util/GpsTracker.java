/*
 * Takes a one-time snapshot of the device's last known location when constructed, trying the GPS
 * provider first and then the network provider, and exposes its coordinates. The location is never
 * refreshed, so a new tracker is needed to see a later fix. showSettingsAlert lets the user jump
 * to the system location settings when no fix is available.
 */
package com.evriza.paydelight.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * The device's last known location, from GPS or else the network. With none known (or no
 * permission), canGetLocation() is false.
 */
public class GpsTracker {
    private final Context mContext;
    private Location location;

    public GpsTracker(Context context) {
        mContext = context;
        // Only fine location permission is checked; without it no provider is queried and location
        // stays null.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // Call only after canGetLocation() returns true, since location is null otherwise.
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("Location is not available. Do you want to open the location settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Started from the stored context, the same one the dialog was built on.
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
