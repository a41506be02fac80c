/*
 * Robolectric tests for the splash and home screens: the launch path, the version check, nearby
 * stops and buses, weather, the alert badge, metro mode, location updates and exit. home(intent)
 * builds and sets up a HomeActivity and records its controller so closeHomes can destroy it. It
 * also asks the map fragment for its GoogleMap, storing it in map, and idles the main looper so
 * that callback runs before returning. Server answers and location fixes arrive asynchronously, so
 * most checks poll with waitUntil instead of asserting at once. marker and dialogShowing search
 * the current map markers and the dialogs that are showing.
 */
package com.renvanix.onedelhi;

import static com.renvanix.onedelhi.AppTestSupport.LAT;
import static com.renvanix.onedelhi.AppTestSupport.LON;
import static com.renvanix.onedelhi.AppTestSupport.text;
import static com.renvanix.onedelhi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.renvanix.onedelhi.activities.SplashActivity;
import com.renvanix.onedelhi.activities.home.HomeActivity;
import com.renvanix.onedelhi.activities.nextbus.BusStopFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.RouteFragmentBaseActivity;
import com.renvanix.onedelhi.services.GooglePlayServicesHelper;
import com.renvanix.onedelhi.util.AppUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J1 launch, J2 version check, J3 buses and stops near me, J4 weather, J5 alert badge, J12 metro mode, J25 location, J26 exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * This holds every controller that home() built, including tests that build several homes, so
     * that closeHomes can destroy each one.
     */
    private final List<ActivityController<HomeActivity>> homes = new ArrayList<>();
    /**
     * This is a one-element array so the getMapAsync lambda can store into it. Each home() call
     * overwrites it, so it holds the map of the latest home whose callback has run.
     */
    private final GoogleMap[] map = new GoogleMap[1];

    private Application device() {
        return AppTestSupport.device(LAT, LON);
    }

    private HomeActivity home(Intent intent) {
        // The intent may be null, in which case Robolectric starts the activity with its default
        // intent.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        homes.add(c);
        ((SupportMapFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Idling runs the map callback and other posted main-thread work. Without it, map[0] could
        // still be null when callers read markers.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Home with the stops and buses near the device shown and the address of the point in the origin field. */
    private HomeActivity loadedHome() {
        device();
        HomeActivity home = home(null);
        // Loading counts as done once at least one marker is on the map and the origin field
        // starts with "Near".
        waitUntil("stops, buses and address", () -> !map[0].getMarkers().isEmpty() && text(home, R.id.auto_complete_source).startsWith("Near"));
        return home;
    }

    @After
    public void closeHomes() {
        for (ActivityController<HomeActivity> c : homes) c.destroy(); // stops home's 45 s refresh timer
    }

    private Marker marker(String snippetPart) {
        // This returns the first marker whose snippet contains the given part. Markers without a
        // snippet are skipped, and the result is null if nothing matches.
        for (Marker m : map[0].getMarkers()) if (m.getSnippet() != null && m.getSnippet().contains(snippetPart)) return m;
        return null;
    }

    private static Dialog dialogShowing(String text) {
        // Only dialogs still showing count, matched on any text in their view tree. The first
        // match is returned, or null if there is none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && AppStart.texts(d.getWindow().getDecorView()).contains(text)) return d;
        return null;
    }

    @Test
    public void splashFromTheLauncherResetsTheSessionReportsTheOpenAndOpensHome() {
        Application app = device();
        // The mode and origin are set to non-default values first, so the test can see the splash
        // reset them to "bus" and "".
        AppUtil.saveStringValueInPrefrence(app, "PREF_BTN_SELECTED", "metro");
        AppUtil.saveStringValueInPrefrence(app, "PREF_TRIP_ORIGIN_TEXT", "Janpath");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertEquals("bus", AppUtil.getStringValueFromPrefrence(app, "PREF_BTN_SELECTED"));
        assertEquals("", AppUtil.getStringValueFromPrefrence(app, "PREF_TRIP_ORIGIN_TEXT"));
        // Right after setup the splash has not yet started home, because home waits for the splash
        // delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // This waits for the log of the app-open report's answer, which must mention
        // versionStatus, before waiting for home.
        waitUntil("the app-open report's answer", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("User First click Response") && l.msg.contains("versionStatus")));
        waitUntil("home after the splash delay", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());

        // Home is built from the exact intent the splash started, and the map must be available
        // once setup and idling finish.
        HomeActivity home = home(shadowOf(splash).getNextStartedActivity());
        assertNotNull(map[0]);
        // Each of these controls must be on screen in the default bus mode.
        for (int id : new int[]{R.id.btn_bus, R.id.btn_metro, R.id.auto_complete_source, R.id.auto_complete_destination, R.id.btn_bus_route, R.id.btn_bus_stop, R.id.btnGps}) {
            assertTrue(home.findViewById(id).isShown());
        }
    }

    @Test
    public void leavingTheSplashWithinItsDelayHoldsHomeUntilTheSplashIsBack() throws Exception {
        device();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash is paused inside its delay. After 2.5 s of real time and an idle, it still
        // must not start home.
        c.pause();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(c.get()).peekNextStartedActivity());
        // Once resumed, the splash goes on to start home.
        c.resume();
        waitUntil("home after the splash delay", () -> shadowOf(c.get()).peekNextStartedActivity() != null);
    }

    @Test
    public void versionCheckAsksForAnUpdateClosesABlockedDeviceAndShowsOtherAnswers() {
        Application app = device();
        // The installed version name is set to "0.9", and for this version the check answers with
        // the update dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        HomeActivity old = home(null);
        waitUntil("the update dialog", () -> dialogShowing("Please update the app") != null);
        Dialog update = dialogShowing("Please update the app");
        // The update dialog cannot be cancelled. Its button_cancel opens the store page for the
        // app and finishes home.
        assertFalse(shadowOf(update).isCancelable());
        update.findViewById(R.id.button_cancel).performClick();
        assertEquals("market://details?id=com.example.transitapp", shadowOf(old).getNextStartedActivity().getDataString());
        assertTrue(old.isFinishing());

        // Here the version is set to "1.0", and ANDROID_ID is given a value the check answers by
        // closing home.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "b10cked0000dead1");
        HomeActivity blocked = home(null);
        waitUntil("a blocked device's home to close", blocked::isFinishing);

        // With an empty ANDROID_ID, home shows the server's message in a dialog instead.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        home(null);
        waitUntil("the server's message", () -> dialogShowing("This device could not be identified") != null);
    }

    @Test
    public void offlineHomeShowsTheConnectionAlert() {
        // Every network is disconnected before home is built, so home shows the connection alert
        // and loads no markers.
        for (NetworkInfo n : ((ConnectivityManager) device().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        HomeActivity home = home(null);
        assertNotNull(dialogShowing(home.getString(R.string.text_connection_error_message)));
        assertTrue(map[0].getMarkers().isEmpty());
    }

    @Test
    public void nearbyStopsAndBusesWithTheAddressAndTheirInfoWindowsOpenRouteAndStop() {
        HomeActivity home = loadedHome();
        // The origin field shows "Near " followed by the nearest stop's name, and that stop is the
        // first marker.
        assertEquals("Near Connaught Place", text(home, R.id.auto_complete_source));
        Marker stop = map[0].getMarkers().get(0);
        assertEquals("Connaught Place", stop.getTitle());
        assertEquals(R.mipmap.bus_stop, stop.getIcon().getResourceId());
        // Bus markers are told apart from stop markers by a snippet containing ":bus".
        Marker bus = marker(":bus");
        assertNotNull(bus);

        map[0].clickMarker(bus);
        // The greedy regex keeps the text between the last ';' and ":bus". For example, the
        // snippet "a;b;740:bus" becomes "740", which must equal the info window's vehicle text.
        assertEquals(bus.getSnippet().replaceAll(".*;(.*):bus", "$1"), ((TextView) bus.getInfoWindowView().findViewById(R.id.tv_bus_stop_or_vehicle)).getText().toString());
        // Tapping a bus's info window stores a route id in preferences and opens the route screen.
        map[0].clickInfoWindow(bus);
        assertEquals(RouteFragmentBaseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppUtil.getStringValueFromPrefrence(home, "Perf_routeId").isEmpty());

        map[0].clickMarker(stop);
        // Tapping a stop's info window stores the stop name under PREF_BUS_STOP_TEXT and opens the
        // bus stop screen.
        map[0].clickInfoWindow(stop);
        assertEquals(BusStopFragmentBaseActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Connaught Place", AppUtil.getStringValueFromPrefrence(home, "PREF_BUS_STOP_TEXT"));
    }

    @Test
    public void panningReloadsAtTheMapCentreAndTheGpsButtonRecentres() {
        HomeActivity home = loadedHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the app's own camera moves are not pans for 2 s
        // After the drag, stops reload around the new map centre: the first marker becomes Red
        // Fort and the origin field follows it.
        map[0].dragTo(new LatLng(28.6559, 77.2387));
        waitUntil("stops at the map centre", () -> "Red Fort".equals(map[0].getMarkers().get(0).getTitle()) && text(home, R.id.auto_complete_source).equals("Near Red Fort"));

        // The GPS button moves the camera back to the device latitude, within 1e-6, and the stops
        // there load again.
        home.findViewById(R.id.btnGps).performClick();
        assertEquals(LAT, map[0].getCameraPosition().target.latitude, 1e-6);
        waitUntil("stops at the device again", () -> "Connaught Place".equals(map[0].getMarkers().get(0).getTitle()) && text(home, R.id.auto_complete_source).equals("Near Connaught Place"));
    }

    @Test
    public void weatherAndAirQuality() {
        device();
        HomeActivity home = home(null);
        waitUntil("the weather", () -> home.findViewById(R.id.rel_weather).getVisibility() == View.VISIBLE);
        // The temperature, sunny icon, air-quality index and level come from the service answers
        // for the shared test position.
        assertEquals("31", text(home, R.id.whetherTempValue));
        assertEquals(R.mipmap.sunny, shadowOf(home.findViewById(R.id.whetherImage).getBackground()).getCreatedFromResId());
        assertEquals("156", text(home, R.id.tv_aq_index));
        assertEquals("Moderate\nPM2.5", text(home, R.id.aq_level));

        // setWeatherImage picks the icon from a code. The test expects "13d" to give snow and
        // "09n" to give rainy.
        home.setWeatherImage("13d");
        assertEquals(R.mipmap.snow, shadowOf(home.findViewById(R.id.whetherImage).getBackground()).getCreatedFromResId());
        home.setWeatherImage("09n");
        assertEquals(R.mipmap.rainy, shadowOf(home.findViewById(R.id.whetherImage).getBackground()).getCreatedFromResId());

        // In the city's north the reading is 8.4: home shows its whole degrees.
        AppTestSupport.device(28.8520, 77.0935);
        HomeActivity north = home(null);
        // Home shows only the whole degrees of a fractional reading, so 8.4 shows as "8".
        waitUntil("the northern weather", () -> text(north, R.id.whetherTempValue).equals("8"));
    }

    @Test
    public void alertBadgeShowsTheServersAlertCount() {
        device();
        HomeActivity home = home(null);
        // The badge stays hidden until the alert count arrives, and then it shows the server's
        // count, 2.
        waitUntil("the alert badge", () -> home.findViewById(R.id.notificationCount).getVisibility() == View.VISIBLE);
        assertEquals("2", text(home, R.id.notificationCount));
    }

    @Test
    public void metroModeShowsTheNearestStationsWithFirstAndLastTrains() {
        HomeActivity home = loadedHome();
        home.findViewById(R.id.btn_metro).performClick();
        // Metro mode is ready once the first marker uses the metro station icon. The from-station
        // field then holds the nearest station, Rajiv Chowk.
        waitUntil("metro stations", () -> map[0].getMarkers().get(0).getIcon().getResourceId() == R.mipmap.metro_statio);
        assertEquals("Rajiv Chowk", text(home, R.id.auto_complete_from_station));
        assertTrue(home.findViewById(R.id.rel_metro_trip_planner).isShown());

        Marker station = map[0].getMarkers().get(0);
        map[0].clickMarker(station);
        View window = station.getInfoWindowView();
        assertEquals("Rajiv Chowk", ((TextView) window.findViewById(R.id.tv_station_name)).getText().toString());
        assertEquals("Kashmere Gate", ((TextView) window.findViewById(R.id.tv_metro_origin1)).getText().toString());
        assertEquals("Central Secretariat", ((TextView) window.findViewById(R.id.tv_metro_destination1)).getText().toString());
        // The first and last train times must be two-digit HH:MM text.
        assertTrue(((TextView) window.findViewById(R.id.orign_first_metro_time1)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) window.findViewById(R.id.dest_last_metro_time2)).getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void panningInMetroModeLeavesTheCameraWhereTheUserPutIt() {
        HomeActivity home = loadedHome();
        home.findViewById(R.id.btn_metro).performClick();
        waitUntil("metro stations", () -> text(home, R.id.auto_complete_from_station).equals("Rajiv Chowk"));
        // This waits out the same 2 s window in which the app's own camera moves don't count as
        // pans.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        map[0].dragTo(new LatLng(28.6559, 77.2387));
        waitUntil("stations near the pan", () -> text(home, R.id.auto_complete_from_station).equals("Lal Quila"));
        // After the stations reload for the pan, the camera stays at the dragged latitude and is
        // not moved to a station.
        assertEquals(28.6559, map[0].getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void afterThePermissionTheLocationServiceStoresEachFixAndHandsItToHome() {
        Application app = device();
        // With both location permissions denied and no last known GPS fix, home requests fine
        // location and shows the location-not-found text.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        HomeActivity home = home(null);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(home.getString(R.string.text_location_not_found), text(home, R.id.text_please_wait));
        home.findViewById(R.id.btn_metro).performClick(); // no position yet: only the mode changes
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission result is delivered by hand, as if the user had granted the request.
        home.onRequestPermissionsResult(124, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        homes.get(0).pause().stop(); // the user is on another screen when the first fix comes

        // The grant starts GooglePlayServicesHelper. Robolectric only records the start, so the
        // service is built and started explicitly below.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GooglePlayServicesHelper.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GooglePlayServicesHelper.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        // The simulated fix reaches the service, which stores the latitude as a string and hands
        // the fix to home. Because metro mode was chosen earlier, the markers that load are metro
        // stations.
        shadowOf(locations).simulateLocation(fix);
        waitUntil("metro stations near the fix", () -> !map[0].getMarkers().isEmpty());
        assertEquals(String.valueOf(LAT), AppUtil.getStringValueFromPrefrence(app, "pref_current_lat"));
        assertEquals(R.mipmap.metro_statio, map[0].getMarkers().get(0).getIcon().getResourceId());
    }

    @Test
    public void aLocationServiceStartedOnEachResumeKeepsNoUpdatesOnceStopped() {
        Application app = device();
        ServiceController<GooglePlayServicesHelper> service = Robolectric.buildService(GooglePlayServicesHelper.class).create();
        // The service is started twice, like two resumes, and then destroyed. A fix after that
        // must not be stored, so the preference must not equal LAT + 0.01.
        service.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        service.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT + 0.01);
        fix.setLongitude(LON);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(String.valueOf(LAT + 0.01).equals(AppUtil.getStringValueFromPrefrence(app, "pref_current_lat")));
    }

    @Test
    public void aFixBeforeTheMapIsReadyLoadsTheStopsOnceTheMapComes() {
        device();
        // Only create runs here, so the broadcast and onLocationChanged reach home before its map
        // exists. The stops must still load once the rest of the lifecycle runs and the map
        // arrives.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).create();
        homes.add(c);
        Intent broadcast = new Intent(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST)
                .putExtra("extra_latitude", String.valueOf(LAT)).putExtra("extra_longitude", String.valueOf(LON));
        LocalBroadcastManager.getInstance(c.get()).sendBroadcastSync(broadcast);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        c.get().onLocationChanged(fix);
        c.start().postCreate(null).resume().visible();
        ((SupportMapFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitUntil("stops near the fix", () -> map[0] != null && "Connaught Place".equals(map[0].getMarkers().get(0).getTitle()));
    }

    @Test
    public void aSecondBackWithinTwoSecondsExitsAndStopsTheLocationService() {
        Application app = device();
        HomeActivity home = home(null);
        // The first back only shows the exit toast. After 2.1 s the window has passed, so the next
        // back again only warns. A third back within two seconds finishes home and stops the
        // location service.
        home.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(GooglePlayServicesHelper.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
