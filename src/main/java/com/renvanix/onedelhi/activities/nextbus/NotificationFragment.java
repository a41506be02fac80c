/*
 * Fetches all alerts for this device from the next-bus server, shows them in a RecyclerView, and
 * stores the raw alerts array in preferences as seen. The request is a JSON envelope made of a
 * parameter array and a method name; it is encrypted, URL-encoded and sent as a POST field. The
 * reply is decrypted and parsed in the async callback. A status other than OK, or any parse error,
 * shows the server-failed dialog instead of a list. The fetch starts from onCreateView, so it runs
 * again each time the view is created.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.adapter.AdapterNotificationRecyclerView;
import com.renvanix.onedelhi.dto.NotificationItem;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.AsyncRequest;
import com.renvanix.onedelhi.util.AsyncRequestCallBack;
import com.renvanix.onedelhi.util.LogManager;
import com.renvanix.onedelhi.util.UrlConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the server's alerts and stores them as seen, which clears home's badge.
 */
public class NotificationFragment extends Fragment {
    /**
     * Taken from getActivity when the view is created and reused by the async callback for
     * preferences and dialogs.
     */
    private Context myContext = null;

    RecyclerView notificationList;

    AlertDialogManager alertDialogManager = new AlertDialogManager();

    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        notificationList = (RecyclerView) rootView.findViewById(R.id.notificationRecyclerView);
        notificationList.setLayoutManager(new LinearLayoutManager(myContext));
        ImageButton btnBACK = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBACK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the host activity rather than popping a fragment.
                getActivity().finish();
            }
        });
        getAllAlerts();
        return rootView;
    }

    private void getAllAlerts() {
        // Holds the single form field of the POST, which AsyncRequest receives as its parameter
        // map.
        HashMap<String, String> HM = new HashMap<String, String>();
        try {
            JSONArray parameterARR = new JSONArray();
            JSONObject parameterJO = new JSONObject();
            // The device id is the only request parameter, so the server picks alerts by device.
            parameterJO.put("imeiNo", AppUtil.getDeviceId(myContext));
            parameterARR.put(parameterJO);

            JSONObject requestjsonObject = new JSONObject();
            requestjsonObject.put(AppConstant.JN_PARAMETER, parameterARR);
            requestjsonObject.put(AppConstant.JN_METHOD_NAME, "GetAllAlerts");
            String reqString = requestjsonObject.toString();
            // Encryption comes before URL encoding so the cipher text travels intact as a form
            // value.
            HM.put(AppConstant.JN_REQSTR, URLEncoder.encode(new AppUtil().getEncriptionNextBus(reqString), "UTF-8"));
            // Logs the plain request, before encryption.
            LogManager.printLog("All Alerts Request:- ", "" + reqString);

            AsyncRequest asyncRequest = new AsyncRequest(getActivity(), "POST", HM, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String what) {
                    // The status and allAlerts keys are read from this decrypted text, not from
                    // the raw response.
                    String decryptedResponseStr = new AppUtil().getDecryptionNextBus(response);
                    LogManager.printLog("", "======All Alerts Response======>" + decryptedResponseStr);
                    try {
                        JSONObject responseJSONObject = new JSONObject(decryptedResponseStr);
                        // Only "OK", in any letter case, counts as success; a missing status key
                        // throws and falls through to the catch below.
                        if (responseJSONObject.getString("status").equalsIgnoreCase("OK")) {
                            ArrayList<NotificationItem> notificationItems = new ArrayList<NotificationItem>();
                            JSONArray alertsJSONArray = responseJSONObject.getJSONArray("allAlerts");
                            // Each alert needs both subject and message; one missing key aborts
                            // the whole list through the catch, and no adapter is set.
                            for (int i = 0; i < alertsJSONArray.length(); i++) {
                                NotificationItem notificationItem = new NotificationItem();
                                notificationItem.setNotificationSub(alertsJSONArray.getJSONObject(i).getString("subject"));
                                notificationItem.setNotificationMsg(alertsJSONArray.getJSONObject(i).getString("message"));
                                notificationItems.add(notificationItem);
                            }
                            // An empty allAlerts array still sets an empty adapter and still
                            // stores that empty array as seen.
                            notificationList.setAdapter(new AdapterNotificationRecyclerView(notificationItems));
                            // Home compares this string with the server's, so its badge hides
                            // until the alerts change.
                            AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_NOTIFICATION_MESSAGE, responseJSONObject.getString("allAlerts"));
                        } else {
                            alertDialogManager.showAlertServerFailed(myContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // JSON errors get the same dialog as a non-OK status.
                        alertDialogManager.showAlertServerFailed(myContext);
                    }
                }
            });
            // Posted to the shared base URL; the method name inside the payload selects the
            // operation, and the second argument is passed empty.
            asyncRequest.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception e) {
            // Errors while building the request are only logged: no request is sent and the list
            // stays empty.
            e.printStackTrace();
        }
    }
}
