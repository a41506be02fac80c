/*
 * Checks helpers in AppUtil, AsyncRequest and VolleyUtils outside any app screen, using bare
 * activities. It covers a GET and an encrypted POST sent through AsyncRequest, two AppUtil rules
 * for text and dates, and VolleyUtils' progress and error dialogs opening on the activity that
 * asks for them after an earlier activity's dialogs were closed and that activity destroyed.
 */
package com.renvanix.onedelhi;

import static com.renvanix.onedelhi.AppTestSupport.LAT;
import static com.renvanix.onedelhi.AppTestSupport.LON;
import static com.renvanix.onedelhi.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;

import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.AsyncRequest;
import com.renvanix.onedelhi.util.UrlConfiguration;
import com.renvanix.onedelhi.util.volley.VolleyUtils;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared helpers that no screen's job reaches yet: requests, texts and dates, and the request dialogs. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void getAndTextPostRequestsAreSentWithTheirText() throws Exception {
        // Only this test sets the device, because it is the only one that makes network requests.
        AppTestSupport.device(LAT, LON);
        Activity screen = Robolectric.setupActivity(Activity.class);
        // Each callback writes "" + response, so even a null response becomes the text "null" and
        // still ends the wait; the assert then shows it as the failure message.
        String[] reply = new String[2];
        new AsyncRequest(screen, "GET", "lang=en", false, (response, service) -> reply[0] = "" + response)
                .execute(UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER, "/pages/FAQ.html");
        // The alerts request is encrypted, then URL-encoded as the ReqStr form field.
        String alerts = new AppUtil().getEncriptionNextBus("{\"MethodName\":\"GetAllAlerts\",\"Parameter\":[{}]}");
        new AsyncRequest(screen, "POST", "ReqStr=" + URLEncoder.encode(alerts, "UTF-8"), false, (response, service) -> reply[1] = "" + response)
                .execute(UrlConfiguration.BASE_URL, "");
        waitUntil("the replies", () -> reply[0] != null && reply[1] != null);
        assertTrue(reply[0], reply[0].contains("Frequently asked questions"));
        // The POST reply has to be decrypted before it contains allAlerts.
        assertTrue(reply[1], new AppUtil().getDecryptionNextBus(reply[1]).contains("allAlerts"));
    }

    @Test
    public void aNullTextIsEmptyAndAnUnmatchedDateGivesZero() {
        // new String makes a separate instance, so checkForEmpty must compare the text rather than
        // the reference to a literal.
        assertTrue(AppUtil.checkForEmpty(new String("null")));
        // The date does not match the dd/MM/yyyy pattern, so the result is 0.
        assertEquals(0, AppUtil.formattedDateInMilliSeconds("dd/MM/yyyy", "2024-05-01"));
    }

    @Test
    public void theRequestDialogsOpenOnTheScreenThatAsksAfterTheFirstIsClosed() {
        // The first activity opens and closes both dialogs, and is then destroyed.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        VolleyUtils.showProgressDialog(first.get());
        VolleyUtils.cancelProgressDialog();
        VolleyUtils.showServerErrorMessage(first.get());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        first.pause().stop().destroy();
        Activity second = Robolectric.setupActivity(Activity.class);
        VolleyUtils.showProgressDialog(second);
        // The progress dialog must use the second activity, not the destroyed first one.
        assertEquals(second, activityOf(ShadowDialog.getLatestDialog()));
        VolleyUtils.cancelProgressDialog();
        VolleyUtils.showServerErrorMessage(second);
        // The error dialog must also belong to the second activity.
        assertEquals(second, activityOf(ShadowDialog.getLatestDialog()));
    }

    private static Context activityOf(Dialog dialog) {
        // Dialog contexts may be wrappers, so getBaseContext is followed until an Activity is
        // reached; a context that is neither would make the cast throw.
        Context context = dialog.getContext();
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }
}
