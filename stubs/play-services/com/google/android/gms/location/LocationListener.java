// Stand-in for Google Play services location: receives the fixes the fused location API hands on.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
