/*
 * Follows home's drawer item "report issue" into one of three screens, chosen by what the
 * preferences hold: registration, OTP verification or the complaint form. reportIssue taps the
 * item, checks which activity home asked for, and builds it from that intent. Registration and OTP
 * verification call the backend; replies show as AlertDialogs, which awaitAlert finds by message
 * prefix, and the right OTP comes from BackendServer.otpFor. Photos go through a registered fake
 * camera activity: the test writes a JPEG to the MediaStore file the app passed and delivers
 * RESULT_OK. Field checks are read from the latest toast.
 */
package com.renvanix.onedelhi;

import static com.renvanix.onedelhi.AppTestSupport.closeScreens;
import static com.renvanix.onedelhi.AppTestSupport.launch;
import static com.renvanix.onedelhi.AppTestSupport.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvanix.onedelhi.activities.OTPVerifyFragment;
import com.renvanix.onedelhi.activities.home.HomeActivity;
import com.renvanix.onedelhi.activities.nextbus.BusFeedBackFragment;
import com.renvanix.onedelhi.activities.nextbus.BusFeedbackFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.OTPVerifyFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.RegistrationFragmentBaseActivity;
import com.renvanix.onedelhi.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

/** J16 complaint, J17 registration, J18 OTP: from home's drawer item "report issue". */
@RunWith(RobolectricTestRunner.class)
public class FormsComplaintTest {
    @After
    public void tearDown() {
        // closeScreens destroys the home screens built through launch, so none of them runs on
        // into the next test.
        closeScreens();
    }

    private HomeActivity home() {
        // Each test gets a fresh device with the server running before home is built.
        AppTestSupport.device(AppTestSupport.LAT, AppTestSupport.LON);
        return launch(HomeActivity.class, null).get();
    }

