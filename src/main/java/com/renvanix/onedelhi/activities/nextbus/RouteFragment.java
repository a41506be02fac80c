package com.renvanix.onedelhi.activities.nextbus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.adapter.AdapterRouteRecycleView;
import com.renvanix.onedelhi.database.DbHelper;
import com.renvanix.onedelhi.dto.FavoriteRouteData;
import com.renvanix.onedelhi.dto.RouteDetails;
import com.renvanix.onedelhi.dto.RouteStopDetails;
import com.renvanix.onedelhi.java.GoogleAnalyticsApplication;
import com.renvanix.onedelhi.services.GooglePlayServicesHelper;
import com.renvanix.onedelhi.util.AppConstant;
import com.renvanix.onedelhi.util.AppUtil;
import com.renvanix.onedelhi.util.AsyncRequest;
import com.renvanix.onedelhi.util.AsyncRequestCallBack;
import com.renvanix.onedelhi.util.HttpClient;
import com.renvanix.onedelhi.util.LogManager;
import com.renvanix.onedelhi.util.UrlConfiguration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the map callback through getMapAsync in onCreateView, so onMapReady runs
 * once the map exists. The location receiver, the timer, the filter and the async reply handler
 * all read and write the fields declared below.
 */
public class RouteFragment extends Fragment implements OnMapReadyCallback, AdapterRouteRecycleView.ItemListener {

    SupportMapFragment mapFragment;
    View rootView;


    TextView tvFrom;
    TextView tvTo;

    /**
     * Request code sent with the location settings screen that showGPSDiabledDialog opens.
     */
    private static final int GPS_ENABLE_REQUEST = 0x1001;

    private SuggestionRoute webSuggestionRoute;
    /**
     * Replaced as a whole in publishResults. getView and the suggestion click both index it by
     * dropdown position, which lines up with resultList because both lists are filled from the
     * same results in one pass.
     */
    private ArrayList<SuggestionRoute> allSuggestionsRoute;
    private AutoCompleteTextView AutoTextRoute;


    ImageView pinImage;

    LinearLayout bottomSheetLayout;
    View bottomSheetView;


    /**
     * Holds only the stops of the last loaded route, in reply order. It is replaced with a new
     * list at the start of every reply.
     */
    private ArrayList<RouteDetails> RouteBusStopList;
    /**
     * Holds the stops first, then the vehicles, in the same order as their markers are added. A
     * marker's number minus lastTotalMarker therefore indexes this list in the info window
     * adapter.
     */
    private ArrayList<RouteDetails> vehicle_BusStopList;
    /**
     * Rows for the bottom sheet list, one per stop, built in the same loop as the stop markers.
     */
    private ArrayList<RouteStopDetails> busStopDetailList;

    AdapterRouteRecycleView routeStopAdapter;

private Tracker mTracker;
    String screenName = "NextBus Route Screen";


    private String routeName;
    /**
     * The route fields default to empty text, and an empty routeId means no route is chosen; the
     * code tests for that throughout. They are cleared on any touch of the search box and refilled
     * from a picked suggestion or a server reply.
     */
    private String routeId = "";
    private String routeOrigin = "";
    private String routeDest = "";
    /**
     * Coordinates are kept as text and parsed only when a camera or marker needs them. Empty text
     * means no fix, and getRouteBusStop then sends 0.0 for both.
     */
    private String currentLat = "";
    private String currentLon = "";
    BottomSheetBehavior bottomSheetBehavior;
    private GoogleMap mMap;
    private BroadcastReceiver locRecieverBroadCast;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    /**
     * Counts the markers added by all earlier successful loads. Each success adds
     * currentTotalMarker to it before adding new markers. For example, a first load with 10 stops,
     * 3 vehicles and a user marker sets currentTotalMarker to 14. The next load then starts from
     * 14, so a marker numbered 14 in that load maps to index 0.
     */
    private int lastTotalMarker = 0;
    private int currentTotalMarker = 0;
    private Marker lastOpenned = null;
    private Marker userMarkerName = null;
    /**
     * searchStatus gates the autocomplete server call. It is set false before code writes a route
     * name into the box, so that text change finds no suggestions, and set true again on any touch
     * of the box.
     */
    private boolean searchStatus = true;
    /**
     * When refreshStatus is true the load is a timed reload: the request passes false as
     * AsyncRequest's fourth argument, and the camera is left where the user put it.
     */
    private boolean refreshStatus = false;
    /**
     * useCurrentLoc is true in search mode, where the latest stored GPS fix is read again before
     * each request. Restoring a route from preferences sets it false, so the saved search position
     * is kept.
     */
    private boolean useCurrentLoc = true;
    /**
     * Set after the first successful route load, so later location broadcasts no longer move the
     * camera.
     */
    private boolean routeApiAlreadyCall = false;
    private Context myContext = null;

    ImageButton btnListUp;
    ImageButton btnListDown;
    ImageButton btnDirectionChange;
    CheckBox favoriteToggle;
    /**
     * Peek height of the stop list in pixels. It is also used as bottom map padding, so the camera
     * centre stays above the sheet.
     */
    int bottomListHeight;
    private DbHelper dbHelper;

    /**
     * Cleared in onDestroyView. Async replies and filter results check it and drop their UI work
     * once the view is gone.
     */
    boolean isViewActive =false;

