/*
 * Drives the bus trip planner and saved trips. Planning starts either from home's source and
 * destination fields or from trip preferences written by openPlanner, and leads to
 * TripFragmentBaseActivity. Its TripMapFragment lists options, puts markers and a polyline on a
 * GoogleMap, and lists the stops of the chosen option. The trip field holds the activity under
 * test. fragment, waitForOptions, savedList, map and stopNames all read from it, so a test must
 * set it before calling any of them.
 */
package com.renvanix.onedelhi;

import static com.renvanix.onedelhi.AppTestSupport.closeScreens;
import static com.renvanix.onedelhi.AppTestSupport.launch;
import static com.renvanix.onedelhi.AppTestSupport.pick;
import static com.renvanix.onedelhi.AppTestSupport.text;
import static com.renvanix.onedelhi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renvanix.onedelhi.activities.home.HomeActivity;
import com.renvanix.onedelhi.activities.nextbus.SavedTripsFragment;
import com.renvanix.onedelhi.activities.nextbus.TripFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.TripMapFragment;
import com.renvanix.onedelhi.adapter.TripPlannerRouteListRecycleView;
import com.renvanix.onedelhi.database.DbHelper;
import com.renvanix.onedelhi.dto.TripPlannerRouteStopDetails;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8 bus trip planner and J9 saved trips, against the stand-in server's network. */
@RunWith(RobolectricTestRunner.class)
public class TripPlannerTest {

    /**
     * Set by a test or by openPlanner; the helpers dereference it without a null check.
     */
    private TripFragmentBaseActivity trip;

    @Before
    public void setUp() {
        AppTestSupport.device(AppTestSupport.LAT, AppTestSupport.LON);
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    @Test
    public void homeFieldsOpenThePlannerWhichListsOptionsAndAnOptionsStops() {
        HomeActivity home = launch(HomeActivity.class, null).get();
        AutoCompleteTextView origin = home.findViewById(R.id.auto_complete_source);
        AutoCompleteTextView destination = home.findViewById(R.id.auto_complete_destination);
        // The origin field is first filled with the address of the GPS fix.
        waitUntil("origin address", () -> origin.getText().length() > 0);
        // Picking the destination opens the planner, whose intent is read next.
        pick(origin, "Kashmere");
        pick(destination, "Daryaganj");

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TripFragmentBaseActivity.class.getName(), next.getComponent().getClassName());
        trip = Robolectric.buildActivity(TripFragmentBaseActivity.class, next).setup().get();
        ListView options = waitForOptions();

        // The quickest option is route 181 from the stop at the origin.
        View row = options.getChildAt(0);
        assertEquals("181UP", text(row, R.id.routeNameBold));
        assertEquals("181", text(row.findViewById(R.id.hop1), R.id.hopRouteName));
        assertTrue(text(row, R.id.arrivingAtTV).endsWith(" at Kashmere Gate ISBT"));
        assertTrue(text(row, R.id.fareTxtV).startsWith("Rs "));
        assertTrue(text(row, R.id.distTxtV).endsWith(" km"));
        assertTrue(text(row, R.id.timeTxtV).endsWith(" min"));
        assertEquals("Kashmere Gate ISBT", text(fragment().getView(), R.id.tv_from));
        assertEquals("Daryaganj", text(fragment().getView(), R.id.tv_to));
        // Markers in order: origin, destination, then the boarding stop. The fourth title is not
        // fixed here; after the option is clicked it must be the option's second stop name.
        List<String> titles = titles(map());
        assertEquals(Arrays.asList("Kashmere Gate ISBT", "Daryaganj", "Kashmere Gate ISBT"), titles.subList(0, 3));
        assertEquals(4, titles.size());
        // The first polyline has four points.
        assertEquals(4, map().getPolylines().get(0).getPoints().size());

        // Clicking option 0 fills list_trip_stops with that option's stops.
        options.performItemClick(row, 0, 0);
        assertEquals(Arrays.asList("Kashmere Gate ISBT", titles.get(3)), stopNames());
    }

    @Test
    public void aTripIsSavedListedReopenedAndDeleted() {
        // Writes the trip to preferences and builds the planner without an intent.
        openPlanner("Janpath", "28.6256", "77.2189", "Red Fort", "28.6559", "77.2387");
        waitForOptions();
        trip.findViewById(R.id.btn_save_trip).performClick();
        assertEquals("Trip saved", ShadowToast.getTextOfLatestToast());
        trip.findViewById(R.id.btn_saved_trips).performClick();
        ListView saved = savedList();
        assertEquals("Janpath", text(saved.getChildAt(0), R.id.text_route_origin));
        assertEquals("Red Fort", text(saved.getChildAt(0), R.id.text_route_destination));

        // Reopening a saved trip plans it again; it is not stored a second time.
        AppUtil.saveStringValueInPrefrence(trip, "PREF_TRIP_DEST_TEXT", "");
        saved.getChildAt(0).findViewById(R.id.headerLayout).performClick();
        waitForOptions();
        assertEquals("Red Fort", text(fragment().getView(), R.id.tv_to));
        trip.findViewById(R.id.btn_save_trip).performClick();
        assertEquals("This trip is already saved", ShadowToast.getTextOfLatestToast());

        trip.findViewById(R.id.btn_saved_trips).performClick();
        // Delete asks for confirmation first, so nothing is removed until the positive button is
        // pressed.
        savedList().getChildAt(0).findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirmation posted, so the database and the list are checked after
        // the delete.
        shadowOf(Looper.getMainLooper()).idle();
        // The trip is gone from the database and from the list's adapter.
        assertEquals(0, new DbHelper(trip).getFavoriteTripList().size());
        assertEquals(0, savedList().getAdapter().getCount());
    }

