/*
 * Supplies the device position both once and as it changes. The constructor calls getLocation at
 * once: it checks which providers are on, registers this object for updates and fills latitude and
 * longitude from a last known fix. Later fixes arrive through onLocationChanged and overwrite
 * them. Callers read canGetLocation and the coordinates, may call showSettingsAlert when no
 * provider is on, and call stopUsingGPS to unregister; until then the LocationManager keeps
 * calling back.
 */
package com.roomorama.caldroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Device position from Android's LocationManager, network provider first, then GPS. The caller
 * checks the location permission before creating it.
 */
public class GPSTracker implements LocationListener {

    /**
     * Passed to requestLocationUpdates as the minimum distance in metres between updates; the next
     * constant is the minimum interval, 1000 × 60 = 60000 ms.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // metres
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60; // 1 minute

    private final Context mContext;
    /**
     * Public, and also exposed through canGetLocation(); getLocation sets it to true when either
     * provider is on.
     */
    public boolean canGetLocation = false;
    private Location location;
    /**
     * Both read 0.0 until a fix has been seen, and in that case getLocation returns null.
     */
    private double latitude;
    private double longitude;
    private LocationManager locationManager;

    public GPSTracker(Context context) {
        mContext = context;
        // Because this runs in the constructor, creating the tracker already registers for updates
        // when a provider is on.
        getLocation();
    }

    /**
     * canGetLocation is true when the network or GPS provider is on. The last known position of
     * the first provider that has one is taken, and updates are requested from it.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (isGPSEnabled || isNetworkEnabled) {
            canGetLocation = true;
            // The network provider is tried first; if it has a last known fix, GPS is not
            // registered in this call.
            if (isNetworkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // GPS is used only when the network gave no fix, either because the network provider
            // is off or because its last known location was null. In the second case both
            // providers end up registered.
            if (isGPSEnabled && location == null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            // With no cached fix, the coordinates keep their earlier values and null is returned;
            // a later onLocationChanged fills them in.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
        return location;
    }

    public void stopUsingGPS() {
        // A single call removes the updates from both providers, since both were registered with
        // this same listener.
        locationManager.removeUpdates(this);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * Offers to open the location settings.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only this button opens the system location settings. Coming back from the
                // settings does not run getLocation again.
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        // Each update replaces the location and both coordinates together.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    /**
     * The remaining callbacks are required by LocationListener and do nothing here.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
