/*
 * Lets a rider file a complaint about an orange bus, a red/green bus or a metro line. On creation
 * it applies the stored language, binds and wires the form, and requests the complaint options,
 * which the reply sorts into three arrays by option type. The checked radio button picks which
 * array the complaint picker shows and whether the bus-number field is visible. A camera shot is
 * saved to a new media-store entry whose Uri survives recreation, then scaled down and previewed.
 * On submit the form is checked and turned into JSON with the preview as a string, then encrypted,
 * URL-encoded and posted; an "ok" reply shows the server's message and closes the activity.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.java.GoogleAnalyticsApplication;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.AsyncRequest;
import com.renvanix.onedelhi.util.AsyncRequestCallBack;
import com.renvanix.onedelhi.util.LogManager;
import com.renvanix.onedelhi.util.MediaManager;
import com.renvanix.onedelhi.util.UrlConfiguration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the view listeners and the two network callbacks. The three
 * option arrays start empty, so the picker has nothing to list until the options reply arrives.
 */
public class BusFeedBackFragment extends Fragment {

    /**
     * Content Uri of the media-store entry made for the latest camera shot; it is set before the
     * camera starts, saved in onSaveInstanceState and read when the result comes back.
     */
    private Uri mLastPhoto;
    Button submitButton;
    EditText commentET, emailET, complaintTypeET;
    /**
     * Set by the generated binding during ButterKnife.bind and nulled by unbind in onDestroyView;
     * it holds a route number, or a line name while metro is checked.
     */
    @BindView(R.id.routeNo)
    EditText routeNoET;
    /**
     * Made INVISIBLE, so it keeps its space, while metro is checked; its text is still sent as
     * busNo.
     */
    @BindView(R.id.busNo)
    EditText busNoET;
    View rootView;
    RadioGroup busTypeGroup;
    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to null the two bound
     * fields.
     */
    Unbinder unbinder;
    /**
     * Overwritten in onCreateView with a localized string and then with the checked radio's
     * label, which is sent as the bus type; the click and checked-change handlers go by the
     * checked button's id.
     */
    String busType = "Orange Bus";
    private static final int REQUEST_CODE = 0x0000001;
    private Context myContext = null;
    /**
     * Shown by getFeedbackOptionList and hidden in that request's callback.
     */
    private ProgressDialog pDialog;
    private Bitmap bitmap;

    /**
     * Preview decoded from the captured file with the size arguments 400 and 240; when it is
     * non-null, submit encodes it as imgProof.
     */
    private Bitmap scaledImg;
    private ImageView imageNumberPlate;
    /**
     * Each array is replaced as a whole by the options reply and never edited in place; a tap
     * before the reply opens a picker with no items instead of failing on null.
     */
    private String[] complaintCategoryCluster = new String[0];
    private String[] complaintCategoryDTC = new String[0];
    private String[] complaintCategoryMetro = new String[0];
    /**
     * Set from the picker and cleared on each bus-type change; it is sent, trimmed, as subject.
     */
    private String selectedComplaint;
    /**
     * Analytics tracker from the application object; onResume reports a screen view under
     * screenName with it.
     */
    private Tracker mTracker;
    String screenName = "NextBus FeedBack Screen";
    AlertDialogManager alertDialogManager = new AlertDialogManager();


