/*
 * Runs the app from its launcher entry under Robolectric and prints what the home screen shows. It
 * prepares the device and backend, builds SplashActivity from a launcher intent, and waits for the
 * splash to start another activity. It builds HomeActivity from that intent and waits until the
 * map has markers, the source field has text and the weather panel is visible. It then prints the
 * shown texts and each marker's title, snippet and position. Nothing is asserted beyond those
 * waits; if one times out in waitUntil, the run fails.
 */
package com.renvanix.onedelhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renvanix.onedelhi.activities.SplashActivity;
import com.renvanix.onedelhi.activities.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): run only by `mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`.
 * Launches the splash as the launcher does and prints what the home screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Device state and the server are set up before any screen is created.
        AppTestSupport.device(AppTestSupport.LAT, AppTestSupport.LON);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.renvanix.onedelhi", SplashActivity.class.getName());
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // peekNextStartedActivity leaves the intent queued. getNextStartedActivity below then
        // takes it to build home.
        AppTestSupport.waitUntil("the splash to open home", () -> shadowOf(splash).peekNextStartedActivity() != null);

        // Robolectric does not start activities on its own, so home is built here from the intent
        // the splash sent.
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // A one-element array lets the map callback's lambda store its result. The map arrives
        // only once the main looper runs, which waitUntil does on each poll.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // All three conditions must hold at the same poll. Otherwise waitUntil keeps idling and
        // retrying until its 60-second deadline.
        AppTestSupport.waitUntil("the server's answers on home", () -> map[0] != null && !map[0].getMarkers().isEmpty()
                && ((TextView) home.findViewById(R.id.auto_complete_source)).length() > 0
                && home.findViewById(R.id.rel_weather).getVisibility() == View.VISIBLE);

        System.out.println("HomeActivity shows:");
        System.out.print(texts(home.getWindow().getDecorView()));
        System.out.println("Markers on the map:");
        for (Marker m : map[0].getMarkers()) {
            System.out.println("  " + m.getTitle() + " | " + m.getSnippet() + " | " + m.getPosition().latitude + ", " + m.getPosition().longitude);
        }
    }

    /** The shown TextViews' and Buttons' non-empty texts under a view, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // isShown is false if this view or any ancestor is not visible, so a hidden group adds
        // nothing even when its children are VISIBLE.
        if (!view.isShown()) return "";
        // Buttons are TextViews, so their labels are printed too. Newlines become spaces so each
        // view takes exactly one output line.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so the printout follows the
            // layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
