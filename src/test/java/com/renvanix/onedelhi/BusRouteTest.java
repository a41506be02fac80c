/*
 * Drives the bus stop screen, the route screen and their saved-favourite lists end to end under
 * Robolectric, against the backend started by device(). Every activity is built through start(),
 * which records its controller so tearDown can run it down; setUp empties both favourite tables so
 * stars and list counts begin at zero. Screens are read through the helpers. rows() flattens each
 * RecyclerView row's visible texts into one "|"-joined string after forcing a layout, and
 * indexOf() matches those strings by regex. map() fetches a fragment's GoogleMap at once by idling
 * the main looper. Network results are awaited with waitUntil.
 */
package com.renvanix.onedelhi;

import static com.renvanix.onedelhi.AppTestSupport.LAT;
import static com.renvanix.onedelhi.AppTestSupport.LON;
import static com.renvanix.onedelhi.AppTestSupport.device;
import static com.renvanix.onedelhi.AppTestSupport.shown;
import static com.renvanix.onedelhi.AppTestSupport.text;
import static com.renvanix.onedelhi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.renvanix.onedelhi.activities.RegistrationFragment;
import com.renvanix.onedelhi.activities.home.HomeActivity;
import com.renvanix.onedelhi.activities.nextbus.BusStopFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.RouteFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.SavedBusStopsFragment;
import com.renvanix.onedelhi.activities.nextbus.SavedRouteFragment;
import com.renvanix.onedelhi.database.DbHelper;
import com.renvanix.onedelhi.dto.FavoriteData;
import com.renvanix.onedelhi.dto.FavoriteRouteData;
import com.renvanix.onedelhi.services.GooglePlayServicesHelper;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J6 bus stop screen, J7 route screen, J10 saved bus stops, J11 saved routes. */
@RunWith(RobolectricTestRunner.class)
public class BusRouteTest {
    /**
     * Matches a scheduled-time cell such as "STA 09:40". It is escaped for use inside the row
     * regexes, for example "729\|STA 09:40\|Kashmere Gate ISBT\|...".
     */
    private static final String STA = "STA \\d\\d:\\d\\d";
    private Application app;
    /**
     * Controllers of the activities this test built. A test may remove one to end that screen
     * itself before tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // device() runs first so the server, network state, permissions and GPS fix are in place
        // before the database or any screen is touched.
        app = device(LAT, LON);
        // The app keeps one database helper per process; start every test with no favourites.
        DbHelper db = new DbHelper(app);
        db.deleteTableRowData("TABLE_FAVORITE_LIST", "");
        db.deleteTableRowData("TABLE_FAVORITE_ROUTE_LIST", "");
    }

    @After
    public void tearDown() {
        // Each recorded screen is paused, stopped and destroyed, so its receivers and timers do
        // not reach the next test.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /**
     * Goes from home's bus stop button to the nearest stop, checks its marker and both row kinds,
     * then opens the route of a red-bus row.
     */
    @Test
    public void busStopButtonShowsNearestStopEtasAndARowOpensItsRoute() {
        Activity home = start(HomeActivity.class, null);
        // Home stores its position fix in PREF_CURRENT_LAT. Waiting for it to be non-empty means
        // the bus stop screen starts with a known position.
        waitUntil("a GPS fix on home", () -> !AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_CURRENT_LAT).isEmpty());
        home.findViewById(R.id.btn_bus_stop).performClick();
        // The click only queues an intent, and the activity is built here from it.
        FragmentActivity stop = start(BusStopFragmentBaseActivity.class, shadowOf(home).getNextStartedActivity());
        waitUntil("the nearest stop's ETAs", () -> rows(stop).size() > 0);

