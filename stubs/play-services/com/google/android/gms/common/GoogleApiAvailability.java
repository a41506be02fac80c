// Stand-in for Google Play services: the stand-ins are always present, so availability is SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private GoogleApiAvailability() {
    }

    public static GoogleApiAvailability getInstance() {
        return new GoogleApiAvailability();
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS; the real check can report missing or outdated services.
        return ConnectionResult.SUCCESS;
    }

    /** No error code here can be resolved by the user (only SUCCESS is ever returned). */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** As the real one for a code that is not resolvable: no dialog. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
