/*
 * Checks alert notifications: home's badge count, the alerts list opened from the bell or from a
 * tapped push notification, and the badge coming back when alerts change. Every path ends in
 * openList, which builds the list from an intent and asserts the server's two alerts. Opening the
 * list stores the alerts as a JSON array in the PREF_NOTIFICATION_COUNT preference, and home's
 * badge depends on whether those stored alerts match the server's.
 */
package com.renvanix.onedelhi;

import static com.renvanix.onedelhi.AppTestSupport.LAT;
import static com.renvanix.onedelhi.AppTestSupport.LON;
import static com.renvanix.onedelhi.AppTestSupport.closeScreens;
import static com.renvanix.onedelhi.AppTestSupport.device;
import static com.renvanix.onedelhi.AppTestSupport.launch;
import static com.renvanix.onedelhi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.home.HomeActivity;
import com.renvanix.onedelhi.activities.nextbus.NotificationFragmentBaseActivity;
import com.renvanix.onedelhi.services.MyFirebaseMessagingService;
import com.renvanix.onedelhi.util.AppUtil;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * The application context returned by device(), used for preferences and for the
     * NotificationManager.
     */
    private Context app;

    @Before
    public void setUp() {
        app = device(LAT, LON);
    }

    @After
    public void tearDown() {
        closeScreens();
    }

    /** Opens the list from the intent and returns its RecyclerView once the server's two alerts are bound. */
    private RecyclerView openList(Intent intent) {
        Activity list = Robolectric.buildActivity(NotificationFragmentBaseActivity.class, intent).setup().get();
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.notificationRecyclerView);
        // Waits for exactly two bound rows, so a list that is still partly bound is not read.
        waitUntil("alerts listed", () -> rows.getAdapter() != null && rows.getChildCount() == 2);
        assertEquals("Route 181 diverted", ((TextView) rows.getChildAt(0).findViewById(R.id.notificationSub)).getText().toString());
        assertEquals("Extra trains run on the Yellow Line this weekend from 6 am to 11 pm.",
                ((TextView) rows.getChildAt(1).findViewById(R.id.notificationMsg)).getText().toString());
        return rows;
    }

    /**
     * Waits until the badge has the wanted visibility, then returns it so the caller can check its
     * count text.
     */
    private static View badgeOnceShown(final HomeActivity home, final int visibility) {
        final View badge = home.findViewById(R.id.notificationCount);
        waitUntil("badge visibility " + visibility, () -> badge.getVisibility() == visibility);
        return badge;
    }

    /** J21: home's bell opens the alerts list; once seen, home's badge clears. */
    @Test
    public void bellListsAlertsAndClearsBadge() {
        // The controller is kept so home can be paused and resumed after the list has been seen.
        ActivityController<HomeActivity> controller = launch(HomeActivity.class, null);
        HomeActivity home = controller.get();
        assertEquals("2", ((TextView) badgeOnceShown(home, View.VISIBLE)).getText().toString());

        home.findViewById(R.id.btn_push).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationFragmentBaseActivity.class.getName(), next.getComponent().getClassName());
        openList(next);

        // Resuming home makes it check the alerts again, and since the list has been seen the
        // badge must be hidden.
        controller.pause().resume();
        badgeOnceShown(home, View.INVISIBLE);
    }

    /** J22: the token is stored for splash and home to send; a notification message is shown and opens the list. */
    @Test
    public void pushShowsNotificationThatOpensList() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The new token is saved under PREF_FCM_TOKEN.
        service.onNewToken("fcm-token-1");
        assertEquals("fcm-token-1", AppUtil.getStringValueFromPrefrence(app, "PREF_FCM_TOKEN"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A data-only message with no title or body posts no notification.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("k", "v"), null, null));
        assertEquals(0, shadowOf(manager).size());
        // A message with a title and body posts one notification under ID 100055, with that title
        // and text.
        service.onMessageReceived(new RemoteMessage(Collections.<String, String>emptyMap(), "Route 181 diverted", "Via Mathura Road"));
        // getNotification returns null when nothing was posted under this ID, and the next line
        // then fails with a NullPointerException.
        Notification notification = shadowOf(manager).getNotification(100055);
        assertEquals("Route 181 diverted", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Via Mathura Road", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The tap intent opens the list with beginFrom set to NotifyFlag, and the list must show
        // the same two alerts as from the bell.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationFragmentBaseActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("NotifyFlag", tapped.getStringExtra("beginFrom"));
        openList(tapped);
    }

    /** J5: alerts other than those last seen bring the badge back, with the server's count. */
    @Test
    public void badgeShowsAgainWhenAlertsChange() {
        // Opening the list first saves the alerts as seen.
        openList(new Intent(app, NotificationFragmentBaseActivity.class));
        String seen = AppUtil.getStringValueFromPrefrence(app, "PREF_NOTIFICATION_COUNT");
        // Seen before the server added its second alert.
        AppUtil.saveStringValueInPrefrence(app, "PREF_NOTIFICATION_COUNT", seen.substring(0, seen.indexOf("},{") + 1) + "]");
        // Home now sees alerts that differ from the stored ones and shows the server's count, 2.
        HomeActivity home = launch(HomeActivity.class, null).get();
        assertEquals("2", ((TextView) badgeOnceShown(home, View.VISIBLE)).getText().toString());
    }
}