    /**
     * Sets things up in this order: saved language, layout, analytics, database, controls,
     * location receiver, map and refresh timer. The map callback and the receiver may fire later
     * in either order, so each reads its position from preferences rather than from the other.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();
        isViewActive =true;
        // The locale from preferences is applied to the activity's resources before inflating, so
        // the layout and every later getString use that language.
        String languageToLoad = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);

        Locale locale = new Locale(languageToLoad);

        Locale.setDefault(locale);

        Configuration config = new Configuration();

        config.locale = locale;

        getActivity().getResources().updateConfiguration(config,

                getActivity().getResources().getDisplayMetrics());
        rootView = inflater.inflate(R.layout.fragment_search_route, container, false);
        bottomSheetView = rootView.findViewById(R.id.bottom_sheet);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity().getApplicationContext();
        mTracker = application.getDefaultTracker();
        // Sets the enter animation; onDestroy sets the reverse pair on the way out.
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        dbHelper = new DbHelper(getActivity());


        // initUI has to run first, because it looks up favoriteToggle and the search box that the
        // next lines and the listeners rely on.
        initUI();
        // A route id saved in preferences means a route is being reopened; onMapReady reads the
        // same key to load it.
        routeId = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_routeId);
        // The star shows whether the route is saved.
        if (!routeId.equals("")) {
            favoriteToggle.setChecked(isFavoriteExist(routeId));
        }

        btnListUp = rootView.findViewById(R.id.btnListUp);
        btnListDown = rootView.findViewById(R.id.btnListdown);

        btnDirectionChange = rootView.findViewById(R.id.btn_direction_change);

        tvFrom =  rootView.findViewById(R.id.tv_from);
        tvTo =  rootView.findViewById(R.id.tv_to);

        pinImage = rootView.findViewById(R.id.pin);

        // Both list buttons stay hidden until a route loads; the success path then shows the down
        // button.
        btnListDown.setVisibility(View.GONE);
        btnListUp.setVisibility(View.GONE);
        bottomListHeight = getResources().getDimensionPixelSize(R.dimen.bottom_list_height);

        // Moves the camera to the user's stored position when a location broadcast arrives, but
        // only in search mode. It does nothing while a route id sits in preferences, after a route
        // has loaded, or when useCurrentLoc is false.
        locRecieverBroadCast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String lat = intent.getStringExtra("extra_latitude");
                String lng = intent.getStringExtra("extra_longitude");
                LogManager.printLog("Route Gps ", "\n Latitude : " + lat + "\n Longitude: " + lng);

                // The extras only gate the update. The position actually used is the one stored in
                // preferences under PREF_CURRENT_LAT and PREF_CURRENT_LON.
                if (lat != null && lng != null && !lat.isEmpty() && useCurrentLoc && AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_routeId).isEmpty()
                        && !routeApiAlreadyCall) {

                    currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                    currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                    CameraUpdate center =
                            CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon))).zoom(AppConstant.SEACHMAPZOOM).build());
                    // Before the map is ready, onMapReady centres on this stored fix instead.
                    if (mMap != null) {
                        mMap.moveCamera(center);
                    }
                    // The centre pin marks the search position; a loaded route hides it again.
                    pinImage.setVisibility(View.VISIBLE);

                }

            }
        };


        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locRecieverBroadCast,
                new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));

        // Requests the same route with reverse flag 1. It needs a chosen route, a known position
        // and a network connection, checked in that order, and each failed check shows its own
        // message.
        btnDirectionChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In search mode the newest stored fix is picked up first, so the reversed route
                // is requested from where the user is now.
                if (useCurrentLoc) {
                    currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                    currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                }
                if (routeId.equals("")) {
                    AppUtil.makeToast(getActivity(), getString(R.string.text_error_saved_route), false);
                } else if (currentLat.equals("")) {
                    alertDialogManager.showAlertDBFailedWithMessage(myContext,
                            getString(R.string.gps_location));
                } else {
                    if (AppUtil.isNetworkAvailable(myContext)) {

                        refreshStatus = false;

                        getRouteBusStop(routeId, currentLat, currentLon, "1");

                    } else {
                        alertDialogManager.showAlertInternetConnection(myContext);
                    }
                }
            }
        });


        // Restores the peek height so the collapsed list shows again. The two buttons swap, so
        // only the opposite action is offered.
        btnListUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnListDown.setVisibility(View.VISIBLE);
                btnListUp.setVisibility(View.GONE);
                bottomSheetBehavior.setPeekHeight(bottomListHeight);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });

        // A peek height of 0 makes the collapsed sheet sink below the screen edge while it stays
        // in the collapsed state.
        btnListDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnListUp.setVisibility(View.VISIBLE);
                btnListDown.setVisibility(View.GONE);
                bottomSheetBehavior.setPeekHeight(0);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });


        // The behaviour is fetched again from bottomSheetView after each reply; both refer to the
        // same bottom_sheet view.
        bottomSheetBehavior = BottomSheetBehavior.from(rootView.findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Reuses a map already held by the child manager and creates a new one only when none is
        // found.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        if (mapFragment == null) {
            FragmentTransaction fragmentTransaction =
                    getFragmentManager().beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            fragmentTransaction.replace(R.id.map, mapFragment).commit();
        }


        // onMapReady runs once the map is available. Until then mMap is null, which the location
        // receiver checks before moving the camera.
        mapFragment.getMapAsync(this);

// Starts the periodic reload as soon as the view exists. Each tick does nothing until a route name
// and id are present.
routeDataRefresh();


        return rootView;
    }

    /**
     * One Timer serves the fragment's whole life. It is cancelled in onDestroy, and a cancelled
     * java.util.Timer cannot be scheduled again.
     */
    Timer refreshTimer = new Timer();
    public void routeDataRefresh(){

        // java.util.Timer runs its task on its own background thread, so each tick switches to the
        // UI thread before reading the search box and starting a request. The first run comes
        // after TIMERDELAY ms, then every TIMERREPEAT ms.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogManager.printLog("Timer running.. ","");
                        String routename = AutoTextRoute.getText().toString();
                        // Both the box text and routeId must be non-empty. Touching the box clears
                        // both, which pauses refreshing until a new route loads.
                        if(routename != null && !routename.isEmpty()){
                            if(!routeId.isEmpty()){
                                // Marks this as a quiet reload before the request reads the flag;
                                // the reverse flag passed here is 0.
                                refreshStatus = true;
                                getRouteBusStop(routeId,currentLat,currentLon,"0");
                            }
                        }

                    }
                });

            }
        }, AppConstant.TIMERDELAY, AppConstant.TIMERREPEAT);
    }


    /**
     * Only clears the flag; the timer and the receiver stay registered until onDestroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewActive =false;
    }

    /**
     * Wires up the search box and the back, favourite and saved-list controls. The bottom sheet
     * starts hidden and appears only after a route reply.
     */
    private void initUI() {
        ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.btn_back);
        AutoTextRoute = (AutoCompleteTextView) rootView.findViewById(R.id.auto_complete_route_no);
        bottomSheetLayout = (LinearLayout) rootView.findViewById(R.id.bottom_sheet);
        bottomSheetLayout.setVisibility(View.GONE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        // Favourite toggle: saves the shown route, or removes it when already saved.
        favoriteToggle = (CheckBox) rootView.findViewById(R.id.toggle_favorite);
        favoriteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An existing row is removed first. A new row is inserted only when a route is
                // chosen, so a tap with an empty route id adds nothing.
                if (isFavoriteExist(routeId)) {
                    removeFavoriteData();
                } else if (!routeId.equals("")) {
                    FavoriteRouteData favoriteRouteData = new FavoriteRouteData();
                    favoriteRouteData.setRouteId(routeId);
                    favoriteRouteData.setRouteName(routeName);
                    favoriteRouteData.setRouteOrigin(routeOrigin);
                    favoriteRouteData.setRouteDestination(routeDest);
                    dbHelper.insertFavoriteRouteList(favoriteRouteData);
                }
                // The check mark is read back from the database, so it shows what was actually
                // stored rather than the tap itself.
                favoriteToggle.setChecked(isFavoriteExist(routeId));
            }
        });
        Button btnSavedList = (Button) rootView.findViewById(R.id.btn_saved_list);
        // Opens the saved routes list through the host activity, which must be a
        // NextBus_FragmentMainActivity for the cast to hold.
        btnSavedList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NextBus_FragmentMainActivity) getActivity()).addShowFragment(new SavedRouteFragment());
            }
        });

        // set a on touch listener listener for clearing route data
        AutoTextRoute.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any touch starts a new search: the box and the chosen route are cleared, and
                // searchStatus is set true so typing queries the server again.
                AutoTextRoute.setText("");
                routeId = "";
                routeName = "";
                routeOrigin = "";
                routeDest = "";
                searchStatus = true;
                AutoTextRoute.setError(null);

                // Returning false lets the touch continue to the text view, so focus and the
                // keyboard still work.
                return false;
            }
        });

        // Suggestions come from the adapter's filter; a threshold of 1 starts querying after the
        // first typed character.
        AutoTextRoute.setAdapter(new PlacesAutoCompleteRouteAdapter(myContext, R.layout.list_item));
        AutoTextRoute.setThreshold(1);
        AutoTextRoute.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real Enter key event hides the keyboard and is consumed. IME actions that
                // arrive without a key event fall through to default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(AutoTextRoute.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        AutoTextRoute.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // position indexes allSuggestionsRoute directly, because the dropdown's
                    // resultList was built from it in the same order. Any exception in this
                    // handler is caught and ignored.
                    webSuggestionRoute = allSuggestionsRoute.get(position);
                    LogManager.printLog("Suggestion Route ", webSuggestionRoute.m_display_name + ", " + webSuggestionRoute.m_id + ", " + webSuggestionRoute.m_origin + ", " + webSuggestionRoute.m_destination);
                    routeName = webSuggestionRoute.m_display_name;
                    routeId = webSuggestionRoute.m_id;
                    routeOrigin = webSuggestionRoute.m_origin;
                    routeDest = webSuggestionRoute.m_destination;
                    // In search mode the newest stored fix is read before the request is built.
                    if (useCurrentLoc) {
                        currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                        currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                    }


                    if (AppUtil.isNetworkAvailable(myContext)) {
                        hideKeyboard();
                        refreshStatus = false;
                        // Sent with reverse flag 0 and refreshStatus false, so the camera moves to
                        // the nearest stop when the reply arrives.
                        getRouteBusStop(webSuggestionRoute.m_id, currentLat, currentLon, "0");
                    } else {
                        alertDialogManager.showAlertInternetConnection(myContext);
                    }
                    if (!routeId.equals("")) {
                        favoriteToggle.setChecked(isFavoriteExist(routeId));
                    }


                } catch (Exception ex) {
                }

            }
        });

    }

    /**
     * Reports a screen view to analytics each time the fragment resumes, not only when it is first
     * created.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set screen name.
        mTracker.setScreenName(screenName);

        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Styles the map, then chooses one of two modes. With a route id in preferences it restores
     * the saved search position, origin and destination and loads the route. Otherwise it centres
     * on the stored GPS fix or on a default position. It also installs the info window adapter
     * used by every later marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setIndoorEnabled(false);

        try {
            // setMapStyle returns false when the style JSON can't be parsed, while a missing
            // resource throws instead. In both cases the map keeps its default look.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(myContext, R.raw.map_style));

            if (!success) {
                LogManager.printLog("Home Screen", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            LogManager.printLog("Home Screen", "Can't find style. Error: " + e);
        }

        // A non-empty id in preferences selects restore mode.
        routeId = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.Perf_routeId);
        if (!routeId.equals("")) {

            currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_USER_SEARCH_LAT);
            currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_USER_SEARCH_LON);
            routeOrigin = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_ORIGIN);
            routeDest = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_DESTINATION);

            // Without a saved search position the route is not requested at all; the camera shows
            // the default place at the starting zoom.
            if (currentLat.equals("")) {
                alertDialogManager.showAlertDBFailedWithMessage(myContext,
                        getString(R.string.gps_location));
                CameraUpdate center =
                        CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))).zoom(AppConstant.INITIALZOOM).build());
                mMap.moveCamera(center);
                pinImage.setVisibility(View.GONE);
            } else {
                if (!AppUtil.isNetworkAvailable(myContext)) {
                    alertDialogManager.showAlertInternetConnection(myContext);
                } else {
                    CameraUpdate center =
                            CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon))).zoom(AppConstant.ROUTEMAPZOOM).build());
                    mMap.moveCamera(center);
                    pinImage.setVisibility(View.GONE);
                    // Cleared before the box text is set, so writing the saved route name does not
                    // trigger a suggestion request.
                    searchStatus = false;
                    String routeName = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PERF_ROUTENAME);
                    AutoTextRoute.setText(routeName);
                    refreshStatus = false;
                    getRouteBusStop(routeId, currentLat, currentLon, "0");
                }
            }

            // In restore mode, later clicks keep using the saved search position instead of the
            // live GPS fix.
            useCurrentLoc = false;
        } else {

            // In search mode, a stored fix centres the map at search zoom with the pin showing.
            // With no fix, the default place is shown.
            if (!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT).isEmpty()) {

                currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);

                CameraUpdate center =
                        CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon))).zoom(AppConstant.SEACHMAPZOOM).build());
                mMap.moveCamera(center);
                pinImage.setVisibility(View.VISIBLE);
            } else {
                // When PREF_GPS_STATUS holds the text false, the user is also offered the location
                // settings.
                if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")) {
                    CameraUpdate center =
                            CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))).zoom(AppConstant.INITIALZOOM).build());
                    mMap.moveCamera(center);
                    pinImage.setVisibility(View.GONE);
                    showGPSDiabledDialog();
                } else {

                    CameraUpdate center =
                            CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))).zoom(AppConstant.INITIALZOOM).build());
                    mMap.moveCamera(center);
                    pinImage.setVisibility(View.GONE);
                }
            }

            // Search mode reads the live fix again before every request.
            useCurrentLoc = true;

        }


        //get custom info window

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoContents(Marker marker) {

                // marker ids look like "m<index>"; the index maps into vehicle_BusStopList
                final int position = Integer.parseInt(marker.getId().substring(1));

                View infoWindow = getLayoutInflater().inflate(R.layout.infowindow_route, null);
                TextView tvBusNo = (TextView) infoWindow.findViewById(R.id.tv_bus_stop_or_vehicle);
                TextView tvEta = (TextView) infoWindow.findViewById(R.id.tv_eta_or_location);
                tvEta.setVisibility(View.GONE);
                TextView occupancy = (TextView) infoWindow.findViewById(R.id.text_occupancy);
                ImageView ivOccupancy = (ImageView) infoWindow.findViewById(R.id.img_occpancy);

                // lastTotalMarker counts the markers of earlier loads, so subtracting it turns the
                // marker number into an index for the current load. A null or empty vehicle number
                // selects the stop view, which shows a name and arrival text. Otherwise the
                // vehicle view shows the number, location and occupancy.
                String id = vehicle_BusStopList.get(position - lastTotalMarker).getVehicleNo();
                if (id == null || id.equalsIgnoreCase("")) {

                    tvBusNo.setText(vehicle_BusStopList.get(position - lastTotalMarker).getBusStopName());
                    // getEta holds the text built in getRouteBusStop (ETA, STA, frequency or not
                    // available), not the raw server value.
                    tvEta.setText(vehicle_BusStopList.get(position - lastTotalMarker).getEta());
                    ivOccupancy.setVisibility(View.GONE);
                    occupancy.setVisibility(View.GONE);
                    tvEta.setVisibility(View.VISIBLE);

                } else {
                    tvBusNo.setText(vehicle_BusStopList.get(position - lastTotalMarker).getVehicleNo());
                    tvEta.setText(vehicle_BusStopList.get(position - lastTotalMarker).getCurrentLocation());
                    ivOccupancy.setVisibility(View.VISIBLE);
                    occupancy.setVisibility(View.VISIBLE);

                    String occupancyStr = vehicle_BusStopList.get(position - lastTotalMarker).getOccupancy();

                    // Three occupancy texts, compared ignoring case, each pick an icon. Any other
                    // text hides the icon and shows the not-available label.
                    if (occupancyStr.equalsIgnoreCase("Seats available")) {
                        ivOccupancy.setImageResource(R.mipmap.seated_g);
                        occupancy.setText(getString(R.string.occupancy));
                    } else if (occupancyStr.equalsIgnoreCase("Standing Available")) {
                        ivOccupancy.setImageResource(R.mipmap.standing_o);
                        occupancy.setText(getString(R.string.occupancy));
                    } else if (occupancyStr.equalsIgnoreCase("Crowded")) {
                        ivOccupancy.setImageResource(R.mipmap.crowded_r);
                        occupancy.setText(getString(R.string.occupancy));
                    } else {
                        ivOccupancy.setVisibility(View.GONE);
                        occupancy.setText(getString(R.string.occupancy_na));
                    }
                }

                return infoWindow;
            }

            // Returning null keeps the default window frame and fills it with getInfoContents
            // above.
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });


        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
            }
        });


    }



    /**
     * Runs synchronously on the filter's worker thread. It builds a getRouteStrtPts request for
     * the typed text, encrypts and URL-encodes it into a header, posts it and parses the
     * suggestions. It returns null on any exception or server error, and otherwise a list that may
     * be empty.
     */
    private ArrayList<SuggestionRoute> autocompleteRoute(String input) {



        ArrayList<SuggestionRoute> resultList = null;

        try {
            HashMap<String, String> headers = new HashMap<String, String>();
            JSONArray jsonArray = new JSONArray();
            // The request is one JSON object holding the method name and a parameter array with a
            // single object of device id and route text.
            JSONObject jsonParams = new JSONObject();
            jsonParams.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            jsonParams.put(AppConstant.JN_RTNO, input);
            jsonArray.put(jsonParams);
            JSONObject jsonFinal = new JSONObject();
            jsonFinal.put(AppConstant.JN_PARAMETER, jsonArray);
            jsonFinal.put(AppConstant.JN_METHOD_NAME, "getRouteStrtPts");
            String strMessage = jsonFinal.toString();
            //  encript message
            AppUtil appUtil = new AppUtil();
            // The JSON text is encrypted with AppUtil, then URL-encoded and sent in a header under
            // JN_REQSTR.
            String enryptReq = appUtil.getEncriptionNextBus(strMessage);
            String encodedUrlReq = URLEncoder.encode(enryptReq, "UTF-8");
            headers.put(AppConstant.JN_REQSTR, encodedUrlReq);
            LogManager.printLog("Get route Suggestion Request:- ", "" + strMessage);
            //send request to web service
            String responseStr = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, headers, null, null);
            String decryptResponse = new AppUtil().getDecryptionNextBus(responseStr);
            LogManager.printLog("Get Route Suggestion Response:- ", "" + decryptResponse);
            JSONObject jsonResponse = new JSONObject(decryptResponse);
            String errorCode = jsonResponse.getString(AppConstant.JN_ERRORDESCRIPTION);

            // org.json's getString turns a JSON null into the text null, which marks success here.
            // Any other text is an error message shown as a toast.
            if (errorCode.equalsIgnoreCase("null")) {

                JSONArray jArrARS = jsonResponse.getJSONArray(AppConstant.JN_ALLROUTES);
                resultList = new ArrayList<SuggestionRoute>(jArrARS.length());
                for (int i = 0; i < jArrARS.length(); i++) {
                    SuggestionRoute web_suggestionRoutes = new SuggestionRoute();
                    web_suggestionRoutes.m_id = jArrARS.getJSONObject(i).getString(AppConstant.JN_ID);
                    web_suggestionRoutes.m_display_name = jArrARS.getJSONObject(i).getString("displayName");
                    web_suggestionRoutes.m_origin = jArrARS.getJSONObject(i).getString(AppConstant.JN_ORIGIN);
                    web_suggestionRoutes.m_destination = jArrARS.getJSONObject(i).getString(AppConstant.JN_DESTINATION);
                    resultList.add(web_suggestionRoutes);
                }
            } else {

                // Toasts must be shown on the UI thread, so the message is posted there from this
                // worker.
                final String errorDes = errorCode;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtil.makeToast(myContext, errorDes, false);
                    }
                });
            }

        } catch (Exception ex) {
            // Network or parsing failures leave resultList null, which the filter turns into an
            // empty list.
            LogManager.printLog("NextBUs", "Cannot process JSON results" + ex);
        }

        return resultList;
    }



    /**
     * Builds and sends an etaNOccupacyByRoute request for a route, a position and a direction, and
     * rebuilds the map and stop list from the reply in the callback. isReverseFlag is sent as
     * given: callers pass 0, or 1 from the direction button. Callers set refreshStatus first,
     * because it decides both the AsyncRequest argument and whether the camera moves.
     */
    public void getRouteBusStop(String rtID, String userLat, String userLon, String isReverseFlag) {

        HashMap<String, String> headers = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray();
             JSONObject jsonParams = new JSONObject();
             jsonParams.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
             jsonParams.put(AppConstant.JN_ROUTEID, rtID);
            // An unknown position is sent as 0.0 and 0.0 rather than left out, so both keys are
            // present.
            if (userLat.equals("")) {
                jsonParams.put(AppConstant.JN_USER_LAT, "0.0");
                jsonParams.put(AppConstant.JN_USER_LON, "0.0");
            } else {
                jsonParams.put(AppConstant.JN_USER_LAT, userLat);
                jsonParams.put(AppConstant.JN_USER_LON, userLon);
            }
            jsonParams.put(AppConstant.JN_ISREVERSERT, isReverseFlag);
             jsonArray.put(jsonParams);
             JSONObject jsonFinal = new JSONObject();
             jsonFinal.put(AppConstant.JN_PARAMETER, jsonArray);
             jsonFinal.put(AppConstant.JN_METHOD_NAME, "etaNOccupacyByRoute");
             String strMessage = jsonFinal.toString();
            //  encript message
            AppUtil appUtil = new AppUtil();
            String enryptReq = appUtil.getEncriptionNextBus(strMessage);
            String encodedUrlReq = URLEncoder.encode(enryptReq, "UTF-8");
            headers.put(AppConstant.JN_REQSTR, encodedUrlReq);
            LogManager.printLog("Route_Bus_Stop Request:- ", "" + strMessage);
            //send request to web service
            AsyncRequest asyn = new AsyncRequest(getActivity(), "POST", headers, !refreshStatus, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String response, String status) {
                    String decryptResponse = new AppUtil().getDecryptionNextBus(response);

                    LogManager.printLog("", "======Route_Bus_Stop Response======>" + decryptResponse);

                    // A reply that arrives after onDestroyView touches no views.
                    if(isViewActive) {
                        if (!AppUtil.isEmpty(decryptResponse)) {
                            try {

                                // All three lists are replaced before the reply is parsed, so an
                                // error reply leaves them empty.
                                RouteBusStopList = new ArrayList<RouteDetails>();


                                vehicle_BusStopList = new ArrayList<RouteDetails>();
                                busStopDetailList = new ArrayList<>();


                                // Clearing removes every old marker and line, including the user
                                // marker, before anything new is drawn.
                                if (mMap != null) {
                                    mMap.clear();
                                }

                                JSONObject jsonResponse = new JSONObject(decryptResponse);
                                String errorCode = jsonResponse.getString("errorDescription");
                                // Uses the same rule as the suggestion call: the text null means
                                // success, and any other text is shown in an alert.
                                if (errorCode.equalsIgnoreCase("null")) {

                                    pinImage.setVisibility(View.GONE);

                                    // Once set, location broadcasts stop moving the camera for the
                                    // rest of the fragment's life.
                                    routeApiAlreadyCall = true;
                                    // Must happen before any marker is added for this reply, so
                                    // the new markers' numbers minus lastTotalMarker start at 0.
                                    lastTotalMarker = lastTotalMarker + currentTotalMarker;

                                    // Cleared before setText below, so writing the route name into
                                    // the box does not start a suggestion search.
                                    searchStatus = false;

                                    String orgin = jsonResponse.getString("origin");
                                    String destination = jsonResponse.getString("destination");
                                    // routeId and the names come from the reply, so a reversed or
                                    // restored route becomes the one that the favourite toggle
                                    // saves and the timer reloads.
                                    routeId = jsonResponse.getString(AppConstant.JN_ROUTEID);
                                    routeName = jsonResponse.getString("displayName");
                                    favoriteToggle.setChecked(isFavoriteExist(routeId));

                                    tvFrom.setText(orgin);
                                    tvTo.setText(destination);

                                    routeOrigin = orgin;
                                    routeDest = destination;
                                    AutoTextRoute.setText(routeName);

                                    JSONArray jArrBasStop = jsonResponse.getJSONArray(AppConstant.JN_ALLBUSSTOPSWITHETA);
                                    JSONArray jArrVehicles = jsonResponse.getJSONArray(AppConstant.JN_ALLVEHICLELIST);


                                    PolylineOptions outerPath = null;
                                    PolylineOptions innerPath = null;
                                    String roadDetails = "";
                                    String roadInformation = "";
                                    String mainStatData = "";




                                    //build poly lines

                                    int lineSize = getResources().getDimensionPixelSize(R.dimen.route_line_size);
                                    int innerLineSize = getResources().getDimensionPixelSize(R.dimen.route_inner_line_size);


                                    // Two lines through the same points, a wider outer one and a
                                    // narrower inner one in different colours, draw the route with
                                    // a border.
                                    outerPath = new PolylineOptions()
                                            .width(lineSize)
                                            .color(ContextCompat.getColor(myContext, R.color.map_outer_route_line_color));


                                    innerPath = new PolylineOptions()
                                            .width(innerLineSize)
                                            .color(ContextCompat.getColor(myContext, R.color.map_route_color));


                                    // Both start at 0.0 and take the coordinates of the last stop
                                    // flagged isNearest 1; the camera later centres on them.
                                    double nearestLat = 0.0;
                                    double nearestLon = 0.0;


                                    // Each stop is copied into a RouteDetails and gets a display
                                    // text and colour tag, a marker, and a point on both lines.
                                    // The order of this loop fixes the marker order that the info
                                    // window relies on.
                                    for (int i = 0; i < jArrBasStop.length(); i++) {
                                        JSONObject busStopObj = jArrBasStop.getJSONObject(i);
                                        RouteDetails routeData = new RouteDetails();
                                        String busStopId = busStopObj.getString(AppConstant.JN_BUSSTOPID);
                                        routeData.setBusStopId(busStopId);
                                        String busStopName = busStopObj.getString(AppConstant.JN_NAME);
                                        routeData.setBusStopName(busStopName);
                                        String lat = busStopObj.getString(AppConstant.JN_LATITUDE);
                                        routeData.setLatitude(lat);
                                        String lon = busStopObj.getString(AppConstant.JN_LONGITUDE);
                                        routeData.setLongitude(lon);
                                        String disStop = busStopObj.getString(AppConstant.JN_DISTANCE);
                                        routeData.setDistance(disStop);
                                        String travelTime = busStopObj.getString(AppConstant.JN_TRAVELTIME);
                                        routeData.setTravelTime(travelTime);
                                        String eta = busStopObj.getString(AppConstant.JN_ETA);
                                        String isNearest = busStopObj.getString(AppConstant.JN_ISNEAREST);
                                        routeData.setIsNearest(isNearest);
                                        String redbusfreq = busStopObj.getString(AppConstant.JN_REDBUSFREQ);
                                        routeData.setRedBusFreq(redbusfreq);
                                        String greenbusfreq= busStopObj.getString(AppConstant.JN_GREENBUSFREQ);
                                        routeData.setGreenBusFreq(greenbusfreq);
                                        String redbussta = busStopObj.getString(AppConstant.JN_REDBUSSTA);
                                        routeData.setRedBusSta(redbussta);
                                        String greenbussta = busStopObj.getString(AppConstant.JN_GREENBUSSTA);
                                        routeData.setGreenBusSta(greenbussta);
                                        String typesofbus = busStopObj.getString(AppConstant.JN_TYPEOFBUSES);
                                        routeData.setTypeOfBuses(typesofbus);
                                        String dtcData = busStopObj.getString(AppConstant.JN_DTCDATA);
                                        routeData.setDtcData(dtcData);
                                        String isterminal = busStopObj.getString(AppConstant.JN_ISTERMINAL);
                                        routeData.setIsTerminal(isterminal);
                                        String clusttabusesta = busStopObj.getString(AppConstant.JN_CLUSTERBUSSTA);
                                        routeData.setClusterBusSTA(clusttabusesta);


                                        // The same object goes into both lists, so the setEta call
                                        // further down shows up in both.
                                        RouteBusStopList.add(routeData);
                                        vehicle_BusStopList.add(routeData);


                                        // Arrival times are split on semicolons and entries 1 to 3
                                        // are shown; entry 0 is skipped and entries past 3 are
                                        // ignored. For x;5;12;20;30 the text is the ETA label,
                                        // then 5, 12, 20, then the minutes label. Arrival times
                                        // take the orange tag.
                                        if (eta != null && !eta.trim().equals("")) {
                                            String[] Etas = eta.trim().split(";");
                                            String e_eta = "";
                                            String s_eta = "";
                                            String t_eta = "";
                                            for (int p = 0; p < Etas.length; p++) {
                                                if (p > 3)
                                                    break;
                                                if (p == 1) {
                                                    e_eta = Etas[p];
                                                } else if (p == 2) {
                                                    s_eta = ", " + Etas[p];
                                                } else if (p == 3) {
                                                    t_eta = ", " + Etas[p];
                                                }
                                            }
                                            roadDetails = getString(R.string.eta) + " " + e_eta + s_eta + t_eta + " " + getString(R.string.e_min);

                                            mainStatData="orange";
                                        } else if (isterminal.equalsIgnoreCase("1")) {
                                            if (!clusttabusesta.isEmpty()) {

                                                roadDetails = getString(R.string.sta) + " " + clusttabusesta;

                                                mainStatData="orange";
                                            } else {

                                                roadDetails = getString(R.string.sta) + " " + getString(R.string.not_available);

                                                mainStatData="orange";
                                            }
                                        } else if (dtcData != null && dtcData.trim().equalsIgnoreCase("FREQUENCY")) {
                                            if (greenbusfreq != null && !greenbusfreq.trim().equals("")) {
                                                roadDetails = getString(R.string.frequency) + " " + greenbusfreq +" " + getString(R.string.e_min);
                                                mainStatData="green";
                                            } else if (redbusfreq != null && !redbusfreq.trim().equals("")) {
                                                roadDetails = getString(R.string.frequency) + " " + redbusfreq +" " + getString(R.string.e_min);
                                                mainStatData="green";
                                            } else {
                                                mainStatData="";
                                                roadDetails = "";
                                            }
                                        } else if (dtcData != null && dtcData.trim().equalsIgnoreCase("STA")) {
                                            if (greenbussta != null && !greenbussta.trim().equals("")) {

                                                roadDetails = getString(R.string.sta) + " " + greenbussta;
                                                mainStatData="red";
                                            } else if (redbussta != null && !redbussta.trim().equals("")) {
                                                roadDetails = getString(R.string.sta) + " " + redbussta;
                                                mainStatData="red";
                                            } else {
                                                mainStatData="";
                                                roadDetails = "";
                                            }
                                        } else {
                                            // Any other dtcData value, or null, shows the NA label
                                            // with the gray tag.
                                            roadDetails = getString(R.string.na);

                                            mainStatData="gray";
                                        }

                                        routeData.setEta(roadDetails);

                                        // Each row also carries the position this request was made
                                        // from and the stop's isNearest flag.
                                        busStopDetailList.add(new RouteStopDetails(busStopName, roadDetails, disStop, lat, lon, busStopId, currentLat, currentLon,mainStatData,isNearest));


                                        LogManager.printLog("busStopName " + i, busStopObj.getString(AppConstant.JN_NAME));

                                        // Snippet text for stop markers: the travel time and the
                                        // distance joined by a semicolon.
                                        roadInformation = busStopObj.getString(AppConstant.JN_TRAVELTIME) + ";" + busStopObj.getString(AppConstant.JN_DISTANCE);


                                        // The first stop gets the origin icon and the last stop
                                        // the destination icon. With a single stop only the origin
                                        // branch runs, because it is tested first.
                                        if (i == 0) {
                                            Marker m = mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE))))
                                                    .title(busStopObj.getString(AppConstant.JN_NAME))
                                                    .snippet(roadInformation)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.origin)));

                                            // A stop flagged nearest opens its info window. Since
                                            // the map shows one info window at a time, the window
                                            // of the last flagged stop is the one left open.
                                            if(isNearest.equals("1")){
                                                m.showInfoWindow();
                                                nearestLat = Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE));
                                                nearestLon = Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE));
                                            }

                                        }
                                        else if (i == (jArrBasStop.length() - 1)) {
                                            Marker m =  mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE))))
                                                    .title(busStopObj.getString(AppConstant.JN_NAME))
                                                    .snippet(roadInformation)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.destination)));

                                            if(isNearest.equals("1")){
                                                m.showInfoWindow();
                                                nearestLat = Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE));
                                                nearestLon = Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE));
                                            }
                                        }
                                        else {
                                            Marker m = mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE))))
                                                    .title(busStopObj.getString(AppConstant.JN_NAME))
                                                    .snippet(roadInformation)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_stop)));

                                            if(isNearest.equals("1")){
                                                m.showInfoWindow();
                                                nearestLat = Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE));
                                                nearestLon = Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE));
                                            }
                                        }



                                        outerPath.add(new LatLng(Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE))));
                                        innerPath.add(new LatLng(Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE))));

                                    }


                                    mMap.addPolyline(outerPath);
                                    mMap.addPolyline(innerPath);

                                    // Bottom padding equal to the sheet height keeps centred
                                    // camera moves above the list.
                                    mMap.setPadding(0,0,0,bottomListHeight);

                                    // Vehicles are appended to vehicle_BusStopList after all the
                                    // stops, in the order their markers are added.
                                    for (int i = 0; i < jArrVehicles.length(); i++) {
                                        JSONObject busStopObj = jArrVehicles.getJSONObject(i);
                                        RouteDetails vecData = new RouteDetails();

                                        vecData.setVehicleNo(busStopObj.getString(AppConstant.JN_VEHICLENO));
                                        vecData.setCurrentLocation(busStopObj.getString(AppConstant.JN_CURRENTLOCATION));
                                        vecData.setLatitude(busStopObj.getString(AppConstant.JN_LATITUDE));
                                        vecData.setLongitude(busStopObj.getString(AppConstant.JN_LONGITUDE));
                                        vecData.setOccupancy(busStopObj.getString(AppConstant.JN_OCCUPANCY));
                                        String bustypes = busStopObj.getString(AppConstant.JN_BUSTYPE);
                                        vecData.setBusType(bustypes);

                                        vehicle_BusStopList.add(vecData);

                                        LogManager.printLog("busStopName " + i, busStopObj.getString(AppConstant.JN_VEHICLENO));

                                        // Vehicle snippets hold the occupancy and the vehicle
                                        // number, followed by a :bus suffix.
                                        roadInformation = busStopObj.getString(AppConstant.JN_OCCUPANCY) + ";" + busStopObj.getString(AppConstant.JN_VEHICLENO) + ":bus";

                                        // The bus type picks the icon; orange and unknown types
                                        // share the default bus icon.
                                        if (bustypes.equalsIgnoreCase("orange")) {
                                            mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE))))
                                                    .title(busStopObj.getString(AppConstant.JN_CURRENTLOCATION))
                                                    .snippet(roadInformation)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus)));
                                        } else if (bustypes.equalsIgnoreCase("green")) {

                                            mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE))))
                                                    .title(busStopObj.getString(AppConstant.JN_CURRENTLOCATION))
                                                    .snippet(roadInformation)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_green)));
                                        } else if (bustypes.equalsIgnoreCase("red")) {

                                            mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE))))
                                                    .title(busStopObj.getString(AppConstant.JN_CURRENTLOCATION))
                                                    .snippet(roadInformation)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_red)));

                                        } else {
                                            mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(busStopObj.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStopObj.getString(AppConstant.JN_LONGITUDE))))
                                                    .title(busStopObj.getString(AppConstant.JN_CURRENTLOCATION))
                                                    .snippet(roadInformation)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus)));
                                        }


                                    }




                                        // currentTotalMarker counts every marker of this reply:
                                        // stops plus vehicles, plus one when a user marker is
                                        // drawn. The next success adds it to lastTotalMarker.
                                        if (currentLat.equals("")) {
                                            currentTotalMarker = vehicle_BusStopList.size();
                                        } else {
                                            userMarkerName = mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon)))
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.user_location)));
                                            currentTotalMarker = vehicle_BusStopList.size() + 1;
                                        }


                                        // Only loads the user starts move the camera, animating to
                                        // the nearest stop at route zoom; a timed reload leaves
                                        // the camera alone.
                                        if (!refreshStatus) {
                                            LatLng destin = new LatLng(nearestLat, nearestLon);
                                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(destin, AppConstant.ROUTEMAPZOOM));
                                            refreshStatus = false;
                                        }



                                    // Shows the stop list with a fresh adapter whose row click
                                    // listener does nothing.
                                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                                    RecyclerView recyclerView =  bottomSheetView.findViewById(R.id.recyclerView);
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
                                    recyclerView.setAdapter(new AdapterRouteRecycleView(busStopDetailList, myContext, new AdapterRouteRecycleView.ItemListener() {
                                        @Override
                                        public void onItemClick(RouteStopDetails routeStopDetails) {

                                        }
                                    }));

                                    // The sheet opens at peek height with the hide button offered.
                                    btnListDown.setVisibility(View.VISIBLE);
                                    btnListUp.setVisibility(View.INVISIBLE);
                                    bottomSheetLayout.setVisibility(View.VISIBLE);
                                    bottomSheetBehavior.setPeekHeight(bottomListHeight);


                                } else {
                                    // An error text from the server is shown in an alert and the
                                    // stop list is hidden. The adapter is still set, with the
                                    // empty list created above.
                                    alertDialogManager.showAlertDBFailedWithMessage(myContext,
                                            errorCode);

                                    bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                                    bottomSheetLayout.setVisibility(View.INVISIBLE);
                                    RecyclerView recyclerView =  bottomSheetView.findViewById(R.id.recyclerView);
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
                                    recyclerView.setAdapter(new AdapterRouteRecycleView(busStopDetailList, myContext, new AdapterRouteRecycleView.ItemListener() {
                                        @Override
                                        public void onItemClick(RouteStopDetails routeStopDetails) {

                                        }
                                    }));

                                }


                            } catch (Exception e) {

                                // A malformed or incomplete reply ends here: the server-failed
                                // alert is shown and the sheet is hidden.
                                e.printStackTrace();
                                LogManager.printLog("Error", "Error in Route response parsing");

                                alertDialogManager.showAlertServerFailed(myContext);
                                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                                bottomSheetLayout.setVisibility(View.INVISIBLE);
                                RecyclerView recyclerView =   bottomSheetView.findViewById(R.id.recyclerView);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
                                recyclerView.setAdapter(new AdapterRouteRecycleView(busStopDetailList, myContext, new AdapterRouteRecycleView.ItemListener() {
                                    @Override
                                    public void onItemClick(RouteStopDetails routeStopDetails) {

                                    }
                                }));

                            }

                        } else {
                            // An empty decrypted reply is handled the same way as a server
                            // failure.
                            alertDialogManager.showAlertServerFailed(myContext);
                            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                            bottomSheetLayout.setVisibility(View.INVISIBLE);
                            RecyclerView recyclerView = bottomSheetView.findViewById(R.id.recyclerView);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
                            recyclerView.setAdapter(new AdapterRouteRecycleView(busStopDetailList, myContext, new AdapterRouteRecycleView.ItemListener() {
                                @Override
                                public void onItemClick(RouteStopDetails routeStopDetails) {

                                }
                            }));
                        }
                    }
                }
            });
            //asysnc hit
            asyn.execute(UrlConfiguration.BASE_URL, "");

        } catch (Exception e) {
             // Failures while building the request show an alert only when the view still exists.
             if(isViewActive) {
                 alertDialogManager.showAlertServerFailed(myContext);
             }
        }
    }


    /**
     * Tears down the listener, the timer, the exit animation and then the location receiver. The
     * receiver field is set to null after it is unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (routeStopAdapter != null) {
            routeStopAdapter.setListener(null);
        }
        // Stops all future reload ticks.
        if(refreshTimer != null)
            refreshTimer.cancel();

        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        if (locRecieverBroadCast != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
            locRecieverBroadCast = null;
        }

    }

    /**
     * toggleSoftInput flips the keyboard, showing it when it is hidden and hiding it when it is
     * shown.
     */
    private void showKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboard() {
        // Check if no view has focus:

        InputMethodManager inputManager =
                (InputMethodManager) getActivity().getApplication().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        // With no focused view, a new View supplies the window token, so the call never receives a
        // null view.
        if (v == null)
            v = new View(getActivity());
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

    }


    //Dedicated to provide facility of autoComplete
    private class SuggestionRoute {
        /**
         * Plain holder for one suggestion: display name, id, origin and destination, as sent by
         * the server.
         */
        public String m_destination, m_display_name, m_origin, m_id;

    }

    /**
     * The dropdown data lives in two lists that publishResults swaps together. resultList holds
     * the display names that getCount and getItem read, and allSuggestionsRoute holds the full
     * records that getView reads at the same positions.
     */
    private class PlacesAutoCompleteRouteAdapter extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> resultList;

        public PlacesAutoCompleteRouteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each row is inflated fresh, without reusing convertView. The origin and the to label
            // share one styled text, while the name and the destination get their own views.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.list_route_item, parent, false);

            TextView textId = (TextView) view.findViewById(R.id.text_route_id);
            TextView textOrigin = (TextView) view.findViewById(R.id.text_route_origin);
            TextView textDest = (TextView) view.findViewById(R.id.text_route_destination);

            try {
                SpannableStringBuilder builder = new SpannableStringBuilder();

                String originText = allSuggestionsRoute.get(position).m_origin;
                SpannableString originSpan = new SpannableString(allSuggestionsRoute.get(position).m_origin);
                // The origin is grey and the to label bold black, joined into one spannable
                // string.
                originSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0, originText.length(), 0);
                builder.append(originSpan);


                String toLabel = getString(R.string.to);
                SpannableString toSpan = new SpannableString(toLabel);
                toSpan.setSpan(new ForegroundColorSpan(Color.BLACK), 0, toLabel.length(), 0);
                toSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, toLabel.length(), 0);
                builder.append(toSpan);

                textId.setText(allSuggestionsRoute.get(position).m_display_name);
                textOrigin.setText(builder, TextView.BufferType.SPANNABLE);
                textDest.setText(allSuggestionsRoute.get(position).m_destination);
            } catch (Exception ex) {

            }
            return view;
        }

        @Override
        public int getCount() {
            // Zero until the first results arrive, so the dropdown stays closed.
            return resultList != null ? resultList.size() : 0;
        }

        @Override
        public String getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public Filter getFilter() {
            // A new Filter is made on each call. performFiltering runs on a worker thread, and
            // publishResults delivers its output to the UI thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // With no text, or with searchStatus false after code set the box, the result
                    // stays empty: values is null and count is 0.
                    if (constraint != null) {
                        if (searchStatus) {
                            ArrayList<SuggestionRoute> suggestions = autocompleteRoute(constraint.toString());
                            // autocompleteRoute returns null on failure or a server error; that
                            // lists no routes.
                            if (suggestions == null) {
                                suggestions = new ArrayList<SuggestionRoute>();
                            }
                            // Assign the data to the FilterResults; the adapter's lists are
                            // replaced in publishResults, on the UI thread that reads them.
                            filterResults.values = suggestions;
                            filterResults.count = suggestions.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, final FilterResults results) {
                    // Results that arrive after the view is gone are dropped.
                    if(isViewActive) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The lists change only when values are present. An empty result
                                // from searchStatus false keeps the old lists but invalidates the
                                // dropdown.
                                if (results != null && results.values != null) {
                                    allSuggestionsRoute = (ArrayList<SuggestionRoute>) results.values;
                                    resultList = new ArrayList<String>(allSuggestionsRoute.size());
                                    for (int i = 0; i < allSuggestionsRoute.size(); i++) {
                                        resultList.add(allSuggestionsRoute.get(i).m_display_name);
                                    }
                                }
                                if (results != null && results.count > 0) {
                                    notifyDataSetChanged();
                                } else {
                                    notifyDataSetInvalidated();
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    /**
     * Required by the ItemListener interface; it does nothing.
     */
    @Override
    public void onItemClick(RouteStopDetails item) {

    }

    /**
     * Tells the user that GPS is off and offers the location settings screen; the negative button
     * just lets the dialog close.
     */
    public void showGPSDiabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.gps_disabled));
        builder.setMessage(getString(R.string.gps_message));
        builder.setPositiveButton(getString(R.string.gps_enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Started from the fragment, so the result for GPS_ENABLE_REQUEST is delivered
                // back to this fragment.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
            }
        })
                .setNegativeButton(getString(R.string.no_just_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Builds a lookup on TABLE_FAVORITE_ROUTE_LIST with single quotes doubled, so an id like a'b
     * appears as 'a''b' in the query.
     */
    private boolean isFavoriteExist(String routeId) {

        String sqlCmd = "SELECT * FROM TABLE_FAVORITE_ROUTE_LIST WHERE ROUTE_ID= '" + routeId.replace("'", "''") + "'";
        boolean isFond = dbHelper.isExist(sqlCmd);

        return isFond;
    }

    /**
     * Deletes the saved row for routeId, found through its ID column. It does nothing while the
     * search box is empty.
     */
    private void removeFavoriteData() {

        if (!AutoTextRoute.getText().toString().equals("")) {

            String selectCmd = "SELECT * FROM TABLE_FAVORITE_ROUTE_LIST WHERE ROUTE_ID= '" + routeId.replace("'", "''") + "'";

            // The value returned by getFovoriteData is placed after ID =, so a value of 7 gives
            // the clause ID = 7 for deleteTableRowData.
            String sqlCmd = "ID = " + dbHelper.getFovoriteData(selectCmd);

            dbHelper.deleteTableRowData("TABLE_FAVORITE_ROUTE_LIST", sqlCmd);
        }

    }

}
