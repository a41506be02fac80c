/*
 * Screen for entering and checking a one-time code sent by SMS to the stored mobile number. On
 * creation it applies the saved language as the locale, inflates the layout and wires the back,
 * verify and resend buttons. While resumed it records an analytics screen view and listens for
 * "otp" local broadcasts that prefill the code. Verify and resend both POST the same encrypted
 * "userRegistration" payload, differing only in the resend flag and code. The decrypted reply goes
 * to a parser that shows the server's message. A successful verification marks registration done
 * in preferences, then either swaps in BusFeedBackFragment or finishes the activity.
 */
package com.renvanix.onedelhi.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.nextbus.BusFeedBackFragment;
import com.renvanix.onedelhi.java.GoogleAnalyticsApplication;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.AsyncRequest;
import com.renvanix.onedelhi.util.AsyncRequestCallBack;
import com.renvanix.onedelhi.util.LogManager;
import com.renvanix.onedelhi.util.UrlConfiguration;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPVerifyFragment extends Fragment {

    private static final int PERMISSION_REQUEST_READ_SMS = 100;
    View rootView;
    EditText otpEdit;
    Button verifyButton;
    Button resendButton;
    TextView sentToText;
    String mobileNumber;
    ProgressDialog progressDialog;
    private Tracker mTracker;

    /**
     * Name sent with each analytics screen view in onResume.
     */
    String screenName = "OTP Verification Screen";

    /**
     * One manager per fragment, so its single-button guard covers every alert this screen raises.
     */
    AlertDialogManager alertDialogManager = new AlertDialogManager();

    /**
     * Activity captured in onCreateView; used for preferences, toasts, dialogs and broadcast
     * registration.
     */
    private Context myContext = null;
    String otpText = "";

    /**
     * Fills the OTP field from an "otp" local broadcast carrying the SMS text in the "message"
     * extra; registered while the screen is resumed.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("otp")) {
                String message = intent.getStringExtra("message");

                // the OTP is the last six characters of the SMS
                String code;
                // An SMS without AppConstant.SMS_TEXT clears the field rather than leaving old
                // text in it.
                if(message.contains(AppConstant.SMS_TEXT)){
                    // For a 40-character message this takes indexes 34 to 39, its final six
                    // characters.
                    code = message.substring(message.length() -6, message.length());
                }else{
                    code="";
                }

                otpEdit.setText(code);

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();

        // The saved language is applied to the default locale and the activity resources before
        // inflating, so the layout and later getString calls use it.
        String LanguageSelected=AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale myLocale = new Locale(LanguageSelected);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.otp_verification, container, false);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity()
                .getApplicationContext();
        mTracker = application.getDefaultTracker();


        // Created once per view; touching outside it does not dismiss it.
        progressDialog = new ProgressDialog(myContext, R.style.MyAlertDialogStyle);
        progressDialog.setCanceledOnTouchOutside(false);
        initUI();
        return rootView;
    }

    private void initUI(){
        ImageButton imageButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        otpEdit = (EditText) rootView.findViewById(R.id.edit_otp);
        verifyButton = (Button) rootView.findViewById(R.id.btn_verify);
        resendButton = (Button) rootView.findViewById(R.id.btn_resend);
        sentToText = (TextView) rootView.findViewById(R.id.text_sent);
        // Mobile number saved earlier under "PERF_USER_MOB"; it is shown in the sent-to line and
        // sent with every request.
        mobileNumber = AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_MOB");
        sentToText.setText(getString(R.string.sent_to) + " " + mobileNumber);
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back clears both the registration and pending-OTP preferences before finishing,
                // so registration is not left marked complete.
                AppUtil.saveStringValueInPrefrence(myContext, "PREF_APP_REG", "");
                AppUtil.saveStringValueInPrefrence(myContext, "PREF_OTP_VERIFY", "");
                getActivity().finish();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String enteredOtp = otpEdit.getText().toString();

                // Only an empty entry is rejected here; whether the code is right is decided by
                // the server.
                if (enteredOtp.length() < 1) {
                    Toast.makeText(myContext, getString(R.string.invalid_otp), Toast.LENGTH_SHORT).show();


                } else {
                    if (AppUtil.isNetworkAvailable(myContext)) {

                        // "registered" is set to "1" before the request is sent, whatever the
                        // server later answers.
                        AppUtil.saveStringValueInPrefrence(myContext, "registered", "1");
                        // Flag "0" with the typed code asks the server to verify it.
                        postHttpRequest(mobileNumber, enteredOtp, "0");

                    } else {

                        alertDialogManager.showAlertInternetConnection(myContext);
                    }

                }

            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (AppUtil.isNetworkAvailable(myContext)) {

                    AppUtil.saveStringValueInPrefrence(myContext, "registered", "1");
                    // Flag "1" with an empty code asks the server to send a new code.
                    resendRequest(mobileNumber, "", "1");
                }else{

                    alertDialogManager.showAlertInternetConnection(myContext);

                }


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view is recorded on every resume, not just the first.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Paired with the unregister in onPause, so the receiver fills the field only while the
        // screen is in front; a broadcast sent while paused is not received.
        LocalBroadcastManager.getInstance(myContext).registerReceiver(receiver, new IntentFilter("otp"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(myContext).unregisterReceiver(receiver);
    }

    /**
     * Builds one "userRegistration" record (device id, stored mobile number and email, "Android",
     * resend flag and code, other fields empty) and wraps it in a "Parameter" array. The JSON is
     * encrypted, URL-encoded as ReqStr and POSTed to BASE_URL. The reply is decrypted and passed
     * to parserAndShowMessage, or a server-failure alert is shown when it decrypts to empty.
     */
    private void postHttpRequest(String mobile, String otp, String flag) {
        HashMap<String, String> allParams = new HashMap<String, String>();
        try {

            AppUtil appUtil = new AppUtil();
            String deviceId = appUtil.getDeviceId(getActivity());
            try {
                JSONObject object = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("IMEI_No", deviceId);
                jsonObject.put("Name", "");
                jsonObject.put("Mob_No", mobileNumber);
                jsonObject.put("Email_Id",AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_EMAIL_ID"));
                jsonObject.put("Gender", "");
                jsonObject.put("Mob_Type", "Android");
                jsonObject.put("Age_Group", "");
                jsonObject.put("Sender_GCM_Id", "");
                jsonObject.put("resendOTP", flag);
                jsonObject.put("regOTP", otp);

                jsonArray.put(jsonObject);
                object.put("Parameter", jsonArray);
                object.put("MethodName", "userRegistration");
                String param_Data = object.toString();
                LogManager.printLog("OTP verify Request:- ", "" + param_Data);
                // The encrypted text is URL-encoded afterwards so it can travel as a form value.
                String sendParam = appUtil.getEncriptionNextBus(param_Data);

                allParams.put("ReqStr", URLEncoder.encode(sendParam, "UTF-8"));

            } catch (Exception ex) {


            }
            AsyncRequest asyncRequest = new AsyncRequest(getActivity(), "POST", allParams, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String output, String responstCode) {

                    AppUtil appUtil = new AppUtil();
                    // The response is decrypted before any check; an empty result is treated as a
                    // server failure.
                    String response = appUtil.getDecryptionNextBus(output);
                    LogManager.printLog("", "======Response OTP Verify======>" + response);
                    if (!AppUtil.isEmpty(response)) {
                        parserAndShowMessage(response);
                    } else {

                        alertDialogManager.showAlertServerFailed(myContext);
                    }


                }
            }
            );
            asyncRequest.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception e) {
        }
    }

    /**
     * Expects a JSON object with "status" and "message"; invalid JSON or a missing key lands in
     * the catch and shows the server-failure alert.
     */
    private void parserAndShowMessage(String response) {
        try {
            if (AppUtil.isEmpty(response)) {
                alertDialogManager.showAlertServerFailed(getActivity());
            } else {
                JSONObject obj = new JSONObject(response);
                String status = obj.getString("status");
                String message = obj.getString("message");
                // Only "ok", in any case, counts as success; the server's message is shown in a
                // non-cancelable dialog whose OK button completes registration.
                if (status.equalsIgnoreCase("ok")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
                    builder.setTitle(myContext.getString(R.string.text_deafult_message_heading));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(myContext.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // Clearing PREF_OTP_VERIFY and setting PREF_APP_REG to "1" marks
                            // registration complete before navigating.
                            AppUtil.saveStringValueInPrefrence(myContext, "PREF_OTP_VERIFY", "");
                            AppUtil.saveStringValueInPrefrence(myContext, "PREF_APP_REG", "1");

                            String appModule = AppUtil.getStringValueFromPrefrence(getActivity(), "PERF_APP_MODULE");

                            // The "nextBus" module continues to bus feedback in mainContainer; any
                            // other module just closes the activity.
                            if (appModule.equalsIgnoreCase("nextBus")) {
                                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.replace(R.id.mainContainer, new BusFeedBackFragment(), new BusFeedBackFragment().getClass().getSimpleName());
                                // Not added to the back stack, so back from the feedback screen
                                // does not return here; commitAllowingStateLoss lets the swap go
                                // through even after state has been saved.
                                transaction.disallowAddToBackStack();
                                transaction.commitAllowingStateLoss();
                            } else {
                                getActivity().finish();
                            }

                        }
                    });
                    builder.show();
                } else {
                    // A non-empty failure message from the server is shown as is; otherwise the
                    // generic server error appears.
                    if (!AppUtil.isEmpty(message)) {

                        alertDialogManager.showAlertDBFailedWithMessage(getActivity(), message);
                    } else {

                        alertDialogManager.showAlertServerFailed(getActivity());

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            alertDialogManager.showAlertServerFailed(getActivity());

        }
    }


    /**
     * Same payload, endpoint and decryption as postHttpRequest, called with flag "1" and an empty
     * code; only the reply handling differs.
     */
    public void resendRequest(String mobile, String otp, String flag) {
        HashMap<String, String> allParams = new HashMap<String, String>();
        try {

            AppUtil appUtil = new AppUtil();
            String deviceId = appUtil.getDeviceId(getActivity());
            try {
                JSONObject object = new JSONObject();
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("IMEI_No", deviceId);
                jsonObject.put("Name", "");
                jsonObject.put("Mob_No", mobileNumber);
                jsonObject.put("Email_Id",AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_EMAIL_ID"));
                jsonObject.put("Gender", "");
                jsonObject.put("Mob_Type", "Android");
                jsonObject.put("Age_Group", "");
                jsonObject.put("Sender_GCM_Id", "");
                jsonObject.put("resendOTP", flag);
                jsonObject.put("regOTP", otp);

                jsonArray.put(jsonObject);
                object.put("Parameter", jsonArray);
                object.put("MethodName", "userRegistration");
                String param_Data = object.toString();
                LogManager.printLog("OTP verify Request:- ", "" + param_Data);
                String sendParam = appUtil.getEncriptionNextBus(param_Data);

                allParams.put("ReqStr", URLEncoder.encode(sendParam, "UTF-8"));

            } catch (Exception ex) {


            }
            AsyncRequest asyncRequest = new AsyncRequest(getActivity(), "POST", allParams, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String output, String responstCode) {

                    AppUtil appUtil = new AppUtil();
                    String response = appUtil.getDecryptionNextBus(output);
                    LogManager.printLog("", "======Response OTP Verify======>" + response);
                    if (!AppUtil.isEmpty(response)) {
                        resendparseShowMessage(response);
                    } else {
                        alertDialogManager.showAlertServerFailed(myContext);
                    }


                }
            }
            );
            asyncRequest.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception e) {
        }
    }

    /**
     * Success and failure both show the server's message in a plain alert and leave this screen
     * open so the new code can be entered; an empty failure message falls back to the generic
     * server error.
     */
    private void resendparseShowMessage(String response) {
        try {
            if (AppUtil.isEmpty(response)) {
                alertDialogManager.showAlertServerFailed(getActivity());
            } else {
                JSONObject obj = new JSONObject(response);
                String status = obj.getString("status");
                String message = obj.getString("message");
                if (status.equalsIgnoreCase("ok")) {
                    alertDialogManager.showAlertDBFailedWithMessage(getActivity(), message);

                } else {
                    if (!AppUtil.isEmpty(message)) {

                        alertDialogManager.showAlertDBFailedWithMessage(getActivity(), message);
                    } else {

                        alertDialogManager.showAlertServerFailed(getActivity());

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            alertDialogManager.showAlertServerFailed(getActivity());

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
