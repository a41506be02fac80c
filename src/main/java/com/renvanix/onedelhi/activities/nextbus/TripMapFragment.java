/*
 * Reads a trip's origin and destination, as names and as coordinate strings, from preferences and
 * marks both on a map. Once the map is ready and a network is present, it asks the next-bus server
 * for route options. The reply fills a list and the first option is drawn. Tapping another option
 * redraws the map and fills a stop list whose rows, header and footer move the camera. A save
 * button stores the trip once in the local database, guarded by tripSaved, and another button
 * stacks the saved trips screen on top.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.adapter.RouteListTripPlannerRecycleView;
import com.renvanix.onedelhi.adapter.TripPlannerListAdapter;
import com.renvanix.onedelhi.database.DbHelper;
import com.renvanix.onedelhi.dto.AllPossibleRoutesInfo;
import com.renvanix.onedelhi.dto.FavoriteTripData;
import com.renvanix.onedelhi.dto.SubRouteData;
import com.renvanix.onedelhi.dto.TripPlannerDto;
import com.renvanix.onedelhi.dto.TripPlannerRouteStopDetails;
import com.renvanix.onedelhi.java.GoogleAnalyticsApplication;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.AsyncRequest;
import com.renvanix.onedelhi.util.AsyncRequestCallBack;
import com.renvanix.onedelhi.util.LogManager;
import com.renvanix.onedelhi.util.UrlConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Bus trip planner result: plans the trip held in the PREF_TRIP_* preferences with getTripPlanner,
 * shows the options on the map and in a list, and a tapped option's stops. The trip can be saved
 * and the saved trips opened from here.
 */
public class TripMapFragment extends Fragment implements OnMapReadyCallback, RouteListTripPlannerRecycleView.ItemListener {

    View rootView;
    /**
     * Null until onMapReady. drawRouteOption checks for this, and the camera callbacks rely on
     * stop rows existing only after a plan has arrived, which in turn needs the map to be ready.
     */
    private GoogleMap mMap;
    private Tracker mTracker;
    String screenName = "NextBus Trip Planner Screen";
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    private Context myContext = null;
    private DbHelper dbHelper;

    /**
     * Copied from the PREF_TRIP_* preferences in onCreateView; they feed the request, the markers
     * and a saved trip without change.
     */
    private String tripOrigin, originLat, originLon, tripDest, destLat, destLon;
    // True when opened from a saved trip or once saved here, so the trip is not stored twice.
    private boolean tripSaved = false;

    /**
     * Starts empty and is replaced by the server's list; the click handler indexes this field, so
     * it must hold the same list the adapter shows.
     */
    private ArrayList<AllPossibleRoutesInfo> routeList = new ArrayList<>();
    private TripPlannerListAdapter tripPlannerListAdapter;
    private ListView tripOptionsListView;
    private RecyclerView tripStopsRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();
        rootView = inflater.inflate(R.layout.fragment_trip_map, container, false);
        mTracker = ((GoogleAnalyticsApplication) getActivity().getApplicationContext()).getDefaultTracker();
        dbHelper = new DbHelper(getActivity());