    /** Taps the drawer item and builds the screen it starts. */
    private <T extends Activity> T reportIssue(HomeActivity home, Class<T> expected) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_report_issue, 0);
        // The drawer tap only queues an intent. Its target class shows which of the three screens
        // the app chose.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the app's answer dialog whose message starts so, and returns it. */
    private static AlertDialog awaitAlert(String message) {
        AlertDialog[] found = {null};
        AppTestSupport.waitUntil("dialog " + message, () -> {
            // Every shown dialog is scanned on each poll and the last match is kept. startsWith
            // lets a message carry trailing text.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // android.R.id.message is the standard message view inside an AlertDialog.
                if (d instanceof AlertDialog && d.isShowing() && ((TextView) d.findViewById(android.R.id.message))
                        .getText().toString().startsWith(message)) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void fillRegistration(Activity reg, String name, String mobile, String email) {
        type(reg, R.id.edt_username, name);
        type(reg, R.id.edt_phone_no, mobile);
        type(reg, R.id.edt_useremail, email);
    }

    /** J17 through the app: drawer, form, age dialog, terms, sign up; ends on the OTP screen. */
    private RegistrationFragmentBaseActivity register(HomeActivity home, String mobile) throws Exception {
        RegistrationFragmentBaseActivity reg = reportIssue(home, RegistrationFragmentBaseActivity.class);
        fillRegistration(reg, "Asha Rani", mobile, "asha@example.com");
        reg.findViewById(R.id.radio_female).performClick();
        reg.findViewById(R.id.selectAgeType).performClick();
        // selectAgeType opens a list dialog, and item 1 picks its second age option.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Terms must be accepted before sign-up; without them the agree dialog appears instead.
        reg.findViewById(R.id.chk_tc).performClick();
        reg.findViewById(R.id.btn_signup).performClick();
        // The reply swaps OTPVerifyFragment into the same activity rather than starting a new one.
        AppTestSupport.waitUntil("OTP screen", () -> shown(reg) instanceof OTPVerifyFragment);
        return reg;
    }

    @Test
    public void j17_signUpMovesToOtpScreen() throws Exception {
        RegistrationFragmentBaseActivity reg = register(home(), "9811100017");
        // PREF_OTP_VERIFY set to "1" marks an OTP as pending, which sends the next drawer tap to
        // the OTP screen.
        assertEquals("1", AppUtil.getStringValueFromPrefrence(reg, "PREF_OTP_VERIFY"));
        assertEquals("asha@example.com", AppUtil.getStringValueFromPrefrence(reg, "PERF_USER_EMAIL_ID"));
        // The backend's sign-up reply leaves a user id in the preferences.
        assertFalse(AppUtil.getStringValueFromPrefrence(reg, "Perf_user_id").isEmpty());
        assertEquals("OTP sent to 9811100017", ((TextView) reg.findViewById(R.id.text_sent)).getText().toString());
    }

    @Test
    public void j18_pendingOtpResendAndVerifyLeadToComplaintForm() throws Exception {
        HomeActivity home = home();
        // After this registration the OTP is pending, so the second drawer tap must open
        // OTPVerifyFragmentBaseActivity.
        register(home, "9811100018");
        OTPVerifyFragmentBaseActivity otp = reportIssue(home, OTPVerifyFragmentBaseActivity.class);
        otp.findViewById(R.id.btn_resend).performClick();
        pressOk(awaitAlert("A new OTP has been sent to 9811100018."));
        // otpFor reads the code the server issued for this number, so the verify call succeeds.
        type(otp, R.id.edit_otp, BackendServer.otpFor("9811100018"));
        otp.findViewById(R.id.btn_verify).performClick();
        pressOk(awaitAlert("Mobile number 9811100018 is verified."));
        assertTrue(shown(otp) instanceof BusFeedBackFragment);
        // A verified number sets PREF_APP_REG to "1" and clears the pending flag to "". Later
        // drawer taps therefore go to the complaint form.
        assertEquals("1", AppUtil.getStringValueFromPrefrence(otp, "PREF_APP_REG"));
        assertEquals("", AppUtil.getStringValueFromPrefrence(otp, "PREF_OTP_VERIFY"));
    }

    @Test
    public void j16_registeredUserSendsComplaintWithPhoto() throws Exception {
        HomeActivity home = home();
        // Writing the registration preferences directly skips J17 and J18. The form opens at once
        // with the saved email filled in.
        AppUtil.saveStringValueInPrefrence(home, "PREF_APP_REG", "1");
        AppUtil.saveStringValueInPrefrence(home, "PERF_USER_MOB", "9811100016");
        AppUtil.saveStringValueInPrefrence(home, "PERF_USER_EMAIL_ID", "ravi@example.com");
        BusFeedbackFragmentBaseActivity fb = reportIssue(home, BusFeedbackFragmentBaseActivity.class);
        assertEquals("ravi@example.com", ((EditText) fb.findViewById(R.id.email)).getText().toString());
        fb.findViewById(R.id.radio_red_green_bus).performClick();
        // Each poll taps the category field again and reads the latest dialog, so a tap made
        // before the categories arrive is simply repeated.
        AppTestSupport.waitUntil("complaint categories", () -> {
            fb.findViewById(R.id.complaintType).performClick();
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length > 0;
        });
        android.app.AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bus did not stop", shadowOf(options).getItems()[0].toString());
        // Choosing item 0 copies its text into the complaint-type field.
        shadowOf(options).clickOnItem(0);
        assertEquals("Bus did not stop", ((EditText) fb.findViewById(R.id.complaintType)).getText().toString());
        type(fb, R.id.routeNo, "534");
        type(fb, R.id.busNo, "DL1PC1234");
        type(fb, R.id.comment, "Driver skipped the stop");
        returnPhoto(fb, openCamera(fb));

        fb.findViewById(R.id.btn_submit).performClick();
        pressOk(awaitAlert("Your complaint has been registered."));
        // Pressing OK on the success dialog finishes the form.
        assertTrue(fb.isFinishing());
    }

    @Test
    public void complaintFormKeepsNumbersAndPhotoWhenRecreatedDuringCapture() throws Exception {
        AppTestSupport.device(AppTestSupport.LAT, AppTestSupport.LON);
        // The form is built alone, without home, because only its state across recreation is under
        // test.
        ActivityController<BusFeedbackFragmentBaseActivity> form = Robolectric.buildActivity(BusFeedbackFragmentBaseActivity.class).setup();
        type(form.get(), R.id.routeNo, "534");
        type(form.get(), R.id.busNo, "DL1PC1234");
        Intent capture = openCamera(form.get());
        // the device turns while the camera is open
        BusFeedbackFragmentBaseActivity fb = form.recreate().get();
        // The capture result goes to the new instance, and returnPhoto's size checks run there, so
        // the photo must reach it.
        returnPhoto(fb, capture);
        assertEquals("534", AppTestSupport.text(fb, R.id.routeNo));
        assertEquals("DL1PC1234", AppTestSupport.text(fb, R.id.busNo));
    }

    /** Taps the form's photo box with a camera app installed; returns the camera's request. */
    private static Intent openCamera(Activity fb) {
        // An activity accepting ACTION_IMAGE_CAPTURE in the DEFAULT category is registered so the
        // capture intent resolves on Robolectric's package manager.
        ComponentName camera = new ComponentName("test.camera", "test.camera.Capture");
        shadowOf(fb.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(fb.getPackageManager()).addIntentFilterForActivity(camera, capturing);
        fb.findViewById(R.id.photoPlaceholder).performClick();
        Intent capture = shadowOf(fb).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        return capture;
    }

    /** The camera writes its photo to the MediaStore entry the app made; MediaManager reads it back, scaled. */
    private static void returnPhoto(Activity fb, Intent capture) throws Exception {
        // EXTRA_OUTPUT holds the MediaStore Uri the app created. Its DATA column is the file path
        // the app reads the photo from.
        Cursor entry = fb.getContentResolver().query(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
        entry.moveToFirst();
        File file = new File(entry.getString(entry.getColumnIndex(MediaStore.MediaColumns.DATA)));
        // The directories of that path may not exist yet in the test file system.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The camera's photo is 800 by 480. The form is expected to show it at 400 by 240,
            // half on each side.
            Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult answers the very request intent the app started, so its request code
        // matches.
        shadowOf(fb).receiveResult(capture, Activity.RESULT_OK, null);
        Bitmap shown = ((BitmapDrawable) ((ImageView) fb.findViewById(R.id.imageNumberPlate)).getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        assertEquals(240, shown.getHeight());
    }

    @Test
    public void registrationChecksEachFieldInTurn() throws Exception {
        RegistrationFragmentBaseActivity reg = reportIssue(home(), RegistrationFragmentBaseActivity.class);
        // Without the terms box ticked, sign-up shows the agree dialog before checking any field.
        reg.findViewById(R.id.btn_signup).performClick();
        TextView agree = ShadowDialog.getLatestDialog().findViewById(R.id.description);
        assertEquals(reg.getString(R.string.text_agree_dialog), agree.getText().toString());
        reg.findViewById(R.id.chk_tc).performClick();
        // Each case breaks one rule while the others pass, and the expected toast names the check.
        // "981110" has too few digits, "a@b" lacks a domain dot, and "Ravi2" is refused only once
        // mobile and email pass.
        String[][] cases = {
                {"", "9811100099", "a@b.in", reg.getString(R.string.enter_name)},
                {"Ravi", "", "a@b.in", reg.getString(R.string.enter_mobile)},
                {"Ravi", "981110", "a@b.in", reg.getString(R.string.enter_valid_mobile)},
                {"Ravi", "9811100099", "", reg.getString(R.string.enter_email_id)},
                {"Ravi", "9811100099", "a@b", reg.getString(R.string.enter_valid_email_id)},
                {"Ravi2", "9811100099", "a@b.in", reg.getString(R.string.enter_valid_name)}};
        for (String[] c : cases) {
            fillRegistration(reg, c[0], c[1], c[2]);
            reg.findViewById(R.id.btn_signup).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // After every refused case the registration fragment is still shown.
        assertTrue(shown(reg) instanceof com.renvanix.onedelhi.activities.RegistrationFragment);

        // with no gender chosen the form is still sent, with an empty gender
        fillRegistration(reg, "Ravi", "9811100099", "a@b.in");
        // All fields are valid now, so sign-up succeeds and moves to the OTP screen.
        reg.findViewById(R.id.btn_signup).performClick();
        AppTestSupport.waitUntil("OTP screen", () -> shown(reg) instanceof OTPVerifyFragment);
    }

    @Test
    public void otpChecksEmptyAndWrongCode() throws Exception {
        RegistrationFragmentBaseActivity reg = register(home(), "9811100019");
        // An empty code is refused on the device with the invalid_otp toast.
        reg.findViewById(R.id.btn_verify).performClick();
        assertEquals(reg.getString(R.string.invalid_otp), ShadowToast.getTextOfLatestToast());
        // A wrong code is rejected in the server's reply dialog and leaves PREF_APP_REG unset.
        type(reg, R.id.edit_otp, "000000");
        reg.findViewById(R.id.btn_verify).performClick();
        awaitAlert("Invalid OTP. Please check the SMS and try again.");
        assertEquals("", AppUtil.getStringValueFromPrefrence(reg, "PREF_APP_REG"));
    }

    @Test
    public void complaintChecksCategoryAndMetroFields() throws Exception {
        HomeActivity home = home();
        AppUtil.saveStringValueInPrefrence(home, "PREF_APP_REG", "1");
        BusFeedbackFragmentBaseActivity fb = reportIssue(home, BusFeedbackFragmentBaseActivity.class);
        // A blank form reports the missing category first.
        fb.findViewById(R.id.btn_submit).performClick();
        assertEquals(fb.getString(R.string.complaint_type), ShadowToast.getTextOfLatestToast());
        // Choosing metro hides busNo and renames the route field "Line name". INVISIBLE keeps the
        // hidden field's space in the layout.
        fb.findViewById(R.id.radio_metro).performClick();
        assertEquals(View.INVISIBLE, fb.findViewById(R.id.busNo).getVisibility());
        assertEquals("Line name", ((EditText) fb.findViewById(R.id.routeNo)).getHint().toString());
    }
}
