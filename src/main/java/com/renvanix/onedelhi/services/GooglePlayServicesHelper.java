/*
 * Runs as a started Android service that follows the device through the fused location provider of
 * Google Play services and republishes each fix. onStartCommand configures locationRequest and
 * connects googleApiClient. The onConnected callback checks location permission and registers this
 * service as the listener, after which onLocationChanged passes each non-null fix to
 * sendMessageToUI. That method saves the coordinates in shared preferences and sends them as a
 * local broadcast with string extras. PREF_GPS_STATUS becomes "true" when a fix or last known
 * location exists and "false" when onConnected finds the client not connected; onDestroy
 * unregisters and disconnects.
 */
package com.renvanix.onedelhi.services;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.LogManager;

public class GooglePlayServicesHelper extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = GooglePlayServicesHelper.class.getSimpleName();

    /**
     * Action for the local broadcast; receivers registered with LocalBroadcastManager filter on it
     * and read EXTRA_LATITUDE and EXTRA_LONGITUDE as strings, not doubles.
     */
    public static final String ACTION_LOCATION_BROADCAST = GooglePlayServicesHelper.class.getName()
            + "LocationBroadcast";
    public static final String EXTRA_LATITUDE = "extra_latitude";
    public static final String EXTRA_LONGITUDE = "extra_longitude";
    /**
     * Stays null until the first onStartCommand, which is why onDestroy checks for null before
     * using it.
     */
    GoogleApiClient googleApiClient;
    LocationRequest locationRequest;

    public GooglePlayServicesHelper() {
        // Created with the service but only given its interval and priority in onStartCommand,
        // before connect.
        locationRequest = new LocationRequest();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start command builds the client; later ones reuse it, so onDestroy disconnects
        // the one client that holds the updates.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        // LocationRequest takes milliseconds: a fix is requested every 30 s, but updates may
        // arrive as often as every 1 s when other requests on the device produce them.
        locationRequest.setInterval(AppConstant.LOCATION_INTERVAL);
        locationRequest.setFastestInterval(AppConstant.FASTEST_LOCATION_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Called on every start command; registration for updates happens later, in onConnected.
        googleApiClient.connect();
        // START_STICKY lets the system recreate the service after killing it, possibly with a null
        // intent, which is harmless because the intent is not read.
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnected(Bundle bundle) {

        // Updates are requested if either fine or coarse permission is granted; with neither, it
        // returns without requesting updates and leaves PREF_GPS_STATUS unchanged.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "== Error On onConnected() Permission not granted");
            return;
        }
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            Log.d(TAG, "Connected to Google API");
            // The last known location is only used to set the status flag; it is not broadcast,
            // and a null result leaves the flag as it was.
            Location localtion = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (localtion != null) {
                AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS, "true");
            }
        } else {
            // Status "false" is written only on this path, when the callback runs while the client
            // is not connected.
            AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS, "false");
            LogManager.printLog("Gps connected ___", "Gps off");
        }
    }

    /**
     * Called when the client is temporarily in a disconnected state.
     * This can happen if there is a problem with the remote service (e.g. the Google Play services process
     * crashed) or the client has been disconnected by the user (e.g. Google Play services was updated in the Play Store).
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "Connection suspended");
    }

    /**
     * Called whenever the device location changes
     */
    @Override
    public void onLocationChanged(Location location) {
        LogManager.printLog(TAG, "Location changed");
        if (location != null) {
            LogManager.printLog(TAG, "== location != null");
            // Each non-null fix marks the status "true" before the coordinates go out.
            AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS, "true");

            // Sending current geolocation info using a local broadcast
            sendMessageToUI(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    private void sendMessageToUI(String lat, String lng) {
        Log.d(TAG, "Sending info...");
        // The pair is saved unless both strings are "0.0": lat "28.6" with lng "0.0" is saved,
        // "0.0" with "0.0" is not; the broadcast below is sent in every case.
        if (!lat.equals("0.0") || !lng.equals("0.0")) {
            AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LAT, lat);
            AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LON, lng);
            LogManager.printLog("GPS service running", "Saved Lat " + lat + ", " + lng);
        }
        LogManager.printLog("GPS service running", " Lat " + lat + ", " + lng);
        Intent intent = new Intent(ACTION_LOCATION_BROADCAST);
        intent.putExtra(EXTRA_LATITUDE, lat);
        intent.putExtra(EXTRA_LONGITUDE, lng);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Trigerred when any error occurs while communicating with Google play services.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs; no retry is made, so updates start again only when a later onStartCommand
        // calls connect.
        LogManager.printLog(TAG, "Failed to connect to Google API");
    }


    /**
     * Removes the location updates and disconnects when the service is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (googleApiClient != null) {
            // Removing updates requires a connected client, so removal and disconnect run together
            // only in that state.
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
                googleApiClient.disconnect();
            }

        }
        LogManager.printLog("GPS service  stop", "");
    }

}