        // All six values are read before initUI, which shows the names, and before the map
        // callback, which parses the coordinates.
        tripOrigin = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRIP_ORIGIN_TEXT);
        originLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRIP_ORIGIN_LAT);
        originLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRIP_ORIGIN_LON);
        tripDest = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRIP_DEST_TEXT);
        destLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRIP_DEST_LAT);
        destLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_TRIP_DEST_LON);
        // Opened from the saved trips list: the flag is used once and cleared.
        if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_SAVED_TRIP).equalsIgnoreCase("savedTrip")) {
            // Cleared at once so that a trip opened later by another path is not taken as already
            // saved.
            AppUtil.saveStringValueInPrefrence(myContext, AppConstant.PREF_SAVED_TRIP, "");
            tripSaved = true;
        }

        initUI();

        // The map fragment belongs to this fragment's layout, so it is found through the child
        // fragment manager; getMapAsync later calls onMapReady on this fragment.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        return rootView;
    }

    private void initUI() {
        ((TextView) rootView.findViewById(R.id.tv_from)).setText(tripOrigin);
        ((TextView) rootView.findViewById(R.id.tv_to)).setText(tripDest);

        tripOptionsListView = (ListView) rootView.findViewById(R.id.list_trip_options);
        tripStopsRecyclerView = (RecyclerView) rootView.findViewById(R.id.list_trip_stops);
        tripStopsRecyclerView.setLayoutManager(new LinearLayoutManager(myContext));
        // The adapter starts on the empty routeList and receives the server's list through
        // updateList.
        tripPlannerListAdapter = new TripPlannerListAdapter(myContext, routeList);
        tripOptionsListView.setAdapter(tripPlannerListAdapter);

        tripOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes routeList, which matches the adapter because both were given
                // the same list.
                showRouteOption(routeList.get(position));
            }
        });

        ImageButton btnSaveTrip = (ImageButton) rootView.findViewById(R.id.btn_save_trip);
        btnSaveTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the same trip from being inserted twice from this screen, including a trip
                // that was opened from the saved list.
                if (tripSaved) {
                    Toast.makeText(myContext, getString(R.string.text_trip_already_saved), Toast.LENGTH_SHORT).show();
                } else {
                    FavoriteTripData favoriteTripData = new FavoriteTripData();
                    favoriteTripData.setTripOrigin(tripOrigin);
                    favoriteTripData.setTripOriginLatitude(originLat);
                    favoriteTripData.setTripOriginLongitude(originLon);
                    favoriteTripData.setTripDestination(tripDest);
                    favoriteTripData.setTripDestinationLatitude(destLat);
                    favoriteTripData.setTripDestinationLongitude(destLon);
                    // A result of -1 counts as failure: tripSaved stays false and no message
                    // appears, so another tap tries again.
                    if (dbHelper.insertFavoriteTripData(favoriteTripData) != -1) {
                        tripSaved = true;
                        Toast.makeText(myContext, getString(R.string.text_trip_saved), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        ImageButton btnSavedTrips = (ImageButton) rootView.findViewById(R.id.btn_saved_trips);
        btnSavedTrips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Added with a back-stack entry, since SavedTripsFragment's back button pops it.
                ((NextBus_FragmentMainActivity) getActivity()).addShowFragment(new SavedTripsFragment());
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The markers go on first so they are visible while the plan request runs.
        drawOriginAndDestination();
        // The camera starts centred on the origin at the trip planner zoom.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng(originLat, originLon), AppConstant.TRIP_PLANNER_MAP_ZOOM));

        // Without a connection no request is sent and the map shows only the two markers.
        if (AppUtil.isNetworkAvailable(myContext)) {
            getTripPlanner();
        } else {
            alertDialogManager.showAlertInternetConnection(myContext);
        }
    }

    /**
     * Sends getTripPlanner for the trip in the preferences and lists the route options of the
     * reply, read with Gson into TripPlannerDto.
     */
    private void getTripPlanner() {
        // Holds the single encrypted form field of the POST.
        HashMap<String, String> headers = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonParams = new JSONObject();
            jsonParams.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            jsonParams.put(AppConstant.JN_s_LATITUDE, originLat);
            jsonParams.put(AppConstant.JN_s_LONGITUDE, originLon);
            jsonParams.put(AppConstant.JN_DLATITUDE, destLat);
            jsonParams.put(AppConstant.JN_DLONGITUDE, destLon);
            jsonParams.put(AppConstant.JN_SOURCE, tripOrigin);
            jsonParams.put(AppConstant.JN_DESTINATION, tripDest);
            // The departure is the device's current time in 24-hour HH:mm, so five past two in the
            // afternoon becomes 14:05; Locale.ENGLISH keeps the digits ASCII whatever the device
            // language.
            jsonParams.put(AppConstant.JN_DEPART_TIME, new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date()));
            jsonArray.put(jsonParams);
            JSONObject jsonFinal = new JSONObject();
            jsonFinal.put(AppConstant.JN_PARAMETER, jsonArray);
            jsonFinal.put(AppConstant.JN_METHOD_NAME, "getTripPlanner");
            String strMessage = jsonFinal.toString();
            // Same envelope as the other next-bus calls: a parameter array plus a method name,
            // encrypted and then URL-encoded.
            String enryptReq = new AppUtil().getEncriptionNextBus(strMessage);
            headers.put(AppConstant.JN_REQSTR, URLEncoder.encode(enryptReq, "UTF-8"));
            LogManager.printLog("Trip_Planner Request:- ", "" + strMessage);

            AsyncRequest asyn = new AsyncRequest(getActivity(), "POST", headers, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String status) {
                    String decryptResponse = new AppUtil().getDecryptionNextBus(response);
                    LogManager.printLog("", "======Trip_Planner Response======>" + decryptResponse);
                    // The reply may arrive after the fragment has left its activity, and returning
                    // here avoids getString and dialogs without an attached context.
                    if (!isAdded()) {
                        return;
                    }
                    TripPlannerDto tripPlannerDto = null;
                    // An empty reply leaves tripPlannerDto null, which the check below reports as
                    // a server failure.
                    if (!AppUtil.isEmpty(decryptResponse)) {
                        try {
                            tripPlannerDto = new Gson().fromJson(decryptResponse, TripPlannerDto.class);
                        } catch (Exception e) {
                            // Malformed JSON is logged and then handled the same way as an empty
                            // reply.
                            LogManager.printLog("Trip_Planner", "Cannot read the trip plan " + e);
                        }
                    }
                    // Three outcomes: no usable reply shows the server-failed dialog, an empty
                    // route list shows the no-route message, and anything else fills the list.
                    if (tripPlannerDto == null || tripPlannerDto.getRouteList() == null) {
                        alertDialogManager.showAlertServerFailed(myContext);
                    } else if (tripPlannerDto.getRouteList().size() == 0) {
                        alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.text_no_route_found));
                    } else {
                        // The field is replaced so that the click handler indexes the same list
                        // the adapter now shows.
                        routeList = tripPlannerDto.getRouteList();
                        tripPlannerListAdapter.updateList(routeList);
                        // The first option is the recommended one, so it is drawn first.
                        drawRouteOption(routeList.get(0));
                    }
                }
            });
            // Posted to the shared base URL; the method name inside the payload selects the
            // planner.
            asyn.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception e) {
            // Errors while building the request are only logged, and the option list stays empty.
            e.printStackTrace();
        }
    }

    /**
     * Draws an option and lists its stops: each bus leg's boarding stop, then the last stop, with
     * the walks to and from them as header and footer.
     */
    private void showRouteOption(AllPossibleRoutesInfo routeInfo) {
        drawRouteOption(routeInfo);
        ArrayList<TripPlannerRouteStopDetails> stops = new ArrayList<>();
        for (SubRouteData subRoute : routeInfo.getSubRoutesList()) {
            // Walking legs add no row; each bus leg adds its boarding stop with routeChange "1"
            // and its route's display name.
            if (!subRoute.isWalk()) {
                stops.add(routeStop(subRoute.getHopName(), subRoute.getHopLatitude(), subRoute.getHopLongitude(), "1", subRoute.getViaRouteDisplayName()));
            }
        }
        if (stops.size() > 0) {
            // The final stop, with routeChange "0", is added only if some leg went by bus; an
            // all-walk option leaves just the header and footer.
            stops.add(routeStop(routeInfo.getDestinationBusStopName(), routeInfo.getDestinationLatitude(), routeInfo.getDestinationLongitude(), "0", ""));
        }
        // Both walk times, to the first stop and from the last, are read from the first leg, so an
        // option needs at least one leg.
        SubRouteData firstSubRoute = routeInfo.getSubRoutesList().get(0);
        // Passing this fragment as the listener makes row, header and footer taps move the camera.
        tripStopsRecyclerView.setAdapter(new RouteListTripPlannerRecycleView(stops, myContext,
                firstSubRoute.getUserToBusStopWalkTime(), tripOrigin, firstSubRoute.getBusStopToDestWalkTime(), tripDest, this));
        tripStopsRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one stop row; routeName fills both the route name field and the display name field.
     */
    private TripPlannerRouteStopDetails routeStop(String name, String lat, String lon, String routeChange, String routeName) {
        TripPlannerRouteStopDetails stop = new TripPlannerRouteStopDetails();
        stop.setBusStopName(name);
        stop.setBusStopLat(lat);
        stop.setBusStopLon(lon);
        stop.setRouteChange(routeChange);
        stop.setRouteName(routeName);
        stop.setRouteDisplayName(routeName);
        return stop;
    }

    /**
     * drawRouteOption calls this again after clearing the map, because clear also removes these
     * two markers.
     */
    private void drawOriginAndDestination() {
        mMap.addMarker(new MarkerOptions().position(latLng(originLat, originLon)).title(tripOrigin)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.origin)));
        mMap.addMarker(new MarkerOptions().position(latLng(destLat, destLon)).title(tripDest)
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.destination)));
    }

    /**
     * Redraws the map with one option: its stops, and a line from the origin through them to the
     * destination.
     */
    private void drawRouteOption(AllPossibleRoutesInfo routeInfo) {
        // Returns without drawing while the map is not ready.
        if (mMap == null) {
            return;
        }
        // clear removes every marker and line, so the endpoints are drawn again before the new
        // option.
        mMap.clear();
        drawOriginAndDestination();
        // Line width comes from a dimension resource in pixels and colour from a colour resource.
        PolylineOptions path = new PolylineOptions()
                .width(getResources().getDimensionPixelSize(R.dimen.route_line_size))
                .color(ContextCompat.getColor(myContext, R.color.map_route_color));
        // Path order: origin, each bus leg's boarding stop, the last bus stop if any, then the
        // destination; an all-walk option is a single segment from origin to destination.
        path.add(latLng(originLat, originLon));
        boolean byBus = false;
        for (SubRouteData subRoute : routeInfo.getSubRoutesList()) {
            if (!subRoute.isWalk()) {
                byBus = true;
                LatLng hop = latLng(subRoute.getHopLatitude(), subRoute.getHopLongitude());
                mMap.addMarker(new MarkerOptions().position(hop).title(subRoute.getHopName())
                        .snippet(subRoute.getViaRouteDisplayName())
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_stop)));
                path.add(hop);
            }
        }
        // Set when at least one bus leg exists, so the destination bus stop is only marked and
        // joined when the trip uses a bus.
        if (byBus) {
            LatLng lastStop = latLng(routeInfo.getDestinationLatitude(), routeInfo.getDestinationLongitude());
            mMap.addMarker(new MarkerOptions().position(lastStop).title(routeInfo.getDestinationBusStopName())
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_stop)));
            path.add(lastStop);
        }
        path.add(latLng(destLat, destLon));
        mMap.addPolyline(path);
    }

    private LatLng latLng(String lat, String lon) {
        // "28.61" parses to 28.61, but empty or non-numeric text throws NumberFormatException and
        // null throws NullPointerException, so every coordinate string must be a valid decimal.
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
    }

    @Override
    public void onItemClick(TripPlannerRouteStopDetails dataModel) {
        // Zooms to the tapped stop at the search zoom level; the header and footer taps below do
        // the same for the origin and the destination.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng(dataModel.getBusStopLat(), dataModel.getBusStopLon()), AppConstant.SEACHMAPZOOM));
    }

    @Override
    public void onItemClickHeader() {
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng(originLat, originLon), AppConstant.SEACHMAPZOOM));
    }

    @Override
    public void onItemClickFooter() {
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng(destLat, destLon), AppConstant.SEACHMAPZOOM));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported on every resume, not only when the view is first created.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
