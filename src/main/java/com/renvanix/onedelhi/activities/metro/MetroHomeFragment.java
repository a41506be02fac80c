/*
 * Shows a metro trip between the origin and destination stations saved in preferences: the names
 * go straight into the header and the ids go to the trip-planner service. getTripPlan builds an
 * encrypted JSON request and posts it through AsyncRequest. Its callback decrypts the reply, fills
 * the fare and travel-time labels, and turns the hop list into numbered station rows plus per-hop
 * intermediate stations for an expandable list. The isViewActive flag, true while the view exists,
 * keeps late replies from touching destroyed views, and the reply's disclaimer is kept in a field
 * for a one-at-a-time dialog.
 */
package com.renvanix.onedelhi.activities.metro;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.adapter.AdapterBusStopRecycleView;
import com.renvanix.onedelhi.adapter.AdapterMetroRouteExpendableList;
import com.renvanix.onedelhi.dto.MetroLineDetails;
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
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetroHomeFragment extends Fragment {

    /**
     * Filled from the reply's disclaimer key on a successful reply and null before that; literal
     * backslash-n sequences in it become line breaks when shown.
     */
    public String declaimer;
    private Tracker mTracker;
    private BroadcastReceiver locRecieverBroadCast;
    View rootView;
    String screenName = "Metro Home Screen";
    private Context myContext = null;
    /**
     * True from onCreateView until onDestroyView; the trip callback and the request error path
     * check it so a reply arriving after the view is gone neither updates views nor shows alerts.
     */
    boolean isViewActive = false;
    Timer refreshTimer = new Timer();
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    boolean isTimerRunning = false;
    TextView fromStation, toStation, tokenFare, smartCardFare, offPeakHours, travelTime;
    ExpandableListView routeList;
    RelativeLayout routeListContainer;
    /**
     * Top-level rows: each hop's origin station, plus the final destination after the last hop,
     * numbered in travel order.
     */
    ArrayList<MetroLineDetails> lineDetails;
    /**
     * Intermediate stations of each hop, keyed by the name of that hop's origin row; a repeated
     * origin name would overwrite the earlier hop's list.
     */
    HashMap<String, ArrayList<MetroLineDetails>> viaStationsByStop;
    AdapterMetroRouteExpendableList routeAdapter;
    AdapterBusStopRecycleView busStopAdapter;
    Dialog alertDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();
        isViewActive = true;
        rootView = inflater.inflate(R.layout.fragment_metro_home, container, false);
        getActivity().overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
        // Get tracker.
        mTracker = ((GoogleAnalyticsApplication) getActivity().getApplicationContext()).getDefaultTracker();

        // initUI must run first because the lines below write into fromStation and toStation.
        initUI();
        hideKeyboard();
        // Whatever these preferences hold, including empty values, goes unchecked into the header
        // and the request.
        String originName = AppUtil.getStringValueFromPrefrence(myContext, "PREF_ORIGIN_STATION_NAME");
        String originId = AppUtil.getStringValueFromPrefrence(myContext, "PREF_ORIGIN_STATION_ID");
        String destinationName = AppUtil.getStringValueFromPrefrence(myContext, "PREF_DEST_STATION_NAME");
        String destinationId = AppUtil.getStringValueFromPrefrence(myContext, "PREF_DEST_STATION_ID");


        fromStation.setText(originName);
        toStation.setText(destinationName);

        // Starts the asynchronous request; the view is returned at once and the route list stays
        // hidden until a reply fills it.
        getTripPlan(originId, destinationId);
        // Marks metro as the current module and clears the saved trip, alongside the tourist-place
        // reset below.
        AppUtil.saveStringValueInPrefrence(myContext, "PERF_APP_MODULE", "Metro");
        AppUtil.saveStringValueInPrefrence(myContext, "PREF_SAVED_TRIP", "");
        // Reset tourist places.
        AppUtil.saveStringValueInPrefrence(myContext, "PREF_TOURIST_PLACES","");
        return rootView;
    }

    private void initUI() {

        fromStation = (TextView) rootView.findViewById(R.id.tv_from);
        toStation = (TextView) rootView.findViewById(R.id.tv_to);
        tokenFare = (TextView) rootView.findViewById(R.id.tv_token);
        smartCardFare = (TextView) rootView.findViewById(R.id.tv_smart_card);
        offPeakHours = (TextView) rootView.findViewById(R.id.tv_off_peak_hours);
        travelTime = (TextView) rootView.findViewById(R.id.tv_travel_time);
        TextView desclaimerView = (TextView) rootView.findViewById(R.id.desclaimer_off_peak_hrs);

        desclaimerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the disclaimer dialog once a trip response has brought the text.
                if (declaimer != null)
                    showAlertDialog(myContext, declaimer);

            }
        });


        ImageButton backbtn = (ImageButton) rootView.findViewById(R.id.btn_back);

        backbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();

            }
        });

        routeList = (ExpandableListView)rootView.findViewById(R.id.lvExp);
        routeListContainer = (RelativeLayout)rootView.findViewById(R.id.rel_list_view);
        // Hidden until a successful trip reply gives the list an adapter, so an empty list never
        // shows.
        routeListContainer.setVisibility(View.GONE);

        routeList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false; //Allows the expandable list to be expanded
            }
        });


        routeList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        routeList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
        {
            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        routeList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves child taps unconsumed, so they get only the list's
                // default handling.
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen-view hit under the fixed screen name on every resume and re-marks the
        // view as active.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        isViewActive = true;
    }

    /**
     * The request body is an object holding, under JN_PARAMETER, a one-element array with device
     * id, origin and destination, and under JN_METHOD_NAME the text MetroTripPlanner. It is
     * encrypted, URL-encoded as UTF-8 and sent as the only entry of the parameter map, under
     * JN_REQSTR, in a POST to BASE_URL. The outer catch covers only failures while building or
     * starting the request; reply failures are handled inside the callback.
     */
    public void getTripPlan(String origin_id, String destination_id) {

        HashMap<String, String> urlParameters = new HashMap<>();
        try {

            JSONArray jn = new JSONArray();
            JSONObject js = new JSONObject();

            js.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            js.put(AppConstant.JN_M_ORIGIN, origin_id);
            js.put(AppConstant.JN_M_DESTINATION, destination_id);
            jn.put(js);


            JSONObject jsHeader = new JSONObject();
            jsHeader.put(AppConstant.JN_PARAMETER, jn);
            jsHeader.put(AppConstant.JN_METHOD_NAME, "MetroTripPlanner");

            String jsonRequest = jsHeader.toString();

            AppUtil appUtil = new AppUtil();
            String jsonRequestStr = appUtil.getEncriptionNextBus(jsonRequest);
            // Encoding after encryption makes the encrypted text fit to carry as a URL parameter
            // value.
            String urlParameterStr = URLEncoder.encode(jsonRequestStr, "UTF-8");
            urlParameters.put(AppConstant.JN_REQSTR, urlParameterStr);

            LogManager.printLog("Metro Trip plan Request:- ", "" + jsonRequest);


            new AsyncRequest(getActivity(), "POST", urlParameters, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response,String errorCode) {
                    AppUtil appUtil = new AppUtil();
                    // The reply is decrypted and logged before the isViewActive check, so this
                    // happens even when the view is already gone.
                    String responseStr = appUtil.getDecryptionNextBus(response);
                    LogManager.printLog("", "======Metro Trip plan Response======>" + responseStr);

                    if (isViewActive == true)
                    {
                        if (!AppUtil.isEmpty(responseStr)) {
                            try {

                                // New collections on every reply, so a later reply replaces the
                                // earlier route instead of appending to it.
                                lineDetails = new ArrayList<>();
                                viaStationsByStop = new HashMap<>();
                                JSONObject js = new JSONObject(responseStr);

                                // getString throws when a key is missing, so any absent field here
                                // or below falls to the catch and shows the server-failed alert
                                // instead of a partly filled screen.
                                String errorMessage = js.getString("errorMessage");

                                // A JSON null comes back from getString as the text "null", so
                                // that text signals success; any other message is shown in a
                                // failure dialog.
                                if(errorMessage.equalsIgnoreCase("null"))
                                {
                                    String originName = js.getString("origin");
                                    String tripDistance = js.getString("tripDistance");
                                    String tokenFareStr = js.getString("tokenFare");
                                    String smartCardFareStr = js.getString("cardFare");
                                    String offPeakFare = js.getString("offPeakFare");
                                    String travelTimeStr = js.getString("travelTime");
                                    String viaStations = js.getString("viaStoppages");

                                    // Kept for the disclaimer tap. Each of the four values below
                                    // shows only when it is not null, not the text "null", not
                                    // empty and not "0"; otherwise its label shows the walk_na
                                    // string. Fares print as the Rs string, a space, '~' and the
                                    // value, so a tokenFare of 30 shows the Rs string then " ~30".
                                    // Travel time puts the value first, so 42 gives "42 ~"
                                    // followed by the min string.
                                    declaimer = js.getString("disclaimer");

                                /*
                                    ====Smart Card Fare=====
                                 */
                                    if (smartCardFareStr != null && !smartCardFareStr.equalsIgnoreCase("null") && !smartCardFareStr.isEmpty() && !smartCardFareStr.equalsIgnoreCase("0"))
                                        smartCardFare.setText(getString(R.string.Rs) + " ~" + smartCardFareStr);
                                    else
                                        smartCardFare.setText(getString(R.string.walk_na));

                                /*
                                    ====Off Peak Fare=====
                                 */
                                    if (offPeakFare != null && !offPeakFare.equalsIgnoreCase("null") && !offPeakFare.isEmpty() && !offPeakFare.equalsIgnoreCase("0"))
                                        offPeakHours.setText(getString(R.string.Rs) + " ~" + offPeakFare);
                                    else
                                        offPeakHours.setText(getString(R.string.walk_na));

                                /*
                                    ====Token Fare=====
                                 */
                                    if (tokenFareStr != null && !tokenFareStr.equalsIgnoreCase("null") && !tokenFareStr.isEmpty() && !tokenFareStr.equalsIgnoreCase("0"))
                                        tokenFare.setText(getString(R.string.Rs) + " ~" + tokenFareStr);
                                    else
                                        tokenFare.setText(getString(R.string.walk_na));

                                /*
                                    ====Trevel Time=====
                                 */
                                    if (travelTimeStr != null && !travelTimeStr.equalsIgnoreCase("null") && !travelTimeStr.isEmpty() && !travelTimeStr.equalsIgnoreCase("0"))
                                        travelTime.setText(travelTimeStr + " ~" + getString(R.string.min));
                                    else
                                        travelTime.setText(getString(R.string.walk_na));


                                    // Station numbering runs across all hops: with two hops whose
                                    // viaStoppages are [A,B,C,D] and [D,E,F], hop one adds origin
                                    // A as 1 and via B and C as 2 and 3. Hop two adds origin D as
                                    // 4, via E as 5 and, being last, destination F as 6. Top-level
                                    // rows are then A(1), D(4) and F(6), with B and C under A and
                                    // E under D.
                                    JSONArray jSLineDetails = js.getJSONArray(AppConstant.JN_TRIPS);
                                    int stationIndex = 0;
                                    for (int i = 0; i < jSLineDetails.length(); i++) {
                                        JSONObject row = jSLineDetails.getJSONObject(i);
                                        String metroLine = row.getString("metroLine");
                                        String originStopStr = row.getString("hopOrigin");
                                        String destStopStr = row.getString("hopDestination");
                                        String metroColorCode = row.getString("metroColorCode");
                                        String metroFontColorCode = row.getString("fontColorCode");
                                        String originStr = row.getString("originStop");
                                        String destinationStr = row.getString("destStop");
                                        JSONArray viaStationsArray = row.getJSONArray(AppConstant.JN_VIASTOPPAGES);

                                        stationIndex = stationIndex + 1;
                                        MetroLineDetails mLineDetails = new MetroLineDetails(originStr, metroColorCode, metroFontColorCode, "" + stationIndex, metroLine);
                                        lineDetails.add(mLineDetails);

                                        ArrayList<MetroLineDetails> viaStationsDetails = new ArrayList<>();
                                        for (int j = 0; j < viaStationsArray.length(); j++) {
                                            JSONObject rowViaStations = viaStationsArray.getJSONObject(j);
                                            String stationName = rowViaStations.getString("viaStations");

                                            // First and last via entries are the hop's own end stations.
                                            if(j != 0 && j != viaStationsArray.length()-1) {
                                                stationIndex = stationIndex + 1;
                                                MetroLineDetails viaLineDetails = new MetroLineDetails(stationName, metroColorCode, metroFontColorCode, "" + stationIndex, metroLine);
                                                viaStationsDetails.add(viaLineDetails);
                                            }
                                        }

                                        // Only the last hop adds its destination as a top-level
                                        // row; every earlier hop's destination shows up as the
                                        // next hop's origin.
                                        if(i== jSLineDetails.length() - 1)
                                        {
                                            stationIndex = stationIndex + 1;
                                            MetroLineDetails mLineDestDetails = new MetroLineDetails(destinationStr, metroColorCode, metroFontColorCode, "" + stationIndex, metroLine);
                                            lineDetails.add(mLineDestDetails);
                                        }

                                        // lineDetails.get(i) is hop i's origin row, because each
                                        // earlier pass added exactly one row and the final
                                        // destination row sits at i+1; that destination row
                                        // therefore has no entry in the map.
                                        viaStationsByStop.put(lineDetails.get(i).getMetroStationName(), viaStationsDetails);
                                    }

                                    routeAdapter = new AdapterMetroRouteExpendableList(myContext, lineDetails, viaStationsByStop);
                                    routeList.setAdapter(routeAdapter);
                                    // The container becomes visible only here, so an error reply
                                    // or a failed parse leaves the route list hidden.
                                    routeListContainer.setVisibility(View.VISIBLE);

                                }else { alertDialogManager.showAlertDBFailedWithMessage(myContext, errorMessage); }
                            } catch (Exception e) {
                                // Also catches failures from the label updates and adapter setup,
                                // not only from JSON parsing.
                                LogManager.printLog("Error", "Error in Route response parsing");
                                alertDialogManager.showAlertServerFailed(myContext);
                            }
                        } else {
                            // An empty decrypted reply counts as a server failure.
                            alertDialogManager.showAlertServerFailed(myContext);
                        }
                    }

                }
            }).execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception e) {
            // Failures while building, encrypting or encoding the request land here; the alert
            // shows only while the view still exists.
            if (isViewActive == true) {
                alertDialogManager.showAlertServerFailed(myContext);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here rather than in onDestroy so replies arriving between view teardown and
        // fragment destruction are also ignored.
        isViewActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each cleanup below is guarded by a null check; cancelling the Timer discards any
        // scheduled tasks and leaves that Timer unable to schedule more.
        if (busStopAdapter != null) {
            busStopAdapter.setListener(null);
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
            isTimerRunning = false;
        }

        getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_right);

        if (locRecieverBroadCast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
            // Nulled after unregistering so the guard above skips it on any later pass.
            locRecieverBroadCast = null;
        }
    }

    /**
     * Hide keyboard
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        // With nothing focused, a new View stands in so there is an object to ask for a window
        // token; that view belongs to no window.
        if (v == null)
            v = new View(getActivity());
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Common alert dialog box
     *
     * @param mContext Activity context
     * @param message  message that need to display
     */
    public void showAlertDialog(Context mContext, String message) {
        // Only one dialog at a time: while alertDialog is set, further calls show nothing, and the
        // OK handler clears it so the next tap can open a new one.
        if (alertDialog == null) {
            final Button btnOk;
            final TextView title, description;
            alertDialog = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar);
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setContentView(R.layout.common_alert_dialogue);
            // Neither back nor an outside touch closes it, so OK is the only way out and the only
            // path that resets alertDialog.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            title = (TextView) alertDialog.findViewById(R.id.title);
            description = (TextView) alertDialog.findViewById(R.id.description);
            title.setText(getString(R.string.fare_declaimer));
            btnOk = (Button) alertDialog.findViewById(R.id.button_cancel);
            btnOk.setText(mContext.getString(R.string.text_btn_ok));

            // Turns each two-character backslash-n sequence into a real line break, so text sent
            // as Peak\nOff-peak with a literal backslash shows on two lines.
            description.setText(message.replace("\\n","\n"));

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        alertDialog.dismiss();
                        alertDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertDialog.show();
        }
    }
}
