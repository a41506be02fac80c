/*
 * Shows a list of metro lines with their first and last train times, fetched from the server when
 * the view is built. onCreateView inflates the layout, gets the analytics tracker and calls
 * initUI, which wires the back button and starts the request. The request is a JSON object holding
 * the device id and a method name; it is encrypted, URL-encoded and posted as one form field. The
 * async callback decrypts the reply and either fills the list through an adapter or shows an alert
 * dialog. onResume reports a screen view each time the fragment comes to the front.
 */
package com.renvanix.onedelhi.activities.metro;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.adapter.AdapterMetroTimeTable;
import com.renvanix.onedelhi.dto.MetroTimeTableData;
import com.renvanix.onedelhi.java.GoogleAnalyticsApplication;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.AsyncRequest;
import com.renvanix.onedelhi.util.AsyncRequestCallBack;
import com.renvanix.onedelhi.util.LogManager;
import com.renvanix.onedelhi.util.UrlConfiguration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetroTimeTableFragment extends Fragment {
    /**
     * Sent to the analytics tracker as the screen name on every onResume.
     */
    String screenName = "Metro Time Table Screen";
    private Tracker mTracker;
    /**
     * Set from the host activity in onCreateView; used for the device id and for the alert
     * dialogs, including those raised from the async callback.
     */
    private Context myContext = null;

    ListView timeTableList;

    //AlertBox Manager
    AlertDialogManager alertDialogManager = new AlertDialogManager();

    /**
     * Kept so initUI can look up views after inflation, so it must be assigned before initUI runs.
     */
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_metro_time_table, container, false);
        // Casts the application object to GoogleAnalyticsApplication, so any other Application
        // class throws ClassCastException here; the tracker must exist before onResume uses it.
        mTracker = ((GoogleAnalyticsApplication) getActivity().getApplicationContext()).getDefaultTracker();
        initUI();
        return rootView;
    }

    private void initUI() {
        timeTableList = (ListView) rootView.findViewById(R.id.list_metro_time_table);
        ImageButton btnBACK = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBACK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the whole host activity rather than popping a fragment.
                getActivity().finish();
            }
        });
        // The fetch runs on every view creation, so recreating the view fetches the list again.
        getMtroTimetable();
    }

    @Override
    public void onResume(){
        super.onResume();
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Fetch the Metro time table from the server
     */
    private void getMtroTimetable()
    {
        // Holds the single form field sent in the POST body.
        HashMap<String, String> HM = new HashMap<String, String>();

        try {
            // The request shape is {parameter: [{deviceId}], methodName: "AllMetroLines"}, with
            // the key names taken from AppConstant.
            JSONArray parameterARR = new JSONArray();

            JSONObject parameterJO = new JSONObject();
            parameterJO.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            parameterARR.put(parameterJO);

            JSONObject requestjsonObject = new JSONObject();
            requestjsonObject.put(AppConstant.JN_PARAMETER, parameterARR);
            requestjsonObject.put(AppConstant.JN_METHOD_NAME, "AllMetroLines");

            String reqString = requestjsonObject.toString();
            AppUtil appUtilObj = new AppUtil();
            // The whole JSON string is encrypted before sending; the reply is decrypted with the
            // matching AppUtil method in the callback.
            String encryptedReqString = appUtilObj.getEncriptionNextBus(reqString);

            // URL-encoded as UTF-8 because the encrypted text travels as a form value.
            HM.put(AppConstant.JN_REQSTR, URLEncoder.encode(encryptedReqString, "UTF-8"));

            LogManager.printLog("Metro Time Table Request:- ", "" + reqString);
            String Url = UrlConfiguration.BASE_URL;

            AsyncRequest asyncRequest = new AsyncRequest(getActivity(), "POST", HM, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String what) {
                    AppUtil appUtilObj = new AppUtil();
                    String decryptedResponseStr = appUtilObj.getDecryptionNextBus(response);
                    LogManager.printLog("", "======Metro Time Table Response======>" + decryptedResponseStr);
                    // An empty decrypted reply is treated the same as a server failure.
                    if (!AppUtil.isEmpty(decryptedResponseStr)) {
                        try {
                            JSONObject responseJSONObject = new JSONObject(decryptedResponseStr);

                            String statusStr = responseJSONObject.getString(AppConstant.JN_STATUS);
                            // getString throws if errorMessage is absent, even on success, which
                            // lands in the catch and shows the server-failed alert instead of the
                            // list.
                            String errorMsgStr = responseJSONObject.getString("errorMessage");

                            // Case-insensitive, so "OK" and "ok" both count as success.
                            if (statusStr.equalsIgnoreCase("ok")) {

                                ArrayList<MetroTimeTableData>tmpMetroTimeTableArr=new ArrayList<MetroTimeTableData>();
                                JSONArray metroTimetableJSONArray = responseJSONObject.getJSONArray(AppConstant.JN_METROLINELIST);

                                // Each array element becomes one row; an empty array gives an
                                // empty list, and a missing key in any element aborts the whole
                                // parse.
                                for(int i=0; i<metroTimetableJSONArray.length(); i++)
                                {
                                    JSONObject tmpJObj = metroTimetableJSONArray.getJSONObject(i);

                                    MetroTimeTableData metroTimeTableDataObj=new MetroTimeTableData();
                                    metroTimeTableDataObj.setStationName(tmpJObj.getString("lineOrigin"));
                                    metroTimeTableDataObj.setStartTime(tmpJObj.getString("firstMetro"));
                                    metroTimeTableDataObj.setEndTime(tmpJObj.getString("lastMetro"));

                                    // Colour codes are stored as strings; the adapter decides how
                                    // to apply them.
                                    metroTimeTableDataObj.setMetroLineColor(tmpJObj.getString("metroColorCode"));
                                    metroTimeTableDataObj.setTextColor(tmpJObj.getString("fontColorCode"));
                                    tmpMetroTimeTableArr.add(metroTimeTableDataObj);
                                }

                                AdapterMetroTimeTable adapterMetroTimeTable = new AdapterMetroTimeTable(getActivity(), tmpMetroTimeTableArr);
                                timeTableList.setAdapter(adapterMetroTimeTable);
                                // The list is made visible only on this success path.
                                timeTableList.setVisibility(View.VISIBLE);

                            } else {
                                // A non-ok status shows the server's own error message.
                                alertDialogManager.showAlertDBFailedWithMessage(myContext, errorMsgStr);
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
            // Posts to the base URL; the form field built above carries the whole request.
            asyncRequest.execute(Url, "");
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // A fresh view only serves to supply a window token
        View view = new View(getActivity());
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