    @Test
    public void aWalkOnlyTripShowsTheWalkAndNoBusStops() {
        openPlanner("Connaught Place", "28.6331", "77.2187", "Janpath", "28.6256", "77.2189");
        View row = waitForOptions().getChildAt(0);
        // A walk-only option is shown as Walk, with no route name on its hop.
        assertEquals("Walk", text(row, R.id.routeNameBold));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.hop1).findViewById(R.id.hopRouteName).getVisibility());
        assertTrue(text(row.findViewById(R.id.hop1), R.id.walkTimeStart).endsWith(" min"));
        // Only the origin and destination markers are drawn.
        assertEquals("[Connaught Place, Janpath]", titles(map()).toString());

        ((ListView) trip.findViewById(R.id.list_trip_options)).performItemClick(row, 0, 0);
        // A walk-only option lists no bus stop names, but the stops list still shows the origin.
        assertEquals(Collections.emptyList(), stopNames());
        assertEquals("Connaught Place", text(trip.findViewById(R.id.list_trip_stops), R.id.originPoint));
    }

    @Test
    public void noRouteFoundIsTold() {
        // Places with no bus route between them give an alert and an empty options list.
        openPlanner("Far away", "28.4000", "77.0000", "Further away", "28.4500", "77.0500");
        waitUntil("the no-route alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("No bus route found between these places", message.getText().toString());
        assertEquals(0, ((ListView) trip.findViewById(R.id.list_trip_options)).getAdapter().getCount());
    }

    @Test
    public void aRecycledStopRowWithNoRouteChangeShowsNoRoute() {
        ArrayList<TripPlannerRouteStopDetails> stops = new ArrayList<>();
        for (String route : new String[]{"181", "522", ""}) {
            TripPlannerRouteStopDetails stop = new TripPlannerRouteStopDetails();
            // The empty route is given routeChange 0, and the other two get 1.
            stop.setRouteChange(route.isEmpty() ? "0" : "1");
            stop.setRouteDisplayName(route);
            stops.add(stop);
        }
        TripPlannerRouteListRecycleView adapter = new TripPlannerRouteListRecycleView(
                RuntimeEnvironment.getApplication(), stops, new HashMap<>(), "", "", null);
        // A new row for position 1 shows 522.
        View row = adapter.getGroupView(1, false, null, null);
        assertEquals("522", text(row, R.id.routeNameBold));
        // That same row is passed back as convertView for position 2, so the adapter must clear
        // 522 and hide the bus icon rather than keep the old values.
        row = adapter.getGroupView(2, false, row, null);
        assertEquals("", text(row, R.id.routeNameBold));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.bus_icon).getVisibility());
    }

    /**
     * The six preferences are written before the activity is set up, so the planner reads its
     * places from them; coordinates are stored as strings.
     */
    private void openPlanner(String origin, String oLat, String oLon, String dest, String dLat, String dLon) {
        Context app = RuntimeEnvironment.getApplication();
        String[][] prefs = {{"PREF_TRIP_ORIGIN_TEXT", origin}, {"PREF_TRIP_ORIGIN_LAT", oLat}, {"PREF_TRIP_ORIGIN_LON", oLon},
                {"PREF_TRIP_DEST_TEXT", dest}, {"PREF_TRIP_DEST_LAT", dLat}, {"PREF_TRIP_DEST_LON", dLon}};
        for (String[] pref : prefs) {
            AppUtil.saveStringValueInPrefrence(app, pref[0], pref[1]);
        }
        trip = Robolectric.buildActivity(TripFragmentBaseActivity.class).setup().get();
    }

    private ListView waitForOptions() {
        // The null checks run in order, so the condition stays false while the fragment is not yet
        // added or its view not yet created, and it becomes true once an options row exists.
        waitUntil("trip options", () -> fragment() != null && fragment().getView() != null
                && ((ListView) fragment().getView().findViewById(R.id.list_trip_options)).getChildCount() > 0);
        return fragment().getView().findViewById(R.id.list_trip_options);
    }

    private ListView savedList() {
        // Waits for the fragment with that tag and for its list to become visible.
        waitUntil("saved trips", () -> trip.getSupportFragmentManager().findFragmentByTag("SavedTripsFragment") != null
                && ((ListView) trip.findViewById(R.id.list_trip_favorites)).getVisibility() == View.VISIBLE);
        Fragment saved = trip.getSupportFragmentManager().findFragmentByTag("SavedTripsFragment");
        assertTrue(saved instanceof SavedTripsFragment);
        ListView list = saved.getView().findViewById(R.id.list_trip_favorites);
        // Measuring with 0, which is an unspecified spec, and laying out at 480×800 makes the
        // ListView create its row views, so getChildAt returns rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private TripMapFragment fragment() {
        // Returns null while no fragment with that tag has been added.
        return (TripMapFragment) trip.getSupportFragmentManager().findFragmentByTag("TripMapFragment");
    }

    private GoogleMap map() {
        // The one-element array lets the callback store the map.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) fragment().getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling the main looper runs getMapAsync's callback; if it has not run, the assert below
        // fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(map[0]);
        return map[0];
    }

    private List<String> stopNames() {
        RecyclerView stops = trip.findViewById(R.id.list_trip_stops);
        stops.measure(0, 0);
        // The 1600-high layout gives room for every stop row to be created.
        stops.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < stops.getChildCount(); i++) {
            TextView name = stops.getChildAt(i).findViewById(R.id.txt_bus_stop_name);
            // Rows without a stop-name view are skipped, so a walk-only trip gives an empty list.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Collects the marker titles in the order getMarkers returns them.
     */
    private static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }
}
