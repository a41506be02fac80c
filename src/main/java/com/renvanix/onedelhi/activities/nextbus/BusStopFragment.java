/*
 * Finds bus stops around a chosen point on a map and lists the routes serving them. The point
 * comes from a location broadcast, a saved stop, a picked text suggestion or the map centre after
 * a drag. getNearestBusStop posts that point to the server, then draws the returned stops as
 * markers and fills a bottom-sheet list with one arrival row per route. Tapping a marker's info
 * window calls getSearchByBusStop for that stop's rows, and getReverseGeoCode writes an address
 * into the search field. The listeners share the searchStatus, gpsLocation, isAutoSuggestion and
 * BusStopApiAlreadyCall flags to decide whether a camera stop, a broadcast or a text change starts
 * a new request.
 */
package com.renvanix.onedelhi.activities.nextbus;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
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
import android.widget.Toast;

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
import com.renvanix.onedelhi.R;
import com.renvanix.onedelhi.activities.AlertDialogManager;
import com.renvanix.onedelhi.activities.OTPVerifyFragment;
import com.renvanix.onedelhi.activities.RegistrationFragment;
import com.renvanix.onedelhi.adapter.AdapterBusStopRecycleView;
import com.renvanix.onedelhi.database.DbHelper;
import com.renvanix.onedelhi.dto.BusStopDetails;
import com.renvanix.onedelhi.dto.ETAData;
import com.renvanix.onedelhi.dto.FavoriteData;
import com.renvanix.onedelhi.dto.RouteDetails;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as drawer-menu listener, map-ready callback and list item listener at once. initUI hooks
 * the navigation view to this instance, and onCreateView hooks the map fragment to it.
 */
public class BusStopFragment extends Fragment implements NavigationView.OnNavigationItemSelectedListener, OnMapReadyCallback, AdapterBusStopRecycleView.ItemListener {

    View rootView;
    private AutoCompleteTextView autoTextOrigin;
    /**
     * Suggestions from the last published filter result. Their order matches the adapter's text
     * list, so a clicked dropdown index picks the matching coordinates here.
     */
    private ArrayList<Suggestion> allSuggestions;
    /**
     * The suggestion last picked from the dropdown. getSearchByBusStop takes its coordinates for
     * the list rows while searchStatus is true.
     */
    private Suggestion webSuggestion;
    /**
     * Null until onMapReady runs. The location receiver and the reply of getNearestBusStop check
     * it before use.
     */
    private GoogleMap mMap;
    SupportMapFragment mapFragment;
    TextView busStopNameView, travelTimeView, pleaseWaitView;
    ImageView pinImage, arrowImage;
    CheckBox favoriteToggle;
    LinearLayout bottomSheetLayout;
    /**
     * Display rows for the bottom-sheet list. Each server reply builds a new list from scratch and
     * hands it to a new adapter.
     */
    private ArrayList<BusStopDetails> etaBusStopDetailList;
    /**
     * Stops from the latest nearest-stop reply, in the order their markers were added. Info-window
     * lookups index into it after subtracting lastTotalMarker from the marker number.
     */
    private ArrayList<RouteDetails> NearestBusStopList;
    /**
     * Raw route records from the latest reply, filled in step with etaBusStopDetailList.
     */
    private ArrayList<ETAData> ETABusStopList;
    AdapterBusStopRecycleView busStopAdapter;
    View bottomSheetView;
    BottomSheetBehavior bottomSheetBehavior;

    /**
     * Analytics tracker taken from the application object. onResume reports one screen view under
     * screenName with it.
     */
    private Tracker mTracker;
    /**
     * Listener for location broadcasts, created and registered in onCreateView and unregistered in
     * onDestroyView, so it only runs while the view exists.
     */
    private BroadcastReceiver locRecieverBroadCast;
    String screenName = "NextBus BusStop Screen";

    /**
     * Coordinates are kept as decimal strings and parsed to Double at each use, and an empty
     * string means unknown. currentLat and currentLon hold the point last searched or picked and
     * serve as the directions start. lastGpsLat and lastGpsLon hold the latest device location,
     * which the GPS button returns to.
     */
    private String currentLat = "", currentLon = "", lastGpsLat = "", lastGpsLon = "";
    /**
     * Name and travel time of the first stop in the last nearest-stop reply, or the name of a stop
     * picked from an info window. The header, favourite toggle and list rows read them.
     */
    private String nearestBusStopName = "", travelTime = "";
    /**
     * Position of the stop named in nearestBusStopName, used as the directions destination and
     * stored with a saved favourite.
     */
    private String nearstBusStopLat = "", nearstBusStopLon = "";
    /**
     * Request code passed when the location settings screen is opened from the location-off
     * dialog.
     */
    private static final int GPS_ENABLE_REQUEST = 0x1001;
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    private DbHelper dbHelper;
    /**
     * Marker numbering bookkeeping. currentTotalMarker is the marker count of the last reply, and
     * each new reply first adds it into lastTotalMarker. lastTotalMarker therefore equals the
     * number of markers added before the current set.
     */
    private int lastTotalMarker = 0, currentTotalMarker = 0;
    /**
     * lastOpenned is the marker whose info window the last tap opened, so that a second tap on the
     * same marker closes it.
     */
    private Marker lastOpenned = null, userMarkerName = null;
    private ArrayList<Marker> MapMarkerList = new ArrayList<>();
    /**
     * searchStatus is true while the code itself moves the camera, so onCameraIdle starts no
     * search and info-window taps are ignored. gpsLocation is true while results should follow
     * device location updates. isAutoSuggestion lets the text filter call the server only after
     * the user touches the field. BusStopApiAlreadyCall turns true on the first nearest-stop
     * request and nothing in this class resets it, so a broadcast starts a search only if no such
     * request has been made yet.
     */
    private boolean searchStatus = false, gpsLocation = true, isAutoSuggestion = false, BusStopApiAlreadyCall = false;
    /** Clears searchStatus after a code-driven camera move that no request follows. */
    private final Runnable clearSearchStatus = new Runnable() {
        @Override
        public void run() {
            searchStatus = false;
        }
    };
    /**
     * The hosting activity, captured in onCreateView. It is the context for dialogs, toasts and
     * preference reads, including those made from network callbacks.
     */
    private Context myContext = null;
    ImageButton listUpButton, listDownButton, gpsButton;
    /**
     * Pixel heights for the bottom sheet. peekHeight is its height when collapsed, and
     * maxSheetHeight is the fixed height given to its list.
     */
    int maxSheetHeight, peekHeight;

    /**
     * True from onCreateView until onDestroyView. Reply callbacks check it before they update any
     * view or show dialogs.
     */
    boolean isViewActive = false;

    public BusStopFragment() {
        // Required empty public constructor

    }

