// Stand-in for Google Play services: connection result codes (connecting never fails here, so only SUCCESS is used).
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
