/*
 * Collects a user's name, mobile number, email, optional gender and optional age group, checks
 * them, and submits them as an encrypted userRegistration request. onCreateView applies the saved
 * language, builds the age-group arrays and calls initUI, which wires the buttons. The sign-up
 * handler checks the terms box, then the network, then FormValidate_Registration, and only then
 * calls LoginDataSend. The age picked in the list dialog is held in selectedAgeGroup until sign-up
 * is tapped. On an "ok" reply the entered details and the returned id are saved to preferences and
 * the screen is replaced by OTPVerifyFragment; any other reply shows an alert.
 */
package com.renvanix.onedelhi.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.nextbus.AboutUsFragmentBaseActivity;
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
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationFragment extends Fragment {
    View rootView;
    EditText nameField, phoneField, emailField, ageField;
    RadioGroup genderGroup;
    String screenName = "Registration Screen";
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    TextView termsLink;
    CheckBox termsCheckBox;
    String selectedAgeGroup;
    /**
     * Parallel arrays indexed by the picker position: ageGroupDisplay holds the bullet-prefixed
     * labels shown in the list and the field, and ageGroup holds the plain values that are sent.
     */
    private String[] ageGroup, ageGroupDisplay;
    /**
     * Static, so one value is shared by every instance of this fragment; LoginDataSend sends null
     * or the text "null" as an empty string.
     */
    public static String regId;
    private Tracker mTracker;
    private Context myContext = null;
    String deviceId="";
    Dialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();
        // Apply the language saved in preferences
        String language = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        // The default locale and resource configuration must change before the layout is inflated
        // and before the getString calls below, so the layout text and age labels come out in the
        // saved language.
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        android.content.res.Configuration config = new android.content.res.Configuration();
        config.locale = myLocale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());

        rootView = inflater.inflate(R.layout.fragment_registration, container, false);
        mTracker = ((GoogleAnalyticsApplication) getActivity().getApplicationContext()).getDefaultTracker();
        // Picking index 1 shows "● 18 - 25" in the field but stores "18 - 25"; the first and last
        // entries come from different string resources for display and for sending.
        ageGroupDisplay = new String[]{getString(R.string.text_below_18), "\u25CF  18 - 25", "\u25CF  25 - 40", getString(R.string.text_above_40)};
        ageGroup = new String[]{getString(R.string.txt_below_18), "18 - 25", "25 - 40", getString(R.string.txt_above_40)};
        initUI();
        return rootView;
    }

    private void initUI() {
        ImageButton btnBack;
        Button btnSignup;
        TextView ageText;

        btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnSignup = (Button) rootView.findViewById(R.id.btn_signup);
        nameField = (EditText) rootView.findViewById(R.id.edt_username);
        phoneField = (EditText) rootView.findViewById(R.id.edt_phone_no);
        emailField = (EditText) rootView.findViewById(R.id.edt_useremail);
        genderGroup = (RadioGroup) rootView.findViewById(R.id.radioGender);
        ageText = (TextView) rootView.findViewById(R.id.text_age);
        termsLink = (TextView) rootView.findViewById(R.id.tv_tc);
        termsCheckBox = (CheckBox) rootView.findViewById(R.id.chk_tc);
        ageField = (EditText) rootView.findViewById(R.id.selectAgeType);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ageField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAgeList();
            }
        });
        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The event is sent on every tap, before any check, so taps that then fail
                // validation are counted too.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Action")
                        .setAction("Tap on Registration button auto").build());
                RadioButton radioButton;
                // Checks run in a fixed order: an unticked terms box shows the agreement alert, no
                // network shows the connection alert, and only then are the fields validated.
                if (termsCheckBox.isChecked()) {
                    if (!AppUtil.isNetworkAvailable(myContext))
                        alertDialogManager.showAlertInternetConnection(myContext);
                    else if (FormValidate_Registration()) {
                        // With no gender chosen the checked id is -1, findViewById returns null,
                        // and gender is sent as an empty string.
                        radioButton = (RadioButton) rootView.findViewById(genderGroup.getCheckedRadioButtonId());
                        try {
                            // If no age was picked selectedAgeGroup is null, equals throws and the
                            // catch sets it to an empty string; the placeholder text is also
                            // turned into an empty string.
                            if (selectedAgeGroup.equals("Select your Age"))
                                selectedAgeGroup = "";
                        } catch (Exception ex) {
                            selectedAgeGroup = "";
                        }
                        LoginDataSend(nameField.getText().toString(), phoneField.getText().toString(), emailField.getText().toString(), radioButton == null ? "" : radioButton.getText().toString(), selectedAgeGroup);
                    }
                } else
                    alertDialogManager.showAlertDialog(myContext, getString(R.string.text_deafult_message_heading), getString(R.string.text_agree_dialog), false);
            }
        });
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is written before the activity starts, so it is already stored
                // when the new screen opens.
                AppUtil.saveStringValueInPrefrence(getActivity(), "From","TermAndCondition");
                startActivity(new Intent(getActivity(), AboutUsFragmentBaseActivity.class));
            }
        });
    }

    private void getEmailId() {
    }

    /**
     * Shows the age groups as a list; choosing one both records the value to send and fills the
     * read-only-style field with the display label.
     */
    private void showAgeList() {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        alt_bld.setTitle(getString(R.string.sel_age_group));
        alt_bld.setItems(ageGroupDisplay, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The same index is used for both arrays, so they must keep the same length and
                // order.
                selectedAgeGroup = ageGroup[item];
                ageField.setText(ageGroupDisplay[item]);
                dialog.dismiss();
            }
        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen view is sent on each resume, not once per creation.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stops at the first failing check and shows only that one toast. Name emptiness is tested
     * first but the name character rule last, so "Ab1" with an empty phone field reports the
     * phone, not the name.
     */
    public boolean FormValidate_Registration() {
        boolean valid = true;
        if (nameField.getText().toString().length() == 0) {
            Toast.makeText(myContext, getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (phoneField.getText().toString().length() == 0) {
            Toast.makeText(myContext, getString(R.string.enter_mobile), Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (phoneField.getText().toString().length() < 10) {
            Toast.makeText(myContext, getString(R.string.enter_valid_mobile), Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (emailField.getText().toString().length() == 0) {
            Toast.makeText(myContext, getString(R.string.enter_email_id), Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (!checkEmail(emailField.getText().toString())) {
            Toast.makeText(myContext, getString(R.string.enter_valid_email_id), Toast.LENGTH_SHORT).show();
            valid = false;
        } else if (!namePattern(nameField.getText().toString().trim())) {
            Toast.makeText(myContext, getString(R.string.enter_valid_name), Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }

    private boolean checkEmail(String email) {
        Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    private boolean namePattern(String name) {
        // Letters and spaces only: "Ab Cd" passes, "Ab-Cd" or "Ab2" fails.
        Pattern NAME_PATTERN = Pattern.compile("^[a-zA-Z ]+$");
        return NAME_PATTERN.matcher(name).matches();
    }

    /**
     * Opens the layout as a full-screen translucent dialog with no title; only the close button
     * has a handler.
     */
    public void termsCondition_Dialogue() {
        final Dialog dialog = new Dialog(myContext, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.termscondition_dialogue);

        dialog.setCancelable(true);
        // Back closes the dialog, but a touch outside it does not.
        dialog.setCanceledOnTouchOutside(false);

        TextView map1, map2, map3, mapGP, mapCE, mapSTATIONS, mapYESBANK, mapRED, listViewText, routeAni, seach_text, general2, TextViewGeneral2,
                refresh_text, Gp_Text;
        Button btnOk;
        map1 = (TextView) dialog.findViewById(R.id.text_HelpParkingDescription);
        map2 = (TextView) dialog.findViewById(R.id.text_Help_map3);
        mapGP = (TextView) dialog.findViewById(R.id.text_Help_map_gp);
        mapCE = (TextView) dialog.findViewById(R.id.text_Help_map_c);
        mapSTATIONS = (TextView) dialog.findViewById(R.id.text_Help_map_s);
        mapYESBANK = (TextView) dialog.findViewById(R.id.text_Help_map_y);
        mapRED = (TextView) dialog.findViewById(R.id.text_Help_map_r);
        listViewText = (TextView) dialog.findViewById(R.id.text_HelpListView2);
        routeAni = (TextView) dialog.findViewById(R.id.text_Help_Route2);
        seach_text = (TextView) dialog.findViewById(R.id.Help_Search3);
        general2 = (TextView) dialog.findViewById(R.id.textView_gen_head);
        TextViewGeneral2 = (TextView) dialog.findViewById(R.id.textView_gen);
        refresh_text = (TextView) dialog.findViewById(R.id.text_Help_Refresh2);
        Gp_Text = (TextView) dialog.findViewById(R.id.text_Help_Gps2);
        btnOk = (Button) dialog.findViewById(R.id.btn_close);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the request as {"Parameter":[{...}],"MethodName":"userRegistration"}, encrypts the
     * JSON text, URL-encodes it under ReqStr and posts it to BASE_URL; the reply is decrypted in
     * the callback.
     */
    private void LoginDataSend(String userName, String userMobileNo, String userEmail, String userGender, String userAge) {
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            deviceId=AppUtil.getDeviceId(getActivity());
            try {
                // A null regId makes equalsIgnoreCase throw; the catch turns that into an empty
                // string as well.
                if (regId.equalsIgnoreCase("null"))
                    regId = "";
            } catch (Exception ex) {
                regId = "";
            }
            try {
                JSONArray parameter = new JSONArray();
                JSONObject parameterDetail = new JSONObject();
                parameterDetail.put("IMEI_No", deviceId);
                parameterDetail.put("Name", userName);
                parameterDetail.put("Mob_No", userMobileNo);
                parameterDetail.put("Email_Id", userEmail);
                parameterDetail.put("Gender", userGender);
                parameterDetail.put("Mob_Type", "Android");
                parameterDetail.put("Age_Group", userAge);
                parameterDetail.put("Sender_GCM_Id", regId);
                parameterDetail.put("resendOTP", "0");
                parameterDetail.put("regOTP", "");
                parameter.put(parameterDetail);
                JSONObject jobjClick = new JSONObject();
                jobjClick.put("Parameter", parameter);
                jobjClick.put("MethodName", "userRegistration");
                String request = jobjClick.toString();
                LogManager.printLog("Login Request:- ", "" + request);
                // Encryption comes first and URL encoding second, because the encrypted text is
                // carried as a form value.
                String encriptRequest = new AppUtil().getEncriptionNextBus(request);
                String encodedData = URLEncoder.encode(encriptRequest, "UTF-8");
                map.put("ReqStr", encodedData);
            } catch (Exception e) {
            }
            new AsyncRequest(getActivity(), "POST", map, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String name) {
                    String decryptResponse = new AppUtil().getDecryptionNextBus(response);
                    LogManager.printLog("", "======Response Login======>" + decryptResponse);
                    // An empty decrypted reply, or any parsing error below (such as a missing
                    // status, message or CommuterId key), ends in the same server-failure alert.
                    if (!AppUtil.isEmpty(decryptResponse)) {
                        try {
                            JSONObject jsonObj = new JSONObject(decryptResponse);
                            String status = jsonObj.getString("status");
                            String message = jsonObj.getString("message");
                            // The status is compared ignoring case, so "OK" and "ok" both count as
                            // success.
                            if (status.equalsIgnoreCase("ok")) {
                                String user_id = jsonObj.getString("CommuterId");
                                // The field values are read when the reply arrives, not when the
                                // request was sent.
                                AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_userName, nameField.getText().toString());
                                AppUtil.saveStringValueInPrefrence(myContext, AppConstant.Perf_user_id, user_id);
                                AppUtil.saveStringValueInPrefrence(myContext, "PREF_OTP_VERIFY", "1");
                                AppUtil.saveStringValueInPrefrence(myContext, "PREF_APP_REG", "");
                                AppUtil.saveStringValueInPrefrence(myContext, "PERF_USER_MOB", phoneField.getText().toString());
                                AppUtil.saveStringValueInPrefrence(myContext, "PERF_USER_EMAIL_ID", emailField.getText().toString());

                                // Continue with OTP verification
                                FragmentManager mainFragmentManager = getActivity().getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = mainFragmentManager.beginTransaction();
                                // Replaces whatever is in mainContainer, tagging the new fragment
                                // with its class name.
                                fragmentTransaction.replace(R.id.mainContainer, new OTPVerifyFragment(), OTPVerifyFragment.class.getSimpleName());
                                fragmentTransaction.disallowAddToBackStack();
                                // commitAllowingStateLoss lets the switch go through even if the
                                // reply arrives after the activity has saved its state, where a
                                // plain commit would throw.
                                fragmentTransaction.commitAllowingStateLoss();
                            } else {
                                alertDialogManager.showAlertDBFailedWithMessage(myContext, message);
                            }

                        } catch (Exception e) {
                            LogManager.printLog("Error", "Error response parsing");
                            alertDialogManager.showAlertServerFailed(myContext);
                        }
                    } else
                        alertDialogManager.showAlertServerFailed(myContext);
                }
            }).execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception e) {
        }
    }
}
