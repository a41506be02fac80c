/*
 * Drives the metro planner, the first and last train timetable, the network map and the tourist
 * place screens as real activities, and checks what each one renders. Each test starts from the
 * same device location set in device() and ends with closeScreens(). The helpers chain screens:
 * metroHome switches home to metro mode, next turns the intent a screen just started into the next
 * live activity, and placesLoaded waits for asynchronous data to reach the views. get fetches a
 * page over HTTP, so a WebView's loaded address can be checked against the body the server
 * returns.
 */
package com.renvanix.onedelhi;

import static com.renvanix.onedelhi.AppTestSupport.closeScreens;
import static com.renvanix.onedelhi.AppTestSupport.launch;
import static com.renvanix.onedelhi.AppTestSupport.pick;
import static com.renvanix.onedelhi.AppTestSupport.text;
import static com.renvanix.onedelhi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.onedelhi.activities.home.HomeActivity;
import com.renvanix.onedelhi.activities.home.TouristFragmentBaseActivity;
import com.renvanix.onedelhi.activities.home.TouristPlaceDetailsActivity;
import com.renvanix.onedelhi.activities.metro.MetroFragmentBaseActivity;
import com.renvanix.onedelhi.activities.metro.MetroNetworkFragmentBaseActivity;
import com.renvanix.onedelhi.activities.metro.MetroTimeTableFragmentBaseActivity;
import com.renvanix.onedelhi.adapter.AdapterMetroTimeTable;
import com.renvanix.onedelhi.dto.MetroLineDetails;
import com.renvanix.onedelhi.dto.MetroTimeTableData;
import com.renvanix.onedelhi.util.UrlConfiguration;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Metro route and fare, first and last trains, network map (J13-J15); tourist places and a place's details (J19, J20). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MetroTouristTest {

    /**
     * Runs before every test with the shared LAT and LON, so each test starts from one fixed
     * location.
     */
    @Before
    public void device() {
        AppTestSupport.device(AppTestSupport.LAT, AppTestSupport.LON);
    }

    /**
     * Closes the screens a test opened, so the next test does not see dialogs or activities left
     * over from this one.
     */
    @After
    public void tearDown() {
        closeScreens();
    }

    /** Home in metro mode, once the nearest station has filled the metro origin. */
    private HomeActivity metroHome() {
        // Builds home with no intent, then switches it to metro mode.
        HomeActivity home = launch(HomeActivity.class, null).get();
        home.findViewById(R.id.btn_metro).performClick();
        AutoCompleteTextView origin = home.findViewById(R.id.auto_complete_from_station);
        // Callers pick their own stations only after this wait, so the nearest-station text is
        // already in the origin field and is replaced rather than arriving later.
        waitUntil("nearest metro station", () -> origin.getText().length() > 0);
        return home;
    }

    /**
     * Reads the intent that the given activity started and checks its target class before building
     * the activity through setup(). If nothing was started, intent is null and getComponent()
     * throws, so the failure comes from here.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Requires HTTP 200 before reading the body.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // stream as one token; an empty body makes next() throw.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void metroPlannerShowsFaresTimeAndHopsWithViaStations() {
        HomeActivity home = metroHome();
        // Partial names are typed and a suggestion is picked; picking the destination is what
        // opens the plan screen, which next() then reads.
        pick(home.findViewById(R.id.auto_complete_from_station), "Chandni");
        pick(home.findViewById(R.id.auto_complete_to_station), "Mandi");

        MetroFragmentBaseActivity metro = next(home, MetroFragmentBaseActivity.class);
        // The route list is shown only once the plan has arrived, so the fare and time checks
        // below wait for it.
        waitUntil("metro trip plan", () -> metro.findViewById(R.id.rel_list_view).getVisibility() == View.VISIBLE);
        assertEquals("Chandni Chowk", text(metro, R.id.tv_from));
        assertEquals("Mandi House", text(metro, R.id.tv_to));
        assertEquals("Rs ~20", text(metro, R.id.tv_token));
        assertEquals("Rs ~18", text(metro, R.id.tv_smart_card));
        assertEquals("Rs ~16", text(metro, R.id.tv_off_peak_hours));
        assertEquals("15 ~min", text(metro, R.id.tv_travel_time));

        // Yellow Line to the interchange, then Blue Line; stations numbered across both hops.
        ExpandableListAdapter route = ((ExpandableListView) metro.findViewById(R.id.lvExp)).getExpandableListAdapter();
        // The loop writes each group and then its children, so the expected string checks both the
        // order and the running numbers across the interchange, whichever way the six stations are
        // split into three groups.
        assertEquals(3, route.getGroupCount());
        StringBuilder stops = new StringBuilder();
        for (int g = 0; g < route.getGroupCount(); g++) {
            MetroLineDetails group = (MetroLineDetails) route.getGroup(g);
            stops.append(group.getMetroStationSeqNo()).append(' ').append(group.getMetroStationName()).append(';');
            for (int c = 0; c < route.getChildrenCount(g); c++) {
                MetroLineDetails via = (MetroLineDetails) route.getChild(g, c);
                stops.append(via.getMetroStationSeqNo()).append(' ').append(via.getMetroStationName()).append(';');
            }
        }
        assertEquals("1 Chandni Chowk;2 Chawri Bazar;3 New Delhi;4 Rajiv Chowk;5 Barakhamba Road;6 Mandi House;", stops.toString());

        // With a plan loaded, the disclaimer opens a dialog whose description starts with the fare
        // note.
        metro.findViewById(R.id.desclaimer_off_peak_hrs).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.description)).getText().toString().startsWith("Fares are indicative"));
    }

    @Test
    public void disclaimerWithoutAPlanOpensNoDialog() {
        // Built with no intent, so no stations are given and the plan request ends in an
        // AlertDialog.
        MetroFragmentBaseActivity metro = Robolectric.buildActivity(MetroFragmentBaseActivity.class).setup().get();
        waitUntil("the server's answer", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog answer = ShadowDialog.getLatestDialog();
        metro.findViewById(R.id.desclaimer_off_peak_hrs).performClick();
        // The click must not open a dialog, so the latest dialog is still the server's answer.
        assertEquals(answer, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sameStationTwiceOpensNoPlan() {
        HomeActivity home = metroHome();
        // Both fields get the same station, so the destination field shows the origin and
        // destination error and no activity is started.
        pick(home.findViewById(R.id.auto_complete_from_station), "Rajiv");
        AutoCompleteTextView destination = home.findViewById(R.id.auto_complete_to_station);
        pick(destination, "Rajiv");

        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.enter_origin_destination), destination.getError().toString());
    }

    /**
     * Opens the timetable from metro mode and checks the first row for Kashmere Gate with 05:15
     * and 23:15.
     */
    @Test
    public void firstLastMetroListsEveryLine() {
        HomeActivity home = metroHome();
        home.findViewById(R.id.btn_first_last_metro).performClick();

        MetroTimeTableFragmentBaseActivity timetable = next(home, MetroTimeTableFragmentBaseActivity.class);
        ListView list = timetable.findViewById(R.id.list_metro_time_table);
        waitUntil("metro lines", () -> list.getAdapter() != null);
        // Three lines, each in both directions.
        assertEquals(6, list.getAdapter().getCount());
        // getView with a null convertView makes a new row, so row 0 can be read without laying out
        // the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kashmere Gate", text(row, R.id.tv_station_name));
        assertEquals("05:15", text(row, R.id.tv_start_time));
        assertEquals("23:15", text(row, R.id.tv_end_time));
    }

    @Test
    public void emptyTrainTimesShowNa() {
        // The adapter is fed one line directly instead of server data, and its start and end times
        // are empty strings.
        MetroTimeTableFragmentBaseActivity timetable = Robolectric.buildActivity(MetroTimeTableFragmentBaseActivity.class).setup().get();
        MetroTimeTableData line = new MetroTimeTableData();
        line.setStationName("Rithala");
        line.setStartTime("");
        line.setEndTime("");
        line.setMetroLineColor("#E53935");
        line.setTextColor("#FFFFFF");
        ArrayList<MetroTimeTableData> lines = new ArrayList<>();
        lines.add(line);

        // Empty times are shown as N/A.
        View row = new AdapterMetroTimeTable(timetable, lines).getView(0, null, null);
        assertEquals("N/A", text(row, R.id.tv_start_time));
        assertEquals("N/A", text(row, R.id.tv_end_time));
    }

    @Test
    public void networkMapLoadsTheServersPage() throws Exception {
        HomeActivity home = metroHome();
        home.findViewById(R.id.btn_metro_network).performClick();

        MetroNetworkFragmentBaseActivity map = next(home, MetroNetworkFragmentBaseActivity.class);
        // The map screen loads a page under the tourist and weather base URL, and the page's body
        // must contain the map title.
        String url = shadowOf((WebView) map.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/metro/networkmap.html", url);
        assertTrue(get(url).contains("Delhi Metro network map"));
    }

    /**
     * Waits until the adapter has items and the RecyclerView has row views, because callers read
     * rows with getChildAt.
     */
    private static RecyclerView placesLoaded(Activity tourist) {
        RecyclerView places = tourist.findViewById(R.id.touristPlaceRecyclerView);
        waitUntil("tourist places", () -> places.getAdapter().getItemCount() > 0 && places.getChildCount() > 0);
        return places;
    }

    @Test
    public void drawerTouristPlacesListsThePlacesWithPictures() {
        // The tourist screen is opened through the drawer's menu item rather than by a button.
        HomeActivity home = launch(HomeActivity.class, null).get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_tourist_places, 0);

        TouristFragmentBaseActivity tourist = next(home, TouristFragmentBaseActivity.class);
        RecyclerView places = placesLoaded(tourist);
        // Four places are listed, and Red Fort comes first.
        assertEquals(4, places.getAdapter().getItemCount());
        View first = places.getChildAt(0);
        assertEquals("Red Fort", text(first, R.id.touristPlaceName));
        // Picasso hands on its finished pictures after a delay on the host's clock.
        waitUntil("Red Fort's picture", () -> {
            // Each poll moves the main looper on by 200 ms, so Picasso's delayed delivery can run
            // before the drawable is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ((ImageView) first.findViewById(R.id.touristPlaceId)).getDrawable() != null;
        });

        // The back button finishes the tourist screen.
        tourist.findViewById(R.id.backBtn).performClick();
        assertTrue(tourist.isFinishing());
    }

    @Test
    public void tappingAPlaceOpensItsDetailsPage() throws Exception {
        TouristFragmentBaseActivity tourist = Robolectric.buildActivity(TouristFragmentBaseActivity.class).setup().get();
        RecyclerView places = placesLoaded(tourist);
        View second = places.getChildAt(1);
        // getLeft and getTop are relative to the RecyclerView, so x and y are the centre of the
        // second row in the coordinates that dispatchTouchEvent expects.
        float x = second.getLeft() + second.getWidth() / 2f, y = second.getTop() + second.getHeight() / 2f;
        places.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP event comes 50 ms after DOWN at the same point, which counts as a tap on that
        // row.
        places.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));

        TouristPlaceDetailsActivity details = next(tourist, TouristPlaceDetailsActivity.class);
        assertEquals("India Gate", text(details, R.id.tv_place_name));
        String url = shadowOf((WebView) details.findViewById(R.id.webview)).getLastLoadedUrl();
        // The second row opens India Gate, whose page is /tourist/2.html, and the served page must
        // name the place.
        assertEquals(UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/tourist/2.html", url);
        assertTrue(get(url).contains("India Gate"));
    }
}
