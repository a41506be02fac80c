// Stand-in for Google Play services location: hands on the fixes of Android's own LocationManager (GPS provider).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /** The GPS provider's last known fix, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        // Only GPS is asked, unlike the real fused provider.
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Forwards every GPS-provider fix to the listener on the main looper, and the last known fix (if any)
     * soon after the request. A second request with the same listener replaces the first.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
        checkConnected(client);
        removeLocationUpdates(client, listener);
        final LocationManager locationManager = locationManager(client);
        final Map<LocationListener, android.location.LocationListener> updates = client.getLocationUpdates();
        final android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (updates.get(listener) == this) {
                    listener.onLocationChanged(location);
                }
            }
        };
        updates.put(listener, forwarder);
        // The request is ignored: every GPS fix is handed on, not paced by its interval or
        // priority as in the real API.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, forwarder, Looper.getMainLooper());
        final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    forwarder.onLocationChanged(last);
                }
            });
        }
        return new PendingResult<>(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        checkConnected(client);
        android.location.LocationListener forwarder = client.getLocationUpdates().remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
        return new PendingResult<>(new Status(0));
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** As the real API: calls on a client that is not connected are refused. */
    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }
}
