/*
 * Robolectric tests that open drawer items on the home screen and check the pages they lead to,
 * including a case with every network turned off. The tap helper fires a navigation menu item and
 * returns the intent that home started in response. assertShowsPage then builds the about screen
 * from that intent, compares the URL its WebView loaded and reads the page over the network. Each
 * test gets its home from home(), which sets up the device before launch, and tearDown calls
 * closeScreens after every test.
 */
package com.renvanix.onedelhi;

import static com.renvanix.onedelhi.AppTestSupport.closeScreens;
import static com.renvanix.onedelhi.AppTestSupport.launch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvanix.onedelhi.activities.home.HomeActivity;
import com.renvanix.onedelhi.activities.nextbus.AboutUsFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.HelpLineFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.RegistrationFragmentBaseActivity;
import com.renvanix.onedelhi.util.UrlConfiguration;

import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J23 about, FAQ and terms pages; J24 helpline. */
@RunWith(RobolectricTestRunner.class)
public class FormsPagesTest {
    @After
    public void tearDown() {
        closeScreens();
    }

    private HomeActivity home() {
        // The device is set up at the shared test position before HomeActivity is launched, so
        // home starts with that position available.
        AppTestSupport.device(AppTestSupport.LAT, AppTestSupport.LON);
        return launch(HomeActivity.class, null).get();
    }

    private static Intent tap(HomeActivity home, int drawerItem) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        // getNextStartedActivity removes the intent it returns, so each tap yields only what that
        // tap started. It yields null when nothing was started, which the offline check relies on.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Builds the about screen from its intent and checks the page its WebView loads is served. */
    private static void assertShowsPage(Intent intent, String page) throws Exception {
        // Every drawer page in these tests opens the same about screen, and only the page name
        // differs.
        assertEquals(AboutUsFragmentBaseActivity.class.getName(), intent.getComponent().getClassName());
        AboutUsFragmentBaseActivity about = Robolectric.buildActivity(AboutUsFragmentBaseActivity.class, intent).setup().get();
        String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
        // The expected URL is the base URL plus "/pages/" plus the page name plus ".html". For
        // example, "FAQ" gives BASE_URL_TOURISTPLACE_WEATHER + "/pages/FAQ.html".
        assertEquals(UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER + "/pages/" + page + ".html", url);
        // This opens a real connection, so the test needs the page to be reachable. read() returns
        // -1 on an empty stream, so passing proves the server sent at least one byte.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void j23_aboutFaqAndTermsLoadTheirPagesAndNeedConnection() throws Exception {
        HomeActivity home = home();
        assertShowsPage(tap(home, R.id.nav_about_us), "AboutUs");
        assertShowsPage(tap(home, R.id.nav_faq), "FAQ");

        // The terms page is not in the drawer. It is reached from the tv_tc link on the
        // registration screen, which the report-issue item opens.
        RegistrationFragmentBaseActivity reg = Robolectric.buildActivity(RegistrationFragmentBaseActivity.class,
                tap(home, R.id.nav_report_issue)).setup().get();
        reg.findViewById(R.id.tv_tc).performClick();
        assertShowsPage(shadowOf(reg).getNextStartedActivity(), "TermAndCondition");

        // Every network is marked disconnected, so home's connection check fails for the tap
        // below.
        for (NetworkInfo n : ((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // Offline, the tap starts no activity. Instead an alert shows the connection error string
        // as its message.
        assertNull(tap(home, R.id.nav_about_us));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.text_connection_error_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void j24_helplineListsNumbersAndTapDials() {
        HomeActivity home = home();
        Intent intent = tap(home, R.id.nav_helpline);
        HelpLineFragmentBaseActivity helpline = Robolectric.buildActivity(HelpLineFragmentBaseActivity.class, intent).setup().get();
        ListView list = helpline.findViewById(android.R.id.list);
        // This lays out the list rows, so that performItemClick has a row view at position 3.
        shadowOf(list).populateItems();
        assertEquals(8, list.getCount());
        assertEquals("Women helpline  1091", list.getItemAtPosition(0));
        assertEquals("Delhi Metro  155370", list.getItemAtPosition(7));
        // Tapping the fourth row (index 3) must open the dialer with ACTION_DIAL and a tel: URI,
        // not place a call.
        shadowOf(list).performItemClick(3);
        Intent dial = shadowOf(helpline).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01142400400", dial.getDataString());
    }
}
