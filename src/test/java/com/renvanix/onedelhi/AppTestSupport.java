package com.renvanix.onedelhi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.BackendServer;

/** What the tests and the start share: the stand-in server, a device with a position, waiting for the app, and reading its screens. */
public final class AppTestSupport {
    /** A point in the middle of the stand-in server's network (near Connaught Place). */
    public static final double LAT = 28.6330, LON = 77.2190;

    /**
     * Static, so it collects screens across calls until closeScreens empties it.
     */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    private AppTestSupport() {
    }

    /** Builds a screen through to resumed; closeScreens() ends it after the test. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, postCreate, resume and visible.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        launched.add(c);
        return c;
    }

    /** Ends the screens launch() built, so that no refresh timer of theirs runs on into a later test. */
    public static void closeScreens() {
        // Each controller goes through pause, stop, destroy in that order. The list is then
        // cleared, so a second call does nothing.
        for (ActivityController<?> c : launched) c.pause().stop().destroy();
        launched.clear();
    }

    /** Starts the server and makes the device one that is online and has an id, location permission and a GPS fix. */
    public static Application device(double lat, double lon) {
        // The server is started before any screen exists, so the first requests find it listening.
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // A fixed, non-empty id, so every run presents the same device.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The app counts only networks named WIFI or MOBILE; Robolectric's have no names.
        ShadowConnectivityManager networks = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            // The type name is set by reflection because NetworkInfo has no public setter for it.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            networks.setNetworkInfo(type, info);
        }
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // 5 m accuracy and the current time make the simulated fix look like a fresh GPS reading.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
        return app;
    }

    /** Runs the main looper until the condition holds; network replies arrive on background threads. */
    public static void waitUntil(String what, Callable<Boolean> condition) {
        // The wait is capped at 60 s. On timeout, the last exception the condition threw becomes
        // the cause, which shows why it never held.
        long deadline = System.currentTimeMillis() + 60000;
        Exception last = null;
        while (System.currentTimeMillis() < deadline) {
            // The main looper is idled every round, so callbacks posted from network threads run
            // before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                // A condition that throws counts as not yet true, for example when a view is not
                // there yet.
                last = e;
            }
            try {
                // A 20 ms pause lets the background threads progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what, last);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The fragment shown in a screen's main container. */
    public static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /** Touches the field, types and picks the first suggestion from its drop-down. */
    public static void pick(AutoCompleteTextView field, String typed) {
        // A down event at (1,1) before focus and text, in the order a user's tap would come.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        field.requestFocus();
        field.setText(typed);
        // Suggestions can arrive after the text is set, so the wait is on the adapter's count.
        waitUntil("suggestions for " + typed, () -> field.getAdapter().getCount() > 0);
        field.showDropDown();
        // Lets the drop-down's posted work run before the pick.
        shadowOf(Looper.getMainLooper()).idle();
        // CompletionInfo(0, 0, null) commits the item at position 0, the first suggestion.
        field.onCommitCompletion(new CompletionInfo(0, 0, null));
    }
}