    /**
     * Sets the app locale from preferences before inflating, so the layout's strings come out in
     * the chosen language. It then builds the views, registers the location receiver, wires the
     * sheet buttons and requests the map. The map itself arrives later in onMapReady.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myContext = getActivity();
        // Set first, so replies and broadcasts that arrive from here on may update the views.
        isViewActive = true;
        // Set Language according to preference selected ====//
        String lang = AppUtil.getStringValueFromPrefrence(getActivity(), AppConstant.PREF_LANGUAGE);
        // The locale comes from a stored language code. It is set as the JVM default and on the
        // activity's resources before inflation reads any string.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
        rootView = inflater.inflate(R.layout.fragment_bus_stop, container, false);
        //======Slide from left to right animation====//
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        bottomSheetView = (View) rootView.findViewById(R.id.bottom_sheet);
        arrowImage = (ImageView) bottomSheetView.findViewById(R.id.arrowUpDown);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity().getApplicationContext();
        mTracker = application.getDefaultTracker();
        dbHelper = new DbHelper(getActivity());
        // initUI needs rootView, so it runs after inflation. It assigns autoTextOrigin, pinImage
        // and the other views that the receiver and buttons below use.
        initUI();
        locRecieverBroadCast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String latitude = intent.getStringExtra("extra_latitude");
                String longitude = intent.getStringExtra("extra_longitude");

                // A broadcast missing either coordinate, or one arriving after gpsLocation was
                // switched off, changes nothing. A valid one always updates both the last device
                // location and the current point.
                if (latitude != null && longitude != null && gpsLocation) {
                    lastGpsLat = latitude;
                    lastGpsLon = longitude;
                    currentLat = latitude;
                    currentLon = longitude;
                    LogManager.printLog("Bus Stop Gps ", "\n Latitude : " + latitude + "\n Longitude: " + longitude);
                    if (AppUtil.isNetworkAvailable(myContext)) {
                        // A search starts only while the search field is shown and no nearest-stop
                        // request has been made yet. In every other case the location update is
                        // just stored.
                        if (gpsLocation && !BusStopApiAlreadyCall) {
                            if (autoTextOrigin.getVisibility() == View.VISIBLE) {
                                // Set before the camera move so that the idle listener does not
                                // search the same spot a second time. The reply clears it two
                                // seconds after it arrives.
                                searchStatus = true;
                                if (mMap != null) {
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))      // Sets the center of the map to location user
                                            .zoom(AppConstant.SEACHMAPZOOM)               // Sets the zoom
                                            .build();                   // Creates a CameraPosition from the builder
                                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }
                                getNearestBusStop(Double.parseDouble(currentLat), Double.parseDouble(currentLon));
                                // Cleared before the reverse geocode, so the address it writes
                                // into the field is not sent out as a suggestion query.
                                isAutoSuggestion = false;
                                getReverseGeoCode(currentLat, currentLon);
                            }
                        }
                    } else {
                        // The no-network alert appears only while the view exists.
                        if (isViewActive) {
                            alertDialogManager.showAlertInternetConnection(myContext);
                        }
                    }
                    // The centre pin is shown after any valid location broadcast, even when no
                    // search starts.
                    pinImage.setVisibility(View.VISIBLE);
                }
            }
        };
        //=== Register the receiver ===//
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(locRecieverBroadCast, new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));

        listUpButton = (ImageButton) rootView.findViewById(R.id.btnListUp);
        listDownButton = (ImageButton) rootView.findViewById(R.id.btnListdown);
        gpsButton = (ImageButton) rootView.findViewById(R.id.btnGps);
        // Both list buttons start hidden. The first parsed nearest-stop reply shows the down
        // button.
        listDownButton.setVisibility(View.GONE);
        listUpButton.setVisibility(View.GONE);
        peekHeight = getResources().getDimensionPixelSize(R.dimen.bottom_list_height);
        // calculate the max sheet height when fully expanded
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The list height is the screen height minus the header. For example, a 1920-pixel display
        // with a 168-pixel header gives a list height of 1752 pixels.
        maxSheetHeight = displayMetrics.heightPixels - getResources().getDimensionPixelSize(R.dimen.top_header_height);

        // The up button gives the sheet its normal peek height again and collapses it, then swaps
        // itself for the down button.
        listUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listDownButton.setVisibility(View.VISIBLE);
                listUpButton.setVisibility(View.GONE);
                bottomSheetBehavior.setPeekHeight(peekHeight);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });

        // The down button sets a peek height of 0 while collapsing, which slides the sheet fully
        // out of view. The up button then brings it back.
        listDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listUpButton.setVisibility(View.VISIBLE);
                listDownButton.setVisibility(View.GONE);
                bottomSheetBehavior.setPeekHeight(0);
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });

        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A device location is required, either from the receiver or from the cached
                // location in onMapReady. lastGpsLat starts empty, so before either arrives a tap
                // shows the location message.
                if (lastGpsLat != null && lastGpsLon != null && !lastGpsLat.equalsIgnoreCase("")) {
                    // Turning gpsLocation back on lets later broadcasts and the reply's camera
                    // step follow the device again. currentLat and currentLon are reset from the
                    // cached preference values, while the camera move and the search use
                    // lastGpsLat and lastGpsLon.
                    gpsLocation = true;
                    currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
                    currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
                    LogManager.printLog("Gps ", "\n Latitude : " + lastGpsLat + "\n Longitude: " + lastGpsLon);
                    // The clicked button is gpsButton itself. Both else branches show the
                    // no-network alert.
                    if (gpsButton.getVisibility() == View.VISIBLE) {
                        if (AppUtil.isNetworkAvailable(myContext)) {
                            // Same guard as in the receiver: the code-driven camera move below
                            // must not trigger another search from onCameraIdle.
                            searchStatus = true;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(Double.valueOf(lastGpsLat), Double.valueOf(lastGpsLon)))      // Sets the center of the map to location user
                                    .zoom(AppConstant.SEACHMAPZOOM)               // Sets the zoom
                                    .build();                   // Creates a CameraPosition from the builder
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                            getNearestBusStop(Double.parseDouble(lastGpsLat), Double.parseDouble(lastGpsLon));
                            isAutoSuggestion = false;
                            getReverseGeoCode(lastGpsLat, lastGpsLon);
                        } else {
                            alertDialogManager.showAlertInternetConnection(myContext);
                        }
                    } else {
                        alertDialogManager.showAlertInternetConnection(myContext);
                    }
                } else {
                    // With no known device location, the alert shows the location message.
                    alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.gps_location));

                }
            }
        });

        // === bottom sheet behaviour ===//
        bottomSheetBehavior = BottomSheetBehavior.from(rootView.findViewById(R.id.bottom_sheet));

        // The arrow animation is attached once here and keeps repeating. The sheet callback below
        // only swaps the arrow image.
        blinkArrow();
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Only the collapsed and expanded states change the arrow. Dragging, settling and
                // hidden states keep whatever image was last set.
                switch (newState) {
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        arrowImage.setImageResource(R.mipmap.arrow_up_yellow);
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        arrowImage.setImageResource(R.mipmap.arrow_down_yellow);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
        // ===Map View init======//

        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The map fragment is normally found in the child fragment manager. If it is missing, a
        // new one is created and put into the map container through getFragmentManager.
        if (mapFragment == null) {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            fragmentTransaction.replace(R.id.map, mapFragment).commit();
        }

        // The callback goes to onMapReady. Until then mMap is null.
        mapFragment.getMapAsync(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared before unregistering, so network replies that arrive later leave the views and
        // dialogs alone.
        isViewActive = false;
        // Registered in onCreateView, so the receiver goes with the view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(locRecieverBroadCast);
    }

    /**
     * =========================
     * method to blink arrow up down
     * ===========================
     **/