        assertEquals("Connaught Place", text(stop, R.id.txt_bus_stop_name));
        // The first marker is expected to be the stop picked for the device's position, with its
        // info window already open.
        Marker nearest = map(stop, "BusStopFragment").getMarkers().get(0);
        assertEquals("Connaught Place", nearest.getTitle());
        assertTrue(nearest.isInfoWindowShown());
        // type 4 (green) with frequency data, type 2 (red) with scheduled times
        assertTrue(rows(stop).toString(), indexOf(rows(stop), "429\\|Frequency 18 min\\|Pragati Maidan\\|.*") >= 0);
        // The index of the first route-729 row with a scheduled time is kept so that very row can
        // be tapped below.
        int red = indexOf(rows(stop), "729\\|" + STA + "\\|.*");
        assertTrue(rows(stop).toString(), red >= 0);

        // rowView lays the list out first, because findViewByPosition returns only rows that have
        // views.
        rowView(stop, red).performClick();
        FragmentActivity route = start(RouteFragmentBaseActivity.class, shadowOf(stop).getNextStartedActivity());
        waitUntil("the route", () -> text(route, R.id.tv_from).length() > 0);
        // The route screen opened from the row arrives with its route number already filled in.
        assertEquals("729", text(route, R.id.auto_complete_route_no));
        assertTrue(rows(route).size() > 0);
    }

    /**
     * Covers three ways to change the stop: a searched place, a dragged map and a tapped stop
     * marker. Each shows ETAs in the form for its bus type.
     */
    @Test
    public void placeSearchDragAndMapStopShowEtaTextPerBusType() {
        FragmentActivity stop = busStopScreen();
        AutoCompleteTextView box = stop.findViewById(R.id.autoCompleteBusStop);
        // The search box first shows the current position's address, starting with "Near". The
        // test waits for that before typing over it.
        waitUntil("the address", () -> box.getText().toString().startsWith("Near"));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.setText("Kashmere");
        waitUntil("suggestions", () -> box.getAdapter().getCount() > 0);
        assertEquals("Kashmere Gate ISBT", box.getAdapter().getItem(0));
        // The item listener is called directly for position 0, standing in for a tap on the first
        // suggestion. The null parent and view are accepted here, so the listener reads only the
        // position.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitUntil("the searched stop", () -> text(stop, R.id.txt_bus_stop_name).equals("Kashmere Gate ISBT"));
        // type 8 (orange) at its terminal shows the scheduled time
        waitUntil("its ETAs", () -> indexOf(rows(stop), "181\\|" + STA + "\\|.*") >= 0);

        // the map is dragged to ITO, where route 181 passes: its live ETA
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        GoogleMap map = map(stop, "BusStopFragment");
        // Dragging moves the camera to ITO's coordinates. The screen then picks ITO as the stop,
        // where route 181 shows a live "ETA n min" rather than a scheduled time.
        map.dragTo(new LatLng(28.6286, 77.2411));
        waitUntil("ITO", () -> text(stop, R.id.txt_bus_stop_name).equals("ITO"));
        assertTrue(rows(stop).toString(), indexOf(rows(stop), "181\\|ETA \\d+ min\\|.*") >= 0);

        // a stop chosen on the map
        Marker mandi = null;
        // The Mandi House marker is found by title among all the map's markers.
        for (Marker m : map.getMarkers()) if ("Mandi House".equals(m.getTitle())) mandi = m;
        // Clicking the marker opens its info window, and clicking that window chooses the stop.
        map.clickMarker(mandi);
        map.clickInfoWindow(mandi);
        waitUntil("Mandi House", () -> text(stop, R.id.txt_bus_stop_name).equals("Mandi House"));
        waitUntil("its ETAs", () -> indexOf(rows(stop), "729\\|" + STA + "\\|Kashmere Gate ISBT\\|.*") >= 0);
    }

    /**
     * Opening the saved list and then recreating the activity must leave SavedBusStopsFragment in
     * the main container.
     */
    @Test
    public void recreatedBusStopScreenKeepsTheOpenSavedList() {
        busStopScreen();
        started.get(0).get().findViewById(R.id.btn_saved_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // started.get(0) is the bus stop screen because busStopScreen is the only start in this
        // test. recreate() destroys it and builds a new instance.
        assertTrue(shown((FragmentActivity) started.get(0).recreate().get()) instanceof SavedBusStopsFragment);
    }

    @Test
    public void closedBusStopScreenTakesNoMoreLocationFixes() {
        // The private mReceivers map of LocalBroadcastManager is read by reflection. Its size
        // counts registered receivers, so an equal count after destroy means the screen
        // unregistered what it added.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
        int before = receivers.size();
        busStopScreen();
        // remove(0) takes the controller out of the list, so tearDown does not destroy it a second
        // time.
        started.remove(0).pause().stop().destroy();
        assertEquals(before, receivers.size());
    }

    @Test
    public void busStopDrawerGoesHomeAndToReportAnIssue() {
        FragmentActivity stop = busStopScreen();
        stop.findViewById(R.id.navigationBtn).performClick();
        assertEquals(View.VISIBLE, stop.findViewById(R.id.drawer_layout).getVisibility());
        NavigationView nav = stop.findViewById(R.id.nav_view);
        // nav_home finishes the bus stop screen rather than staying on it, which isFinishing shows
        // straight away.
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        assertTrue(stop.isFinishing());
        // The same still-open instance handles the report-issue item and puts RegistrationFragment
        // into its main container.
        nav.getMenu().performIdentifierAction(R.id.nav_report_issue, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(stop) instanceof RegistrationFragment);
    }

    @Test
    public void favouriteStopIsSavedListedReopenedAndRemoved() {
        FragmentActivity stop = busStopScreen();
        CheckBox star = stop.findViewById(R.id.toggle_favorite);
        assertFalse(star.isChecked());
        // The star is a CheckBox. Clicking it checks it and saves the stop, as the single list row
        // below shows.
        star.performClick();
        assertTrue(star.isChecked());

        stop.findViewById(R.id.btn_saved_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = savedList(stop, SavedBusStopsFragment.class);
        assertEquals(1, list.getAdapter().getCount());
        // getView asks the adapter for row 0 with no recycled view, so the row is read without
        // laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Connaught Place", ((TextView) row.findViewById(R.id.txt)).getText().toString());

        // Tapping the row reopens the stop. Its name fills the search box and the star comes back
        // checked because the stop is in the favourites table.
        row.findViewById(R.id.rel_top).performClick();
        waitUntil("the saved stop", () -> rows(stop).size() > 0);
        assertEquals("Connaught Place", text(stop, R.id.autoCompleteBusStop));
        CheckBox reopenedStar = stop.findViewById(R.id.toggle_favorite);
        assertTrue(reopenedStar.isChecked());
        reopenedStar.performClick();
        assertFalse(reopenedStar.isChecked());
        // Un-starring removes the row from the table, which is checked through a separate
        // DbHelper.
        assertEquals(0, new DbHelper(app).getFavoriteLocationList().size());
    }

    @Test
    public void savedStopsShowMessageWhenEmptyAndDeleteRemovesOnlyItsRow() {
        FragmentActivity stop = busStopScreen();
        stop.findViewById(R.id.btn_saved_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the table empty, the saved-list button shows a toast instead of a list.
        assertEquals(app.getString(R.string.text_no_favorites), ShadowToast.getTextOfLatestToast());

        DbHelper db = new DbHelper(app);
        // Favourites are written straight to the database. Row 0 turns out to be ITO, the later
        // insert, because Janpath is what remains after row 0 is deleted.
        db.insertFavoriteListData(favourite("Janpath", "28.6256", "77.2189"));
        db.insertFavoriteListData(favourite("ITO", "28.6286", "77.2411"));
        stop.findViewById(R.id.btn_saved_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = savedList(stop, SavedBusStopsFragment.class);
        list.getAdapter().getView(0, null, list).findViewById(R.id.img_delete).performClick();
        // Delete asks for confirmation first. confirm() presses the dialog's positive button.
        confirm();
        // The list is read again from whatever fragment is shown after the deletion.
        ListView after = savedList(stop, SavedBusStopsFragment.class);
        assertEquals(1, after.getAdapter().getCount());
        assertEquals("Janpath", ((FavoriteData) after.getAdapter().getItem(0)).getFavoriteName());
        assertEquals(1, db.getFavoriteLocationList().size());
    }

    @Test
    public void routeButtonFindsARouteWithItsStopsAndBusesAndReversesIt() {
        Activity home = start(HomeActivity.class, null);
        waitUntil("a GPS fix on home", () -> !AppUtil.getStringValueFromPrefrence(app, AppConstant.PREF_CURRENT_LAT).isEmpty());
        home.findViewById(R.id.btn_bus_route).performClick();
        FragmentActivity route = start(RouteFragmentBaseActivity.class, shadowOf(home).getNextStartedActivity());
        // Typing "42" offers route 429 as the first suggestion; the saved-route test below
        // confirms the number.
        pickRoute(route, "42");

        assertEquals("New Delhi Railway Station", text(route, R.id.tv_from));
        assertEquals("Pragati Maidan", text(route, R.id.tv_to));
        GoogleMap map = map(route, "RouteFragment");
        assertEquals(2, map.getPolylines().size());
        List<Marker> markers = map.getMarkers();
        // Markers 0 to 4 are the route's five stops, from origin to destination. Live buses come
        // next and the user's marker comes last, so more than six markers means at least one bus
        // (5 + 1 + 1 = 7).
        assertEquals(R.mipmap.origin, markers.get(0).getIcon().getResourceId());
        assertEquals(R.mipmap.destination, markers.get(4).getIcon().getResourceId());
        assertEquals("Connaught Place", markers.get(1).getTitle());
        assertTrue(markers.get(1).isInfoWindowShown());
        // the route's live buses and the user's marker
        assertTrue(markers.size() > 6);
        assertEquals(R.mipmap.user_location, markers.get(markers.size() - 1).getIcon().getResourceId());
        // Row 1 is the stop after the origin and is tagged "closest" because the device position
        // LAT, LON lies beside Connaught Place.
        assertEquals("Connaught Place|Frequency 18 min|closest", rows(route).get(1));

        route.findViewById(R.id.btn_direction_change).performClick();
        // The direction button swaps the endpoints, so the tv_from and tv_to values trade places.
        waitUntil("the reverse direction", () -> text(route, R.id.tv_from).equals("Pragati Maidan"));
        assertEquals("New Delhi Railway Station", text(route, R.id.tv_to));
    }

    @Test
    public void routeScreenTakesALocationFixThatComesBeforeItsMap() {
        // the location service stores the fix, then broadcasts it
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LAT, "" + LAT);
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LON, "" + LON);
        // The screen is only created and started, not resumed, so the broadcast below reaches it
        // before its map is shown.
        ActivityController<RouteFragmentBaseActivity> c = Robolectric.buildActivity(RouteFragmentBaseActivity.class).create().start();
        started.add(c);
        // sendBroadcastSync runs the receivers on this thread before returning. The coordinates
        // travel as strings.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST)
                .putExtra("extra_latitude", "" + LAT).putExtra("extra_longitude", "" + LON));
        c.resume().visible();
        // After resume, the map camera must be centred on the broadcast fix to within 1e-6
        // degrees.
        LatLng centre = map(c.get(), "RouteFragment").getCameraPosition().target;
        assertEquals(LAT, centre.latitude, 1e-6);
        assertEquals(LON, centre.longitude, 1e-6);
    }

    @Test
    public void favouriteRouteIsSavedListedDeletedAloneAndReopened() {
        // The position goes into the preferences the location service fills, so the route screen
        // has it without waiting for a fix.
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LAT, "" + LAT);
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LON, "" + LON);
        FragmentActivity route = start(RouteFragmentBaseActivity.class, null);
        pickRoute(route, "42");
        CheckBox star = route.findViewById(R.id.toggle_favorite);
        assertFalse(star.isChecked());
        star.performClick();
        assertTrue(star.isChecked());

        // A second favourite route is inserted directly so the saved list has two rows. Deleting
        // row 1 must leave only the starred route 429.
        FavoriteRouteData other = new FavoriteRouteData();
        other.setRouteId("181UP");
        other.setRouteName("181");
        other.setRouteOrigin("Kashmere Gate ISBT");
        other.setRouteDestination("India Gate");
        new DbHelper(app).insertFavoriteRouteList(other);
        route.findViewById(R.id.btn_saved_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = savedList(route, SavedRouteFragment.class);
        assertEquals(2, list.getAdapter().getCount());
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_delete).performClick();
        confirm();
        list = savedList(route, SavedRouteFragment.class);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("429", ((TextView) row.findViewById(R.id.text_route_id)).getText().toString());
        assertEquals("Pragati Maidan", ((TextView) row.findViewById(R.id.text_route_destination)).getText().toString());

        // Tapping a saved route's header reopens it, from its origin and with the star checked.
        row.findViewById(R.id.headerLayout).performClick();
        waitUntil("the saved route", () -> rows(route).size() > 0);
        assertEquals("New Delhi Railway Station", text(route, R.id.tv_from));
        assertTrue(((CheckBox) route.findViewById(R.id.toggle_favorite)).isChecked());
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. Recording the
        // controller lets tearDown end it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private FragmentActivity busStopScreen() {
        // A stored position lets the bus stop screen pick its nearest stop at once. The helper
        // returns only after that stop's first rows appear.
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LAT, "" + LAT);
        AppUtil.saveStringValueInPrefrence(app, AppConstant.PREF_CURRENT_LON, "" + LON);
        FragmentActivity stop = start(BusStopFragmentBaseActivity.class, null);
        waitUntil("the nearest stop", () -> rows(stop).size() > 0);
        return stop;
    }

    private static void pickRoute(FragmentActivity route, String typed) {
        AutoCompleteTextView box = route.findViewById(R.id.auto_complete_route_no);
        box.setText(typed);
        waitUntil("route suggestions", () -> box.getAdapter().getCount() > 0);
        // The first suggestion is chosen through the item listener, then the helper waits until
        // the route's stop rows fill the list.
        box.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitUntil("the route's stops", () -> rows(route).size() > 0);
    }

    private static FavoriteData favourite(String name, String lat, String lon) {
        FavoriteData f = new FavoriteData();
        f.setFavoriteName(name);
        f.setLatitude(lat);
        f.setLongitude(lon);
        return f;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView savedList(FragmentActivity a, Class<? extends Fragment> type) {
        Fragment f = shown(a);
        // The shown fragment's type is checked first, with its toString as the message, so a wrong
        // screen fails here and not on a null view.
        assertTrue(String.valueOf(f), type.isInstance(f));
        return f.getView().findViewById(R.id.list_trip_favorites);
    }

    private static GoogleMap map(FragmentActivity a, String tag) {
        // Each screen's map fragment is a child of the fragment with this tag, not of the
        // activity.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync delivers the map on the main looper, so idling here sets map[0] before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    private static View rowView(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // An exact 1080 by 8000 pixel measure gives the layout manager room to create views for
        // every row. A row below 8000 pixels would have no view and yield null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The list rows' visible texts, joined by "|". */
    private static List<String> rows(Activity a) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // A list with no adapter yet counts as zero rows, so waits keep polling instead of
        // throwing.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            StringBuilder row = new StringBuilder();
            texts(rowView(a, i), row);
            rows.add(row.toString());
        }
        return rows;
    }

    private static void texts(View v, StringBuilder out) {
        // Only a VISIBLE TextView with text is taken, checked on the view itself. A row "429" then
        // "Frequency 18 min" becomes "429|Frequency 18 min".
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
            out.append(out.length() > 0 ? "|" : "").append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    private static int indexOf(List<String> rows, String regex) {
        // String.matches needs the whole row to match, which is why the patterns end in ".*".
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).matches(regex)) return i;
        return -1;
    }
}
