/*
 * Shows the splash layout, resets stored trip, location and status preferences on each launch, and
 * after a delay moves to HomeActivity. onCreate does the preference writes, reports device and app
 * version details to the server when a network is available, and creates the main-thread Handler.
 * onResume starts a thread that sleeps splashDelayMs and then posts goToHomeScreen to that
 * Handler; onPause interrupts the thread and clears the Handler so the move is cancelled. The
 * server reply is only decrypted and logged.
 */
package com.renvanix.onedelhi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.home.HomeActivity;
import com.renvanix.onedelhi.java.GoogleAnalyticsApplication;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.AsyncRequest;
import com.renvanix.onedelhi.util.AsyncRequestCallBack;
import com.renvanix.onedelhi.util.LogManager;
import com.renvanix.onedelhi.util.UrlConfiguration;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
    // Splash screen timer
    int splashDelayMs = 2000;
    /**
     * Filled by SendAppOpenData and sent as the emailId field.
     */
    String emailId;
    /**
     * Created in onCreate on the main thread, so runnables posted to it from the timer thread run
     * on the main thread.
     */
    Handler handler = null;
    Thread background = null;
    //------------------GA---------------
    String screenName = "Splash Screen";
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        mTracker = ((GoogleAnalyticsApplication) getApplication()).getDefaultTracker();
        // Clears the stored current position and the origin and destination selections, and sets
        // the selected mode to "bus", so each launch starts with no trip chosen.
        AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LAT, "");
        AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LON, "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_BTN_SELECTED", "bus");
        AppUtil.saveStringValueInPrefrence(this, "PREF_ORIGIN_STATION_NAME", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_ORIGIN_STATION_ID", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_DEST_STATION_NAME", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_DEST_STATION_ID", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_TRIP_ORIGIN_TEXT", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_TRIP_ORIGIN_LAT", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_TRIP_ORIGIN_LON", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_TRIP_DEST_TEXT", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_TRIP_DEST_LAT", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_TRIP_DEST_LON", "");
        AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LAT, "");
        AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LON, "");


        // Clear the stored user id once for installs without the new login marker
        String old_login_del = getApplicationContext().getSharedPreferences("MyPref", 0).getString(AppConstant.Perf_old_login_del, "");
        // An empty marker clears the stored user id and writes "new_login"; every later launch
        // reads "new_login" and skips this block.
        if (old_login_del.equals("")) {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPref", 0).edit();
            editor.putString(AppConstant.Perf_user_id, "");
            editor.putString(AppConstant.Perf_old_login_del, "new_login");
            editor.commit();
        }


        // These three flags are reset on every launch; commit() writes them synchronously before
        // the screen continues.
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPref", 0).edit();
        editor.putString(AppConstant.Perf_Refresh_status, "0");
        editor.putString(AppConstant.Perf_multipleclick_status, "0");
        editor.putString(AppConstant.Perf_bookingRequest_status, "");
        editor.commit();


        Context myContext = getApplicationContext();
        // The app-open report is sent only if a network is available at this moment and is not
        // retried later.
        if (AppUtil.isNetworkAvailable(myContext))
            SendAppOpenData();
        handler = new Handler();
    }

    @Override
    protected void onResume() {
        super.onResume();


        /****** Create Thread that will sleep for splashDelayMs milliseconds *************/
        background = new Thread() {
            public void run() {

                try {
                    // Thread will sleep for splashDelayMs milliseconds
                    Thread.sleep(splashDelayMs);
                    // Opening the next activity must happen on the main thread, so the timer
                    // thread posts the call instead of making it directly.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            goToHomeScreen();
                        }
                    });
                } catch (Exception e) { }
            }
        };

        // start thread
        background.start();
        // Analytics are sent on each resume, after the timer has been started.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the splash (or pressing back) cancels the pending move to home; the next
        // onResume starts the delay again.
        background.interrupt();
        // interrupt stops a thread that is still sleeping (the InterruptedException is caught and
        // nothing is posted); removeCallbacksAndMessages drops a runnable already posted but not
        // yet run.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Gathers the device id, email, OS and build details and the app version, then posts them as
     * an encrypted checkAppVersion request; the reply is only logged.
     */
    public void SendAppOpenData() {
        HashMap<String, String> map = new HashMap<String, String>();
        String api = "";
        String diviceId = "";
        String osDetails = "";
        try {
            api = AppUtil.appVersion(this);
            diviceId = AppUtil.getDeviceId(this);
            emailId = new AppUtil().getDeviceEmailId(this);
            // Produces text of the form "Os_ver <release>,API <api> ,MANUFACTURER <maker> ,MODEL
            // <model> ,PRODUCT <product>".
            osDetails = "Os_ver " + Build.VERSION.RELEASE + ",API " + api + " ,MANUFACTURER " + Build.MANUFACTURER + " ,MODEL " + Build.MODEL + " ,PRODUCT " + Build.PRODUCT;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // versionName is sent as appVersion and the value from AppUtil.getAppVersion as
            // versionCode, both as strings.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = AppUtil.getAppVersion(this);

            if (osDetails.equalsIgnoreCase(null))
                osDetails = "";
            if (emailId.equalsIgnoreCase(null))
                emailId = "";
            JSONArray parameter = new JSONArray();
            JSONObject parameterDetail = new JSONObject();
            parameterDetail.put("imeiNo", diviceId);
            parameterDetail.put("osDetails", osDetails);
            parameterDetail.put("emailId", emailId);
            parameterDetail.put("appVersion", version + "");
            parameterDetail.put("versionCode", versionCode + "");
            parameterDetail.put("userNotifyId", AppUtil.getStringValueFromPrefrence(getApplicationContext(), "PREF_FCM_TOKEN"));
            parameter.put(parameterDetail);
            JSONObject jobjClick = new JSONObject();
            jobjClick.put("Parameter", parameter);
            jobjClick.put("MethodName", "checkAppVersion");
            String request = jobjClick.toString();
            String encriptRequest = new AppUtil().getEncriptionNextBus(request);
            String encodedData = URLEncoder.encode(encriptRequest, "UTF-8"); //Pass only Encoded data not complete url
            map.put(AppConstant.JN_REQSTR, encodedData);
            LogManager.printLog("User First click Request:- ", "" + request);
            // The fourth argument is false here while the registration request passes true.
            new AsyncRequest(this, "POST", map, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String name) {
                    String decryptResponse = new AppUtil().getDecryptionNextBus(response);
                    LogManager.printLog("", "=====User First click Response======>" + decryptResponse);
                }
            }).execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception e) {
        }
    }


    /**
     * Both branches start HomeActivity, and finish removes the splash from the back stack, so Back
     * from home does not return here.
     */
    protected void goToHomeScreen() {
        String intro = AppUtil.getStringValueFromPrefrence(this, "PERF_INTRODUCTION_SCREEN");
        if (intro.equalsIgnoreCase("1")) {
            String selectedButton = AppUtil.getStringValueFromPrefrence(this, AppConstant.PREF_DEFAULT_HOME_BTN_SELECTED);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }
}