    private void blinkArrow() {

        // Moves the arrow down by 40% of its parent's height and back, 500 ms each way, with
        // linear speed. The horizontal offset stays at zero, and the reverse repeat mode turns
        // each pass back the way it came, forever.
        Animation anim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.4f);
        anim.setDuration(500);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setInterpolator(new LinearInterpolator());
        arrowImage.setAnimation(anim);

    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // The home item finishes the hosting activity. Report issue opens one of three fragments,
        // chosen from stored preference values. Every item closes the drawer and is reported as
        // handled.
        if (id == R.id.nav_home) {
            getActivity().finish();
        } else if (id == R.id.nav_report_issue) {
            // No stored registration value means the user is not registered. In that case an OTP
            // flag of "1" opens OTP entry and anything else opens registration. A registered user
            // goes straight to the feedback form.
            if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_APP_REG").equalsIgnoreCase("")) {
                if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_OTP_VERIFY").equalsIgnoreCase("1")) {
                    ((NextBus_FragmentMainActivity) getActivity()).showFragment(new OTPVerifyFragment());
                } else {
                    ((NextBus_FragmentMainActivity) getActivity()).showFragment(new RegistrationFragment());
                }

            } else {
                ((NextBus_FragmentMainActivity) getActivity()).showFragment(new BusFeedBackFragment());
            }
        }
        DrawerLayout drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Finds the views that other methods use and attaches the click, touch and text listeners. It
     * runs once from onCreateView, so every listener refers to the same view instances for the
     * life of the view.
     */
    private void initUI() {
        final DrawerLayout drawer = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                getActivity(), drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {


            // Called when a drawer has settled in a completely closed state.
            @Override
            public void onDrawerClosed(View view) {
                // The drawer layout is hidden whenever it settles closed, so the GONE layout takes
                // no touches over the map. Opening it shows it again.
                drawer.setVisibility(View.GONE);
            }

            // Called when a drawer has settled in a completely open state.

            @Override
            public void onDrawerOpened(View drawerView) {
                drawer.setVisibility(View.VISIBLE);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Starts hidden. The navigation button makes it visible and opens it.
        drawer.setVisibility(View.GONE);
        NavigationView navigationView = (NavigationView) rootView.findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ImageButton navigationButton = (ImageButton) rootView.findViewById(R.id.navigationBtn);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
                drawer.setVisibility(View.VISIBLE);
            }
        });
        busStopNameView = (TextView) rootView.findViewById(R.id.txt_bus_stop_name);
        travelTimeView = (TextView) rootView.findViewById(R.id.tv_travel_time);
        ImageButton btnYoutMap = (ImageButton) rootView.findViewById(R.id.img_direction);
        pleaseWaitView = (TextView) rootView.findViewById(R.id.text_please_wait);
        // Shown only while a nearest-stop request is pending. The reply hides it again.
        pleaseWaitView.setVisibility(View.GONE);
        autoTextOrigin = (AutoCompleteTextView) rootView.findViewById(R.id.autoCompleteBusStop);
        bottomSheetLayout = (LinearLayout) rootView.findViewById(R.id.bottom_sheet);
        // The sheet stays hidden until a nearest-stop reply has been parsed.
        bottomSheetLayout.setVisibility(View.GONE);
        pinImage = (ImageView) rootView.findViewById(R.id.pin);

        //=== Back Button ===//
        ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        //=== Favourite toggle: saves the shown stop, or removes it when already saved ===//
        favoriteToggle = (CheckBox) rootView.findViewById(R.id.toggle_favorite);
        favoriteToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle acts on the stop named in nearestBusStopName. A stored favourite is
                // removed, a new one is saved with the stop's position, and an empty name saves
                // nothing.
                if (isFavoriteExist(nearestBusStopName)) {
                    removeFavoriteData();
                } else if (!nearestBusStopName.equals("")) {
                    FavoriteData favoriteData = new FavoriteData();
                    favoriteData.setFavoriteName(nearestBusStopName);
                    favoriteData.setLatitude(nearstBusStopLat);
                    favoriteData.setLongitude(nearstBusStopLon);
                    dbHelper.insertFavoriteListData(favoriteData);
                }
                // The checked state is read back from the database afterwards, so the box matches
                // the stored rows rather than only the tap.
                favoriteToggle.setChecked(isFavoriteExist(nearestBusStopName));
            }
        });
        //=== Saved bus stops ===//
        Button btnSavedList = (Button) rootView.findViewById(R.id.btn_saved_list);
        btnSavedList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((NextBus_FragmentMainActivity) getActivity()).addShowFragment(new SavedBusStopsFragment());
            }
        });
        //===google Direction====//
        btnYoutMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Directions need a start point. Touching the search field empties currentLat, so
                // until a new point is set this shows the location message.
                if (!currentLat.equalsIgnoreCase("") && !currentLon.equalsIgnoreCase("")) {
                    try {
                        // The start is the last searched or picked point, and the destination is
                        // the stop in nearstBusStopLat and nearstBusStopLon.
                        String uri = "http://maps.google.com/maps?saddr=" + currentLat + "," + currentLon + "&daddr=" + nearstBusStopLat + "," + nearstBusStopLon + "&dirflg=w";
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        // Naming the Maps activity directly makes startActivity throw when that
                        // app is not present. The catch turns this into a toast.
                        intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(myContext, "Please update your google map service", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(myContext, getString(R.string.gps_location), Toast.LENGTH_LONG).show();
                }

            }
        });

        //======clear the search field on touch =========//
        autoTextOrigin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the field starts a new search: the text and both coordinates are
                // cleared and server suggestions are enabled. Returning false lets the field still
                // handle the touch as usual.
                autoTextOrigin.setText("");
                currentLat = "";
                currentLon = "";
                isAutoSuggestion = true;
                autoTextOrigin.setError(null);

                return false;
            }
        });
        //=========== place Search ========//
        PlacesAutoCompleteAdapter placesAutoCompleteAdapter = new PlacesAutoCompleteAdapter(myContext, R.layout.list_item);
        autoTextOrigin.setAdapter(placesAutoCompleteAdapter);
        // A threshold of 1 asks for suggestions from the first typed character.
        autoTextOrigin.setThreshold(1);
        autoTextOrigin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only an Enter key event hides the keyboard and is consumed. Editor actions
                // without a key event fall through to default handling.
                if (keyEvent != null && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(autoTextOrigin.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        autoTextOrigin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row index i points into the adapter's text list, which publishResults built
                // in the same order as allSuggestions.
                webSuggestion = allSuggestions.get(i);
                currentLat = webSuggestion.m_latitude;
                currentLon = webSuggestion.m_longitude;
                LogManager.printLog("Location Suggestion ", webSuggestion.m_suggestion + ", " + webSuggestion.m_latitude + ", " + webSuggestion.m_longitude);
                hideKeyboard();
                // searchStatus keeps the reply's camera move from starting another search. With
                // gpsLocation off, the reply centres the camera on the nearest stop rather than on
                // the picked point. No reverse geocode runs, since the field already shows the
                // picked text.
                searchStatus = true;
                gpsLocation = false;
                if (AppUtil.isNetworkAvailable(myContext)) {
                    getNearestBusStop(Double.valueOf(currentLat), Double.valueOf(currentLon));
                } else {
                    alertDialogManager.showAlertInternetConnection(myContext);
                }
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume reports one screen view.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * =========================
     * Map ready to access
     * ===========================
     **/

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Styles the map, then picks the first view in order of precedence: a saved stop chosen
        // elsewhere, then a cached device location, then the default location with or without a
        // location-off dialog. Afterwards it installs the camera, info-window and marker
        // listeners.
        mMap = googleMap;

        mMap.setIndoorEnabled(false);

        //===apply custom map style====//

        try {
            // A style that fails to parse is only logged and the default look stays. A missing
            // resource throws and is caught below.
            boolean success = mMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(myContext, R.raw.map_style));

            if (!success) {
                LogManager.printLog("Home Screen", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            LogManager.printLog("Home Screen", "Can't find style. Error: " + e);
        }

        //=== Open a saved bus stop if one was selected ==//

        if (AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_SAVED_BUS_STOP").equalsIgnoreCase("savedBusStop")) {
            // The flag is cleared at once, so the saved stop opens only on this map load and not
            // on later ones.
            AppUtil.saveStringValueInPrefrence(getActivity(), "PREF_SAVED_BUS_STOP", "");
            String busStopName = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_BUS_STOP_TEXT");
            String busStopLatitude = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_BUS_STOP_LAT");
            String busStopLongitude = AppUtil.getStringValueFromPrefrence(getActivity(), "PREF_BUS_STOP_LON");
            currentLat = busStopLatitude;
            currentLon = busStopLongitude;
            //===============================//
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon)))      // Sets the center of the map to location user
                    .zoom(AppConstant.SEACHMAPZOOM)               // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            pinImage.setVisibility(View.VISIBLE);

            autoTextOrigin.setText(busStopName);
            hideKeyboard();
            // gpsLocation is switched off so that broadcasts and the reply keep the view on the
            // saved stop. The field shows the stored stop name, so no reverse geocode runs.
            searchStatus = true;
            gpsLocation = false;
            isAutoSuggestion = false;
            if (AppUtil.isNetworkAvailable(myContext)) {
                getNearestBusStop(Double.valueOf(busStopLatitude), Double.valueOf(busStopLongitude));
            } else {
                alertDialogManager.showAlertInternetConnection(myContext);
            }
            pinImage.setVisibility(View.VISIBLE);

        } else if (!AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT).isEmpty()) {
            // The cached location serves both as the search point and as the GPS button's target
            // until the receiver sends a new location.
            currentLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
            currentLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);
            lastGpsLat = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LAT);
            lastGpsLon = AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_CURRENT_LON);

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon)))      // Sets the center of the map to location user
                    .zoom(AppConstant.SEACHMAPZOOM)               // Sets the zoom
                    .build();                   // Creates a CameraPosition from the builder
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            pinImage.setVisibility(View.VISIBLE);
            if (AppUtil.isNetworkAvailable(myContext)) {
                searchStatus = true;
                getNearestBusStop(Double.parseDouble(currentLat), Double.parseDouble(currentLon));
                isAutoSuggestion = false;
                getReverseGeoCode(currentLat, currentLon);
            } else {
                alertDialogManager.showAlertInternetConnection(myContext);
            }

        } else if (AppUtil.getStringValueFromPrefrence(myContext, AppConstant.PREF_GPS_STATUS).equals("false")) {
            // Default location with searchStatus set, so this first camera move does not start a
            // search.
            searchStatus = true;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))) // Sets the center of the map to the default location
                            .zoom(AppConstant.INITIALZOOM) // Sets the zoom
                            .build());
            mMap.moveCamera(cameraUpdate);
            // The centre pin stays hidden because no point is being searched yet.
            pinImage.setVisibility(View.GONE);
            // No request runs to clear the flag, so it is cleared here and a drag then searches.
            new Handler().postDelayed(clearSearchStatus, 2000);
            // The dialog offers the location settings while the map already shows the default
            // area.
            showGPSDiabledDialog();

        } else {
            // Same default view as the branch above, without the dialog.
            searchStatus = true;
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude))) // Sets the center of the map to the default location
                            .zoom(AppConstant.INITIALZOOM) // Sets the zoom
                            .build());
            mMap.moveCamera(cameraUpdate);
            pinImage.setVisibility(View.GONE);
            new Handler().postDelayed(clearSearchStatus, 2000);
        }
        // Runs after every camera stop, whether from a user drag or from a code move. searchStatus
        // filters out the code moves, so only a user-chosen centre is searched, and that also
        // turns GPS following off.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                //get latlng at the center of the map
                double centerLat = mMap.getCameraPosition().target.latitude;
                double centerLong = mMap.getCameraPosition().target.longitude;
                LogManager.printLog("centerLat 1", "" + centerLat);
                LogManager.printLog("centerLong 1", "" + centerLong);
                if (AppUtil.isNetworkAvailable(getActivity())) {
                    if (!searchStatus) {
                        // The map centre becomes the search point and the start point for
                        // directions.
                        currentLat = "" + centerLat;
                        currentLon = "" + centerLong;
                        getNearestBusStop(centerLat, centerLong);
                        isAutoSuggestion = false;
                        gpsLocation = false;
                        getReverseGeoCode(String.valueOf(centerLat), String.valueOf(centerLong));
                    }
                } else {
                    // Without a network every camera stop shows the alert, even while searchStatus
                    // is set.
                    alertDialogManager.showAlertInternetConnection(myContext);
                }

            }

        });


        //===Marker Info ===//
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Return null here, so that getInfoContents() is next
            // called.
            @Override
            public View getInfoWindow(Marker marker) {

                // Returning null keeps the default window frame, so only the inner contents come
                // from getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = null;
                // Drops the first character of the marker id and reads the rest as a number, then
                // subtracts lastTotalMarker to get the stop's index. Example: the first reply adds
                // markers 0 to 4 with lastTotalMarker 0. The second reply clears them, raises
                // lastTotalMarker to 5 and adds markers 5 to 9, which map to indexes 0 to 4. This
                // relies on marker ids counting up by one per added marker, across map clears.
                int position = Integer.parseInt(marker.getId().substring(1));

                // The inflated window carries only the stop's name.
                v = getLayoutInflater().inflate(R.layout.infowindow_bus_stop, null);
                final TextView busNumbers = (TextView) v.findViewById(R.id.tv_bus_stop_name);
                busNumbers.setText(NearestBusStopList.get(position - lastTotalMarker).getBusStopName());


                return v;
            }
        });

        //===Marker Clicked Listener===//
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                // Tapping the marker whose window is open closes it and stops there. Any other tap
                // first closes the previously opened window.
                if (lastOpenned != null) {
                    // Close the info window
                    lastOpenned.hideInfoWindow();
                    // Is the marker the same marker that was already open
                    if (lastOpenned.equals(marker)) {
                        // Nullify the lastOpenned object
                        lastOpenned = null;
                        // Return so that the info window isn't opened again
                        return true;
                    }
                }
                // The marker held in userMarkerName gets no window; every other marker shows its
                // own.
                if ((userMarkerName != null) && (userMarkerName.equals(marker))) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                lastOpenned = marker;

                // Returning true stops the map's default marker handling, which would also move
                // the camera and so reach onCameraIdle.
                return true;
            }


        });

        //===Marker Info clicked Listner===//

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Same id-to-index step as in getInfoContents.
                int position = Integer.parseInt(marker.getId().substring(1));
                if (AppUtil.isNetworkAvailable(myContext)) {
                    // Taps made during a code-driven camera move are ignored.
                    if (!searchStatus) {
                        String lat = NearestBusStopList.get(position - lastTotalMarker).getLatitude();
                        String lon = NearestBusStopList.get(position - lastTotalMarker).getLongitude();
                        String stopId = NearestBusStopList.get(position - lastTotalMarker).getBusStopId();
                        String stopName = NearestBusStopList.get(position - lastTotalMarker).getBusStopName();
                        // The tapped stop becomes the selected one before the request, so the
                        // reply's header, the favourite toggle and the directions all use it.
                        nearstBusStopLat = lat;
                        nearstBusStopLon = lon;
                        nearestBusStopName = stopName;
                        gpsLocation = false;
                        getSearchByBusStop(lat, lon, stopId);
                    }
                } else {
                    alertDialogManager.showAlertInternetConnection(myContext);
                }
            }
        });

    }


    /**
     * =========================
     * Autocomplete predicted  places with all its details
     * ===========================
     */

    //======== Auto suggestion method =========//
    private ArrayList<Suggestion> autocomplete(String input) {
        // Runs on the filter's worker thread and blocks on the POST. It returns the predictions,
        // or null when the request fails, the reply cannot be parsed or its status is anything but
        // the literal text "null".
        ArrayList<Suggestion> resultList = null;
        try {
            // Same request shape as the other calls: one object of values inside a parameter
            // array, with the method name beside it. The whole text is encrypted, URL-encoded and
            // sent as a single form value.
            HashMap<String, String> inputValues = new HashMap<>();
            JSONArray parameters = new JSONArray();
            JSONObject item = new JSONObject();

            item.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            item.put(AppConstant.JN_TEXT, input);
            parameters.put(item);
            JSONObject mainObject = new JSONObject();
            mainObject.put(AppConstant.JN_PARAMETER, parameters);
            mainObject.put(AppConstant.JN_METHOD_NAME, "getSuggestions");
            String strEvent = mainObject.toString();
            String strEventEncrypted = new AppUtil().getEncriptionNextBus(strEvent);
            inputValues.put(AppConstant.JN_REQSTR, URLEncoder.encode(strEventEncrypted, "UTF-8"));
            LogManager.printLog("Get Bus Stop Suggestion Request:- ", "" + strEvent);
            String responseStr = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, inputValues, null, null);
            responseStr = new AppUtil().getDecryptionNextBus(responseStr);
            LogManager.printLog("Get Bus Stop Suggestion Response:- ", "" + responseStr);
            JSONObject responseObject = null;
            responseObject = new JSONObject(responseStr);
            final String strStatus = responseObject.getString(AppConstant.JN_STATUS);
            // Here a status of the text "null" marks success, and any other status is shown to the
            // user as a toast.
            if (strStatus.equalsIgnoreCase("null")) {
                JSONArray predictedPlaces = responseObject.getJSONArray(AppConstant.JN_PREDICTIONS);
                resultList = new ArrayList<Suggestion>(predictedPlaces.length());
                for (int i = 0; i < predictedPlaces.length(); i++) {
                    Suggestion suggestion = new Suggestion();
                    suggestion.m_suggestion = predictedPlaces.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    suggestion.m_latitude = predictedPlaces.getJSONObject(i).getString(AppConstant.JN_LATITUDE);
                    suggestion.m_longitude = predictedPlaces.getJSONObject(i).getString(AppConstant.JN_LONGITUDE);
                    resultList.add(suggestion);
                }
            } else {
                // The toast is posted to the UI thread because this code runs on a worker thread.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        AppUtil.makeToast(myContext, strStatus, false);
                    }
                });
            }

        } catch (Exception e) {
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
        }
        return resultList;

    }

    //====API call for get Nearest Bus ===//
    public void getNearestBusStop(Double latitude, Double longitude) {
        // Posts the point to the server. The reply replaces the markers, header, favourite state
        // and bottom-sheet list. With searchStatus set, it also moves the camera and clears the
        // flag two seconds later.
        final HashMap<String, String> inputValues = new HashMap<String, String>();
        // Stays visible until the reply arrives. A reply after onDestroyView does not hide it.
        pleaseWaitView.setVisibility(View.VISIBLE);
        BusStopApiAlreadyCall = true;
        try {
            JSONArray parameters = new JSONArray();
            JSONObject item = new JSONObject();

            item.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            item.put(AppConstant.JN_LATITUDE, latitude);
            item.put(AppConstant.JN_LONGITUDE, longitude);
            // An empty stop id asks for the stops around the point. getSearchByBusStop sends the
            // same method with a stop id.
            item.put(AppConstant.JN_BUSSTOPID, "");
            parameters.put(item);
            JSONObject mainObject = new JSONObject();
            mainObject.put(AppConstant.JN_PARAMETER, parameters);
            mainObject.put(AppConstant.JN_METHOD_NAME, "nearestBusStopwithETA");
            String strEvent = mainObject.toString();
            String strEventEncrypted = new AppUtil().getEncriptionNextBus(strEvent);
            inputValues.put(AppConstant.JN_REQSTR, URLEncoder.encode(strEventEncrypted, "UTF-8"));
            LogManager.printLog("Nearest_Bus_Stop Request:- ", "" + strEvent);

            new AsyncRequest(getActivity(), "POST", inputValues, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String output, String exception) {
                    String result = new AppUtil().getDecryptionNextBus(output);
                    LogManager.printLog("", "======Nearest_Bus_Stop Response======>" + result);
                    // The lists are replaced and the map cleared before the isViewActive check, so
                    // even a late reply empties them.
                    etaBusStopDetailList = new ArrayList<>();
                    NearestBusStopList = new ArrayList<>();
                    ETABusStopList = new ArrayList<>();
                    if (mMap != null) {
                        // Clearing removes every earlier marker. The offset kept in
                        // lastTotalMarker lets info windows still find the right stop afterwards.
                        mMap.clear();
                    }
                    if (isViewActive) {
                        pleaseWaitView.setVisibility(View.GONE);
                        if (!AppUtil.isEmpty(result)) {
                            try {

                                JSONObject ETA = new JSONObject(result);
                                JSONArray busArray = ETA.getJSONArray(AppConstant.JN_ALLNEARESTBUSSTOPS);
                                JSONArray etaArray = ETA.getJSONArray(AppConstant.JN_ETANEARESTBS);
                                Double selectedLat = 0.0, selectedLon = 0.0;
                                // Adds the previous reply's marker count into the offset before
                                // this reply adds its own markers; see getInfoContents.
                                lastTotalMarker = lastTotalMarker + currentTotalMarker;
                                for (int i = 0; i < busArray.length(); i++) {
                                    JSONObject jsonObject = busArray.getJSONObject(i);
                                    RouteDetails details = new RouteDetails();
                                    details.setBusStopId("" + jsonObject.getString(AppConstant.JN_ID));
                                    details.setBusStopName("" + jsonObject.getString(AppConstant.JN_NAME));
                                    details.setLatitude("" + jsonObject.getString(AppConstant.JN_LATITUDE));
                                    details.setLongitude("" + jsonObject.getString(AppConstant.JN_LONGITUDE));
                                    details.setDistance("" + jsonObject.getString(AppConstant.JN_DISTANCE));
                                    details.setTravelTime("" + jsonObject.getString(AppConstant.JN_TRAVELTIME));
                                    details.setRouteList(AppConstant.JN_ROUTELIST);
                                    NearestBusStopList.add(details);
                                    LogManager.printLog("busStopName " + i, jsonObject.getString(AppConstant.JN_NAME));
                                    //======= Bus stop marker ======//
                                    Marker marker = mMap.addMarker(new MarkerOptions()
                                            .position(new LatLng(Double.parseDouble(jsonObject.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(jsonObject.getString(AppConstant.JN_LONGITUDE))))
                                            .title(jsonObject.getString(AppConstant.JN_NAME))
                                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_stop)));
                                    // Only the first stop's window opens on its own.
                                    if (i == 0) {
                                        marker.showInfoWindow();
                                    }
                                    MapMarkerList.add(marker);
                                    // The header always shows the first stop, because each pass
                                    // rewrites the same values from element 0. An empty array
                                    // leaves the previous header in place and selectedLat and
                                    // selectedLon at 0.0.
                                    selectedLat = Double.valueOf(busArray.getJSONObject(0).getString(AppConstant.JN_LATITUDE));
                                    selectedLon = Double.valueOf(busArray.getJSONObject(0).getString(AppConstant.JN_LONGITUDE));
                                    busStopNameView.setText(busArray.getJSONObject(0).getString(AppConstant.JN_NAME));
                                    nearestBusStopName = busArray.getJSONObject(0).getString(AppConstant.JN_NAME);
                                    travelTime = busArray.getJSONObject(0).getString(AppConstant.JN_TRAVELTIME);
                                    travelTimeView.setText(travelTime + " " + getString(R.string.e_min));
                                    nearstBusStopLat = "" + selectedLat;
                                    nearstBusStopLon = "" + selectedLon;

                                }
                                // After the loop, the favourite box follows the first stop's name.
                                favoriteToggle.setChecked(isFavoriteExist(nearestBusStopName));
                                // Each route record becomes one list row. Its text and colour come
                                // from the type and data-kind fields, chosen below.
                                for (int i = 0; i < etaArray.length(); i++) {
                                    JSONObject jsonObject = etaArray.getJSONObject(i);
                                    ETAData data = new ETAData();
                                    String rID = jsonObject.getString(AppConstant.JN_ROUTEID);
                                    data.setRouteId(rID);
                                    String dispName = jsonObject.getString(AppConstant.JN_DISPLAYNAME);
                                    data.setRouteName(dispName);
                                    String eta = jsonObject.getString(AppConstant.JN_ETA);
                                    data.setEta(eta);
                                    String redBusStaValue = jsonObject.getString(AppConstant.JN_REDBUSSTA);
                                    data.setRedBusSta(redBusStaValue);
                                    String greenBusStaValue = jsonObject.getString(AppConstant.JN_GREENBUSSTA);
                                    data.setGreenBusSta(greenBusStaValue);
                                    String dtcBusStaValue = jsonObject.getString(AppConstant.JN_DTCBUSSTA);
                                    data.setDtcBusSta(dtcBusStaValue);
                                    String typeOfBuses = jsonObject.getString(AppConstant.JN_TYPEOFBUSES);
                                    data.setTypeOfBuses(typeOfBuses);
                                    String occupancyVal = jsonObject.getString(AppConstant.JN_OCCUPANCY);
                                    data.setOccupancy(occupancyVal);
                                    String busCurrentLocation = jsonObject.getString(AppConstant.JN_BUSLOCATION);
                                    data.setBusCurrentLocation(busCurrentLocation);
                                    String busDestinationValue = jsonObject.getString(AppConstant.JN_DESTINATION);
                                    data.setBusDestination(busDestinationValue);
                                    String busNo = jsonObject.getString(AppConstant.JN_BUSNO);
                                    data.setBusNo(busNo);
                                    String redbusNo = jsonObject.getString(AppConstant.JN_REDBUSNO);
                                    data.setRedBusNo(redbusNo);
                                    String greenBusNo = jsonObject.getString(AppConstant.JN_GREENBUSNO);
                                    data.setGreenBusNo(greenBusNo);
                                    String passengers = jsonObject.getString(AppConstant.JN_PASSENGERS);
                                    data.setPassengers(passengers);
                                    String redBusFreqValue = jsonObject.getString(AppConstant.JN_REDBUSFREQ);
                                    data.setRedBusFreq(redBusFreqValue);
                                    String greenBusFreqValue = jsonObject.getString(AppConstant.JN_GREENBUSFREQ);
                                    data.setGreenBusFreq(greenBusFreqValue);
                                    String dtcDatavalue = jsonObject.getString(AppConstant.JN_DTCDATA);
                                    data.setDtcData(dtcDatavalue);
                                    String dtcBusFreqValue = jsonObject.getString(AppConstant.JN_DTCBUSFREQ);
                                    data.setDtcBusFreq(dtcBusFreqValue);
                                    String isTerminal = jsonObject.getString(AppConstant.JN_ISTERMINAL);
                                    data.setIsTerminal(isTerminal);
                                    String stdBusStaValue = jsonObject.getString(AppConstant.JN_CLUSTERBUSSTA);
                                    data.setClusterBusSTA(stdBusStaValue);
                                    ETABusStopList.add(data);

                                    String staEtaStr, busColor;
                                    // Type "8": terminal stops show the STA value and others the
                                    // ETA in minutes, in orange, with the not-available text for
                                    // empty values. Types "1", "2" and "4" pick frequency or STA
                                    // from the general, red or green fields by the data-kind
                                    // field, with blank text and colour for any other kind. Every
                                    // other type shows the na text in gray. Example: type "1",
                                    // kind "FREQUENCY" and frequency "10" give the frequency
                                    // label, 10 and the minutes label, in green.
                                    if (typeOfBuses.equalsIgnoreCase("8")) {
                                        if (isTerminal.equalsIgnoreCase("1")) {
                                            if (!stdBusStaValue.isEmpty()) {
                                                staEtaStr = getString(R.string.sta) + " " + stdBusStaValue;
                                                busColor = "orange";
                                            } else {
                                                staEtaStr = getString(R.string.sta) + " " + getString(R.string.not_available);
                                                busColor = "orange";
                                            }

                                        } else {
                                            if (!eta.isEmpty()) {
                                                staEtaStr = getString(R.string.eta) + " " + eta + " " + getString(R.string.e_min);
                                                busColor = "orange";
                                            } else {
                                                staEtaStr = getString(R.string.eta) + " " + getString(R.string.not_available);
                                                busColor = "orange";
                                            }

                                        }

                                    } else if (typeOfBuses.equalsIgnoreCase("1")) {

                                        if (dtcDatavalue.equalsIgnoreCase("FREQUENCY")) {
                                            if (!dtcBusFreqValue.isEmpty()) {
                                                staEtaStr = getString(R.string.frequency) + " " + dtcBusFreqValue + " " + getString(R.string.e_min);
                                                busColor = "green";
                                            } else {
                                                staEtaStr = getString(R.string.frequency) + " " + getString(R.string.not_available);
                                                busColor = "green";
                                            }

                                        } else if (dtcDatavalue.equalsIgnoreCase("STA")) {
                                            staEtaStr = getString(R.string.sta) + " " + dtcBusStaValue;
                                            busColor = "green";

                                        } else {
                                            staEtaStr = "";
                                            busColor = "";
                                        }
                                    } else if (typeOfBuses.equalsIgnoreCase("2")) {
                                        if (dtcDatavalue.equalsIgnoreCase("FREQUENCY")) {
                                            staEtaStr = getString(R.string.frequency) + " " + redBusFreqValue + " " + getString(R.string.e_min);
                                            busColor = "red";
                                        } else if (dtcDatavalue.equalsIgnoreCase("STA")) {
                                            staEtaStr = getString(R.string.sta) + " " + redBusStaValue;
                                            busColor = "red";

                                        } else {
                                            staEtaStr = "";
                                            busColor = "";
                                        }

                                    } else if (typeOfBuses.equalsIgnoreCase("4")) {
                                        if (dtcDatavalue.equalsIgnoreCase("FREQUENCY")) {
                                            staEtaStr = getString(R.string.frequency) + " " + greenBusFreqValue + " " + getString(R.string.e_min);
                                            busColor = "green";
                                        } else if (dtcDatavalue.equalsIgnoreCase("STA")) {
                                            staEtaStr = getString(R.string.sta) + " " + greenBusStaValue;
                                            busColor = "green";

                                        } else {
                                            staEtaStr = "";
                                            busColor = "";
                                        }

                                    } else {
                                        staEtaStr = getString(R.string.na);
                                        busColor = "gray";
                                    }
                                    // Every row carries the first stop's name and travel time,
                                    // plus the searched point.
                                    etaBusStopDetailList.add(new BusStopDetails(nearestBusStopName, travelTime, rID, dispName, busColor, staEtaStr, occupancyVal, busDestinationValue, currentLat, currentLon));
                                    LogManager.printLog(" Nearest ETA " + i, jsonObject.getString(AppConstant.JN_ETA));

                                }
                                // Saved so the next response can offset marker ids, see getInfoContents.
                                currentTotalMarker = NearestBusStopList.size();
                                LogManager.printLog("", "New Lat " + selectedLat);
                                LogManager.printLog("", "New Lon " + selectedLon);
                                if (searchStatus) {
                                    // While following GPS, the camera goes back to the searched
                                    // point; otherwise it goes to the first stop. Either move ends
                                    // in onCameraIdle, which searchStatus still blocks at that
                                    // moment.
                                    if (gpsLocation) {
                                        try {
                                            // == Sets the center of the map to location user ===//
                                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                                    .target(new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon)))
                                                    .zoom(AppConstant.SEACHMAPZOOM)               // Sets the zoom
                                                    .build();                   // Creates a CameraPosition from the builder
                                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                                        } catch (Exception e) {
                                            // camera move failures are ignored
                                        }

                                    } else {
                                        // = Sets the center of the map to Bus Stop  ===//
                                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(new LatLng(selectedLat, selectedLon))      // Sets the center of the map
                                                .zoom(AppConstant.SEACHMAPZOOM)                  // Sets the zoom
                                                .build();
                                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                    }
                                    // Two seconds later the flag drops, so later user drags search
                                    // again.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchStatus = false;
                                        }
                                    }, 2000);

                                }
                                // The sheet behaviour and the list are set up again on every
                                // reply, with a new adapter. The list height is fixed at
                                // maxSheetHeight so it can fill the fully opened sheet.
                                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                                //=== setup recyclerview ===//
                                final RecyclerView recyclerView = (RecyclerView) bottomSheetView.findViewById(R.id.recyclerView);
                                recyclerView.setHasFixedSize(true);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.height = maxSheetHeight;
                                recyclerView.setLayoutParams(params);
                                recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
                                // The row listener passed here does nothing.
                                RecyclerView.Adapter adapter = new AdapterBusStopRecycleView(etaBusStopDetailList, getActivity(), new AdapterBusStopRecycleView.ItemListener() {
                                    @Override
                                    public void onItemClick(BusStopDetails item) {
                                    }
                                });
                                recyclerView.setAdapter(adapter);
                                // Each parsed reply shows the sheet at its peek height with the
                                // down button ready, whatever the buttons showed before.
                                listDownButton.setVisibility(View.VISIBLE);
                                listUpButton.setVisibility(View.INVISIBLE);
                                bottomSheetLayout.setVisibility(View.VISIBLE);
                                bottomSheetBehavior.setPeekHeight(peekHeight);


                            } catch (Exception exp) {
                                exp.printStackTrace();


                                LogManager.printLog("Error", "Error in Nearest_Bus_Stop response parsing" + exp);
                                // A parse failure after some stops were read shows the no-bus
                                // message. A failure before any stop was read shows the bus-stop
                                // message.
                                if (NearestBusStopList != null && NearestBusStopList.size() != 0) {
                                    alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.no_bus_or_busstop_available));
                                } else {
                                    alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.bus_stop));
                                }
                            }

                        } else {
                            // An empty reply shows the no-bus message.
                            alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.no_bus_or_busstop_available));
                        }
                    }

                }
            }).execute(UrlConfiguration.BASE_URL, "");

        } catch (Exception e) {
        }
    }

    //====API call for the ETA list of a selected bus stop ===//
    public void getSearchByBusStop(final String latitude, final String longitude, final String busStopID) {
        // Requests the routes of one stop picked from an info window and rebuilds only the header,
        // favourite state and list. The markers, the camera, the sheet's visibility and
        // NearestBusStopList stay as they are.
        final HashMap<String, String> inputValues = new HashMap<String, String>();
        try {
            JSONArray parameters = new JSONArray();
            JSONObject item = new JSONObject();

            item.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(myContext));
            item.put(AppConstant.JN_LATITUDE, latitude);
            item.put(AppConstant.JN_LONGITUDE, longitude);
            item.put(AppConstant.JN_BUSSTOPID, busStopID);
            parameters.put(item);
            JSONObject mainObject = new JSONObject();
            mainObject.put(AppConstant.JN_PARAMETER, parameters);
            mainObject.put(AppConstant.JN_METHOD_NAME, "nearestBusStopwithETA");
            String strEvent = mainObject.toString();
            String strEventEncrypted = new AppUtil().getEncriptionNextBus(strEvent);
            inputValues.put(AppConstant.JN_REQSTR, URLEncoder.encode(strEventEncrypted, "UTF-8"));
            LogManager.printLog("Nearest_Bus_Stop Request:- ", "" + strEvent);
            new AsyncRequest(getActivity(), "POST", inputValues, true, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String output, String exception) {
                    String result = new AppUtil().getDecryptionNextBus(output);
                    LogManager.printLog("", "======Nearest_Bus_Stop Response======>" + result);
                    etaBusStopDetailList = new ArrayList<>();
                    ETABusStopList = new ArrayList<>();
                    if (isViewActive) {
                        if (!AppUtil.isEmpty(result)) {
                            // nearestBusStopName was set by the info-window tap before this
                            // request.
                            busStopNameView.setText(nearestBusStopName);
                            favoriteToggle.setChecked(isFavoriteExist(nearestBusStopName));
                            try {

                                JSONObject ETA = new JSONObject(result);
                                JSONArray etaArray = ETA.getJSONArray(AppConstant.JN_ETANEARESTBS);
                                Double selectedLat = 0.0, selectedLon = 0.0;
                                for (int i = 0; i < etaArray.length(); i++) {
                                    JSONObject jsonObject = etaArray.getJSONObject(i);
                                    ETAData data = new ETAData();
                                    String rID = jsonObject.getString(AppConstant.JN_ROUTEID);
                                    data.setRouteId(rID);
                                    String dispName = jsonObject.getString(AppConstant.JN_DISPLAYNAME);
                                    data.setRouteName(dispName);
                                    String eta = jsonObject.getString(AppConstant.JN_ETA);
                                    data.setEta(eta);
                                    String redBusStaValue = jsonObject.getString(AppConstant.JN_REDBUSSTA);
                                    data.setRedBusSta(redBusStaValue);
                                    String greenBusStaValue = jsonObject.getString(AppConstant.JN_GREENBUSSTA);
                                    data.setGreenBusSta(greenBusStaValue);
                                    String dtcBusStaValue = jsonObject.getString(AppConstant.JN_DTCBUSSTA);
                                    data.setDtcBusSta(dtcBusStaValue);
                                    String typeOfBuses = jsonObject.getString(AppConstant.JN_TYPEOFBUSES);
                                    data.setTypeOfBuses(typeOfBuses);
                                    String occupancyVal = jsonObject.getString(AppConstant.JN_OCCUPANCY);
                                    data.setOccupancy(occupancyVal);
                                    String busCurrentLocation = jsonObject.getString(AppConstant.JN_BUSLOCATION);
                                    data.setBusCurrentLocation(busCurrentLocation);
                                    String busDestinationValue = jsonObject.getString(AppConstant.JN_DESTINATION);
                                    data.setBusDestination(busDestinationValue);
                                    String busNo = jsonObject.getString(AppConstant.JN_BUSNO);
                                    data.setBusNo(busNo);
                                    String redbusNo = jsonObject.getString(AppConstant.JN_REDBUSNO);
                                    data.setRedBusNo(redbusNo);
                                    String greenBusNo = jsonObject.getString(AppConstant.JN_GREENBUSNO);
                                    data.setGreenBusNo(greenBusNo);
                                    String passengers = jsonObject.getString(AppConstant.JN_PASSENGERS);
                                    data.setPassengers(passengers);
                                    String redBusFreqValue = jsonObject.getString(AppConstant.JN_REDBUSFREQ);
                                    data.setRedBusFreq(redBusFreqValue);
                                    String greenBusFreqValue = jsonObject.getString(AppConstant.JN_GREENBUSFREQ);
                                    data.setGreenBusFreq(greenBusFreqValue);
                                    String dtcDatavalue = jsonObject.getString(AppConstant.JN_DTCDATA);
                                    data.setDtcData(dtcDatavalue);
                                    String dtcBusFreqValue = jsonObject.getString(AppConstant.JN_DTCBUSFREQ);
                                    data.setDtcBusFreq(dtcBusFreqValue);
                                    String isTerminal = jsonObject.getString(AppConstant.JN_ISTERMINAL);
                                    data.setIsTerminal(isTerminal);
                                    String stdBusStaValue = jsonObject.getString(AppConstant.JN_CLUSTERBUSSTA);
                                    data.setClusterBusSTA(stdBusStaValue);
                                    ETABusStopList.add(data);

                                    String staEtaStr, busColor;
                                    // Same mapping as in getNearestBusStop, except that type "8"
                                    // uses its STA or ETA value as it is, with no not-available
                                    // text for empty values.
                                    if (typeOfBuses.equalsIgnoreCase("8")) {
                                        if (isTerminal.equalsIgnoreCase("1")) {
                                            staEtaStr = getString(R.string.sta) + " " + stdBusStaValue;
                                            busColor = "orange";

                                        } else {
                                            staEtaStr = getString(R.string.eta) + " " + eta + " " + getString(R.string.e_min);
                                            busColor = "orange";
                                        }

                                    } else if (typeOfBuses.equalsIgnoreCase("1")) {

                                        if (dtcDatavalue.equalsIgnoreCase("FREQUENCY")) {
                                            staEtaStr = getString(R.string.frequency) + " " + dtcBusFreqValue + " " + getString(R.string.e_min);
                                            busColor = "green";
                                        } else if (dtcDatavalue.equalsIgnoreCase("STA")) {
                                            staEtaStr = getString(R.string.sta) + " " + dtcBusStaValue;
                                            busColor = "green";

                                        } else {
                                            staEtaStr = "";
                                            busColor = "";
                                        }
                                    } else if (typeOfBuses.equalsIgnoreCase("2")) {
                                        if (dtcDatavalue.equalsIgnoreCase("FREQUENCY")) {
                                            staEtaStr = getString(R.string.frequency) + " " + redBusFreqValue + " " + getString(R.string.e_min);
                                            busColor = "red";
                                        } else if (dtcDatavalue.equalsIgnoreCase("STA")) {
                                            staEtaStr = getString(R.string.sta) + " " + redBusStaValue;
                                            busColor = "red";

                                        } else {
                                            staEtaStr = "";
                                            busColor = "";
                                        }

                                    } else if (typeOfBuses.equalsIgnoreCase("4")) {
                                        if (dtcDatavalue.equalsIgnoreCase("FREQUENCY")) {
                                            staEtaStr = getString(R.string.frequency) + " " + greenBusFreqValue + " " + getString(R.string.e_min);
                                            busColor = "green";
                                        } else if (dtcDatavalue.equalsIgnoreCase("STA")) {
                                            staEtaStr = getString(R.string.sta) + " " + greenBusStaValue;
                                            busColor = "green";

                                        } else {
                                            staEtaStr = "";
                                            busColor = "";
                                        }

                                    } else {
                                        staEtaStr = getString(R.string.na);
                                        busColor = "gray";
                                    }
                                    // While searchStatus is set, the row takes the last picked
                                    // suggestion's coordinates instead of the searched point.
                                    if (searchStatus) {
                                        etaBusStopDetailList.add(new BusStopDetails(nearestBusStopName, travelTime, rID, dispName, busColor, staEtaStr, occupancyVal, busDestinationValue, webSuggestion.m_latitude, webSuggestion.m_longitude));

                                    } else {
                                        etaBusStopDetailList.add(new BusStopDetails(nearestBusStopName, travelTime, rID, dispName, busColor, staEtaStr, occupancyVal, busDestinationValue, currentLat, currentLon));

                                    }
                                    LogManager.printLog(" Nearest ETA " + i, jsonObject.getString(AppConstant.JN_ETA));

                                }
                                // Same list setup as in getNearestBusStop. The sheet's visibility
                                // and peek height are not touched.
                                bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
                                //=== setup recyclerview ===//
                                final RecyclerView recyclerView = (RecyclerView) bottomSheetView.findViewById(R.id.recyclerView);
                                recyclerView.setHasFixedSize(true);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.height = maxSheetHeight;
                                recyclerView.setLayoutParams(params);
                                recyclerView.setLayoutManager(new LinearLayoutManager(myContext));
                                RecyclerView.Adapter adapter = new AdapterBusStopRecycleView(etaBusStopDetailList, myContext, new AdapterBusStopRecycleView.ItemListener() {
                                    @Override
                                    public void onItemClick(BusStopDetails item) {
                                    }
                                });
                                recyclerView.setAdapter(adapter);

                            } catch (Exception exp) {
                                exp.printStackTrace();
                                LogManager.printLog("Error", "Error in Nearest_Bus_Stop response parsing");
                                // Both a parse failure and an empty reply show the server-failed
                                // alert.
                                alertDialogManager.showAlertServerFailed(myContext);
                            }

                        } else {
                            alertDialogManager.showAlertServerFailed(myContext);
                        }
                    }

                }
            }).execute(UrlConfiguration.BASE_URL, "");

        } catch (Exception expMain) {
        }
    }


    @Override
    public void onItemClick(BusStopDetails item) {

    }

    /**
     * One dropdown entry: the text shown to the user and the point it refers to, both kept as the
     * server sent them.
     */
    private class Suggestion {
        public String m_suggestion;
        public String m_latitude, m_longitude;
    }

    /**
     * =========================
     * Class for place auto search
     * ===========================
     */

    private class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        /**
         * The dropdown shows these strings rather than ArrayAdapter's own storage, because
         * getCount and getItem are overridden to read this list. publishResults replaces it.
         */
        private ArrayList<String> resultList;

        public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int index) {
            return resultList.get(index);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint, or text set by code while isAutoSuggestion is false,
                    // returns empty results without a request.
                    if (constraint != null && isAutoSuggestion) {
                        // Retrieve the autocomplete results; a failed request (null) lists none.
                        ArrayList<Suggestion> suggestions = autocomplete(constraint.toString());
                        if (suggestions == null) {
                            suggestions = new ArrayList<>();
                        }

                        // Assign the data to the FilterResults; the adapter's lists are replaced
                        // in publishResults, on the UI thread that reads them.
                        filterResults.values = suggestions;
                        filterResults.count = suggestions.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Results without values leave the earlier lists in place. Results with values
                    // replace both lists together, so their indexes stay matched.
                    if (results != null && results.values != null) {
                        allSuggestions = (ArrayList<Suggestion>) results.values;
                        resultList = new ArrayList<>(allSuggestions.size());
                        for (int i = 0; i < allSuggestions.size(); i++)
                            resultList.add(allSuggestions.get(i).m_suggestion);
                    }
                    // A non-empty result refreshes the dropdown; otherwise the adapter is marked
                    // invalid.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return filter;
        }
    }

    //====API call for the address of a location (reverse geocode) ===//
    public void getReverseGeoCode(final String fromLatitude, final String fromLongitude) {
        // Sends the point under its own key names and method, through the other encryption
        // helpers, to a separate endpoint. The returned address is written into the search field.
        final HashMap<String, String> inputValues = new HashMap<String, String>();
        try {
            JSONArray parameters = new JSONArray();
            JSONObject item = new JSONObject();
            item.put(AppConstant.JN_LAT, fromLatitude);
            item.put(AppConstant.JN_LON, fromLongitude);
            parameters.put(item);
            JSONObject mainObject = new JSONObject();
            mainObject.put(AppConstant.JN_PARAMETER, parameters);
            mainObject.put(AppConstant.JN_METHOD_NAME, "Get_Rev_Geo_Loc");
            String strEvent = mainObject.toString();
            String strEventEncrypted = new AppUtil().getEncription(strEvent);
            inputValues.put(AppConstant.JN_REQSTR, URLEncoder.encode(strEventEncrypted, "UTF-8"));
            LogManager.printLog("Get Reverse Geo code Request:- ", "" + strEvent);

            new AsyncRequest(getActivity(), "POST", inputValues, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String output, String exception) {
                    String result = new AppUtil().getDecryption(output);
                    LogManager.printLog("", "======get Reverse Geo Code  Response======>" + result);

                    if (isViewActive) {
                        try {
                            JSONObject jobj = new JSONObject(result);
                            String strStatus = jobj.getString("Status");
                            // Cleared before setText, so the returned address is not sent back out
                            // as a suggestion query.
                            isAutoSuggestion = false;
                            if (strStatus.equals("ok")) {
                                JSONArray locationArray = jobj.getJSONArray(AppConstant.JN_LOCATION);
                                // With several entries, the last one is the text left in the
                                // field.
                                for (int i = 0; i < locationArray.length(); i++) {
                                    String source = locationArray.getJSONObject(i).getString(AppConstant.JN_LOCATION);
                                    autoTextOrigin.setText(source);
                                }
                            } else {
                                // A status other than "ok" shows the address-not-found text.
                                autoTextOrigin.setText(getString(R.string.text_address_not_found_message));
                            }


                        } catch (Exception exp) {
                            exp.printStackTrace();

                            // A reply that cannot be parsed shows the no-bus message and empties
                            // the field. The outer catch does the same when the request itself
                            // cannot be built.
                            alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.no_bus_or_busstop_available));
                            autoTextOrigin.setText("");
                        }
                    }
                }
            }).execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception expMain) {
            if (isViewActive) {
                alertDialogManager.showAlertDBFailedWithMessage(myContext, getString(R.string.no_bus_or_busstop_available));
                autoTextOrigin.setText("");
            }
        }
    }


    /**
     * Detaches the adapter listener when an adapter was kept, and plays the right-slide transition
     * as the screen goes away.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (busStopAdapter != null) {
            busStopAdapter.setListener(null);
        }
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Hides the soft keyboard through the focused view's window token. When nothing has focus, a
     * new View takes its place so the call still has a view to ask.
     */
    private void hideKeyboard() {
        Application application = getActivity().getApplication();
        InputMethodManager inputManager = (InputMethodManager) application.getSystemService(getActivity().INPUT_METHOD_SERVICE);
        View focusedView = getActivity().getCurrentFocus();
        if (focusedView == null)
            focusedView = new View(getActivity());

        inputManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Offers the location settings screen. The negative button only closes the dialog.
     */
    public void showGPSDiabledDialog() {
        AlertDialog.Builder gpsBuilder = new AlertDialog.Builder(getActivity());
        gpsBuilder.setTitle(getString(R.string.gps_disabled));
        gpsBuilder.setMessage(getString(R.string.gps_message));
        gpsBuilder.setPositiveButton(getString(R.string.gps_enable), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Started for a result under GPS_ENABLE_REQUEST.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
            }
        }).setNegativeButton(getString(R.string.no_just_exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        gpsBuilder.create().show();
    }

    /**
     * Looks up a favourite row by exact name through dbHelper.isExist. For example, a name such as
     * Ram's Stop is matched as 'Ram''s Stop' in the query.
     */
    private boolean isFavoriteExist(String BusStopName) {

        // Select All Query; single quotes are doubled so the name stays inside the SQL literal
        String selectQuery = "SELECT * FROM TABLE_FAVORITE_LIST WHERE LOC_NAME= '" + BusStopName.replace("'", "''") + "'";
        return dbHelper.isExist(selectQuery);

    }

    /**
     * Finds the favourite's ID with the same name query, then deletes the row with that ID. An
     * empty name does nothing.
     */
    private void removeFavoriteData() {
        if (!nearestBusStopName.equals("")) {
            String selectQuery = "SELECT * FROM TABLE_FAVORITE_LIST WHERE LOC_NAME= '" + nearestBusStopName.replace("'", "''") + "'";
            String where = "ID = " + dbHelper.getFovoriteData(selectQuery);
            dbHelper.deleteTableRowData("TABLE_FAVORITE_LIST", where);
        }
    }

}