    /**
     * The order of steps matters: the locale is applied before inflation so the layout loads
     * strings in the chosen language, and binding runs before initUI because the listeners use the
     * bound fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myContext = getActivity();
        // The camera's photo goes to this entry; kept in case the screen is recreated meanwhile.
        if (savedInstanceState != null) {
            mLastPhoto = savedInstanceState.getParcelable("lastPhoto");
        }
        busType = getActivity().getString(R.string.text_cluster_orange);
        // The stored language code becomes both the default Locale and the locale of the
        // activity's resources.
        String languageToLoad = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources()
                .getDisplayMetrics());


        rootView = inflater.inflate(R.layout.fragment_nextbus_feedback, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // Touching outside does not close the dialog; it stays up until the options callback hides
        // it.
        pDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
        pDialog.setCanceledOnTouchOutside(false);
        mTracker = ((GoogleAnalyticsApplication) getActivity().getApplicationContext()).getDefaultTracker();
        initUI();
        getFeedbackOptionList();
        return rootView;
    }

    /**
     * Finds the views that are not bound, attaches every listener and fills in the email from a
     * stored preference.
     */
    private void initUI() {

        complaintTypeET = (EditText) rootView.findViewById(R.id.complaintType);
        emailET = (EditText) rootView.findViewById(R.id.email);
        commentET = (EditText) rootView.findViewById(R.id.comment);
        submitButton = (Button) rootView.findViewById(R.id.btn_submit);
        RelativeLayout relativeLayCamera = (RelativeLayout) rootView.findViewById(R.id.photoPlaceholder);
        imageNumberPlate = (ImageView) rootView.findViewById(R.id.imageNumberPlate);
        busTypeGroup = (RadioGroup) rootView.findViewById(R.id.radio_bus_Type);

        // Any change of bus type clears the chosen complaint, because each type has its own
        // options, and it also empties the route field. Metro changes the hint to a line name and
        // hides the bus number; the other two types undo this.
        busTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb.isChecked()) {
                    busType = rb.getText().toString();
                    selectedComplaint = "";
                    complaintTypeET.setText(selectedComplaint);

                    if (checkedId == R.id.radio_metro) {
                        routeNoET.setText("");
                        routeNoET.setHint("Line name");
                        busNoET.setVisibility(View.INVISIBLE);

                    } else {
                        routeNoET.setText("");
                        routeNoET.setHint("Route no.");
                        busNoET.setVisibility(View.VISIBLE);

                    }

                }
            }
        });


        emailET.setText(AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_EMAIL_ID"));

        ((ImageButton) rootView.findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the hosting activity and does not pop a fragment.
                getActivity().finish();
            }
        });

        complaintTypeET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chosen by the checked button, not its label, which may be in another language.
                int checkedId = busTypeGroup.getCheckedRadioButtonId();
                // When no button is checked the id is -1, no branch matches and no picker opens.
                if (checkedId == R.id.radio_orange_bus) {
                    showComplaintList(complaintCategoryCluster);
                } else if (checkedId == R.id.radio_red_green_bus) {
                    showComplaintList(complaintCategoryDTC);
                } else if (checkedId == R.id.radio_metro) {
                    showComplaintList(complaintCategoryMetro);
                }
            }
        });

        // An empty JPEG entry is first created in external images and passed as EXTRA_OUTPUT, so
        // the camera saves its full image there and not only a thumbnail in the result.
        relativeLayCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no app can take the picture; then only a toast
                // appears and no entry is created.
                if (i.resolveActivity(myContext.getPackageManager()) != null) {
                    ContentValues values = new ContentValues(1);
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    mLastPhoto = myContext.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, mLastPhoto);
                    // The grant flags let the camera app read and write the new content Uri.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // Matched in onActivityResult.
                    startActivityForResult(i, AppConstant.REQUEST_TAKE_PICTURE);
                } else {
                    Toast.makeText(myContext, "Error Camera", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Validation runs before the network check, and the request goes out only when both pass.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    if (new AppUtil().isNetworkAvailable(myContext)) {
                        sendFeedbackData();
                    } else {
                        alertDialogManager.showAlertInternetConnection(myContext);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Cancelled or failed captures are ignored.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == AppConstant.REQUEST_TAKE_PICTURE) {
                    try {

                        // Frees the bitmap from an earlier gallery pick. The field is not nulled, so
                        // a later recycle sees the same object.
                        if (bitmap != null) {
                            bitmap.recycle();
                        }


                        // The content Uri is turned into a file path, then a scaled-down copy is
                        // decoded. If this throws, the trace is printed and the old preview stays.
                        scaledImg = MediaManager.getScaledDownBitmapFromFilePath(MediaManager.getRealPathFromURI(mLastPhoto, myContext)
                                , 400, 240);

                        imageNumberPlate.setImageBitmap(null);
                        imageNumberPlate.destroyDrawingCache();
                        imageNumberPlate.setImageBitmap(scaledImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (requestCode == AppConstant.PICK_IMAGE_REQUEST) {
                    Uri selectedImageUri = data.getData();
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(myContext.getContentResolver(), selectedImageUri);
                        scaledImg = MediaManager.getScaledDownBitmapFromFilePath(MediaManager.getRealPathFromURI(mLastPhoto, myContext)
                                , 400, 240);
                        imageNumberPlate.setImageBitmap(scaledImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes mLastPhoto under the same "lastPhoto" key that onCreateView reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("lastPhoto", mLastPhoto);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, including the return from the camera, so each one counts as a
        // screen view.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Refreshes busType from the checked button's label, then checks the complaint before the bus
     * type and toasts only the first one missing. For example, an empty complaint field gives the
     * complaint_type toast and false even when a bus type is checked.
     */
    private boolean isValid() {
        boolean isValidFlag = false;
        RadioButton radioButtonType = (RadioButton) rootView.findViewById(busTypeGroup
                .getCheckedRadioButtonId());
        // With nothing checked, findViewById(-1) gives null and the exception from getText is
        // swallowed, so busType keeps its previous value.
        try {
            busType = radioButtonType.getText().toString();
        } catch (Exception e) {
        }

        if (AppUtil.isEmpty(complaintTypeET.getText().toString())) {
            AppUtil.makeToast(myContext, getString(R.string.complaint_type), true);
        } else if (busType != null && !busType.isEmpty()) {
            isValidFlag = true;
        } else {
            AppUtil.makeToast(myContext, getString(R.string.sel_bus_type), true);
        }
        return isValidFlag;
    }

    /**
     * Lists the given options in a dialog; a tap stores the option and copies it into the
     * complaint field, which isValid checks.
     */
    private void showComplaintList(final String[] complaints) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
        builder.setTitle(getString(R.string.sel_complaint_type));

        builder.setItems(complaints, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                selectedComplaint = complaints[which];

                complaintTypeET.setText(complaints[which]);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Puts one JSON object in a one-element Parameter array with MethodName userComplaint. The
     * whole JSON text is encrypted through AppUtil, URL-encoded as UTF-8 and posted under ReqStr
     * to BASE_URL. If building the request throws, the outer catch ends the method, so nothing is
     * sent and no message appears.
     */
    private void sendFeedbackData() {
        HashMap<String, String> paramsValues = new HashMap<String, String>();
        try {
            String imgProofString = "";
            // With no preview, imgProof is an empty string; if encoding fails it also stays empty
            // and the request still goes out.
            if (scaledImg != null) {
                try {
                    imgProofString = AppUtil.BitMapToString(scaledImg);
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }

            AppUtil appUtil = new AppUtil();
            String androidId = appUtil.getDeviceId(getActivity());

            JSONArray jsonArray = new JSONArray();
            JSONObject JO;
            JO = new JSONObject();
            JO.put("imeiNo", androidId);
            JO.put("busType", busType);
            JO.put("subject", selectedComplaint.trim());
            JO.put("comment", commentET.getText().toString().trim());
            JO.put("rating","");
            JO.put("mobileNo", AppUtil.getStringValueFromPrefrence(myContext, "PERF_USER_MOB"));
            JO.put("emailId", emailET.getText().toString().trim());
            JO.put("imgProof", imgProofString);
            // busNo is read even while that field is hidden for metro; routeName carries the route
            // number or, for metro, the line name.
            JO.put("busNo", busNoET.getText().toString());
            JO.put("routeName", routeNoET.getText().toString());
            jsonArray.put(JO);

            JSONObject authObj = new JSONObject();
            authObj.put("Parameter", jsonArray);
            authObj.put("MethodName", "userComplaint");

            String reqString = authObj.toString();
            paramsValues.put("ReqStr", URLEncoder.encode(new AppUtil().getEncriptionNextBus(reqString), "UTF-8"));

            LogManager.printLog("sendFeedbackData Request:- ", "" + reqString);
            AsyncRequest userService;
            // The reply is decrypted before parsing. An empty result, or a reply that fails to
            // parse, shows the server-failure alert. Status "ok" in any case shows the server's
            // message, and any other status shows that message as a failure alert.
            userService = new AsyncRequest(getActivity(), "POST", paramsValues, true, new AsyncRequestCallBack() {
                public void asyncResponse(String response, String jsonUrl) {

                    String decriptionResponse = new AppUtil().getDecryptionNextBus(response);
                    LogManager.printLog("", "======send Feedback Data Response======>" + decriptionResponse);
                    if (!AppUtil.isEmpty(decriptionResponse)) {
                        try {
                            JSONObject jo = new JSONObject(decriptionResponse);
                            String status = jo.getString(AppConstant.JN_STATUS);
                            String message = jo.getString(AppConstant.JN_MESSAGE);
                            if (status.equalsIgnoreCase("ok")) {
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(myContext, R.style.MyAlertDialogStyle);
                                builder.setTitle(myContext.getString(R.string.text_deafult_message_heading));
                                builder.setMessage(message);
                                // The dialog cannot be cancelled, so the only way out is OK, which
                                // closes the activity.
                                builder.setCancelable(false);
                                builder.setPositiveButton(myContext.getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                                builder.show();
                            } else {
                                alertDialogManager.showAlertDBFailedWithMessage(myContext,message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogManager.printLog("Error", "Error response parsing");
                            alertDialogManager.showAlertServerFailed(myContext);
                        }
                    } else {
                        alertDialogManager.showAlertServerFailed(myContext);
                    }
                }
            });
            userService.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception je) {
        }
    }

    /**
     * Shows the progress dialog, then posts GetFBOptions with the device id; the request is
     * wrapped, encrypted and encoded the same way as the complaint.
     */
    private void getFeedbackOptionList() {
        pDialog.setMessage("Loading...");
        pDialog.show();
        HashMap<String, String> paramsValues = new HashMap<String, String>();
        try {

            JSONArray jsonArray = new JSONArray();
            JSONObject JO;
            JO = new JSONObject();
            JO.put("imeiNo", AppUtil.getDeviceId(getActivity()));
            jsonArray.put(JO);

            JSONObject authObj = new JSONObject();
            authObj.put(AppConstant.JN_PARAMETER, jsonArray);
            authObj.put(AppConstant.JN_METHOD_NAME, "GetFBOptions");

            String reqString = authObj.toString();
            paramsValues.put(AppConstant.JN_REQSTR, URLEncoder.encode(new AppUtil().getEncriptionNextBus(reqString), "UTF-8"));
            LogManager.printLog("Feedback Option Service Request:- ", "" + reqString);

            AsyncRequest userService;
            userService = new AsyncRequest(getActivity(), "POST", paramsValues, false, new AsyncRequestCallBack() {
                public void asyncResponse(String response, String jsonUrl) {

                    String decriptionResponse = new AppUtil().getDecryptionNextBus(response);
                    LogManager.printLog("", "====== Feedback Option Service Response======>" + decriptionResponse);

                    // The dialog is hidden before parsing, so it goes away on error replies too.
                    if (pDialog.isShowing()) {
                        pDialog.hide();
                        pDialog.cancel();
                    }
                    try {
                        JSONObject jo = new JSONObject(decriptionResponse);
                        String status = jo.getString("status");
                        if (status.equalsIgnoreCase("OK")) {

                            ArrayList<String> alCluster = new ArrayList<String>();
                            ArrayList<String> alDTC = new ArrayList<String>();
                            ArrayList<String> alMetro = new ArrayList<String>();

                            // allOptions is read as a string and parsed again, which works whether
                            // the server sends a JSON array or its text.
                            String strResponse = jo.getString("allOptions");
                            JSONArray jsonArray = new JSONArray(strResponse);


                            // Each entry goes into one list by optionType, compared without regard
                            // to case; types other than cluster, dtc and metro are dropped. For
                            // example,
                            // [{optionType:"DTC",fbOptions:"A"},{optionType:"metro",fbOptions:"B"}]
                            // gives DTC ["A"], metro ["B"] and cluster [].
                            for (int x = 0; x < jsonArray.length(); x++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(x);
                                if (jsonObject.getString("optionType").equalsIgnoreCase("cluster")) {
                                    alCluster.add(jsonObject.getString("fbOptions"));
                                } else if (jsonObject.getString("optionType").equalsIgnoreCase("dtc")) {
                                    alDTC.add(jsonObject.getString("fbOptions"));
                                }

                                if (jsonObject.getString("optionType").equalsIgnoreCase("metro")) {
                                    alMetro.add(jsonObject.getString("fbOptions"));
                                }
                            }

                            // An empty allOptions keeps the previous arrays and shows the
                            // server-failure alert. Otherwise all three are replaced, and a type
                            // with no entries becomes empty.
                            if (jsonArray.length() > 0) {
                                complaintCategoryCluster = new String[alCluster.size()];
                                complaintCategoryCluster = alCluster.toArray(complaintCategoryCluster);

                                complaintCategoryDTC = new String[alDTC.size()];
                                complaintCategoryDTC = alDTC.toArray(complaintCategoryDTC);

                                complaintCategoryMetro = new String[alMetro.size()];
                                complaintCategoryMetro = alMetro.toArray(complaintCategoryMetro);

                            } else {
                                alertDialogManager.showAlertServerFailed(getActivity());
                            }
                        } else {
                            String message = jo.getString("message");
                            alertDialogManager.showAlertDBFailedWithMessage(getActivity(),message);
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                        alertDialogManager.showAlertServerFailed(getActivity());
                    }
                }
            });
            userService.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * SHOW_FORCED toggles the soft keyboard, so calling this while it is already shown hides it.
     */
    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(new View(getActivity()).getWindowToken(), 0);
    }

    /**
     * After unbind, routeNoET and busNoET are null until the next onCreateView binds them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
