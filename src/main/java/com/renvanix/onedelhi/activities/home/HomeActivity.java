package com.renvanix.onedelhi.activities.home;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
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
import com.renvanix.onedelhi.activities.metro.MetroFragmentBaseActivity;
import com.renvanix.onedelhi.activities.metro.MetroNetworkFragmentBaseActivity;
import com.renvanix.onedelhi.activities.metro.MetroTimeTableFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.AboutUsFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.BusFeedbackFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.BusStopFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.HelpLineFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.NotificationFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.OTPVerifyFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.RegistrationFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.RouteFragmentBaseActivity;
import com.renvanix.onedelhi.activities.nextbus.TripFragmentBaseActivity;
import com.renvanix.onedelhi.adapter.AdapterBusStopRecycleView;
import com.renvanix.onedelhi.dto.MetroStationDetails;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own navigation-drawer listener, Google API client connection callback, fused
 * location listener and map-ready callback, so all of those callbacks land in the methods below
 * and share the fields declared here.
 */
public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {
    /**
     * Request code passed to startResolutionForResult when the location settings need changing;
     * onActivityResult matches it to record whether the user turned location on.
     */
    private static final int REQUEST_LOCATION = 199;
    /**
     * Request code for the runtime location permission dialog; onRequestPermissionsResult reacts
     * only to this code.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    /**
     * Per-station working list: getNearMetroStop allocates a fresh one for each station, fills it
     * with one row per metro line and stores it in metroStationsByKey under the station id.
     */
    private ArrayList<MetroStationDetails> metroStationList;
    RelativeLayout metroTripPlanner;
    RelativeLayout busTripPlanner;
    AdapterBusStopRecycleView busStopAdapter;
    /**
     * Screen name sent to the analytics tracker on every onResume.
     */
    String screenName = "Home Screen";
    SupportMapFragment mapFragment;
    ImageView mapPin;
    LinearLayout bottomBusLayout;
    LinearLayout bottomMetroLayout;
    Button busRouteButton;
    /**
     * Coordinates used by the nearby requests, the camera moves and the info-window clicks, kept
     * as strings. Empty means no location is known yet, and callers test for that with isEmpty or
     * equals("") before parsing.
     */
    private String currentLat = "";
    private String currentLon = "";
    AlertDialogManager alertDialogManager = new AlertDialogManager();
    private GoogleApiClient googleApiClient;
    private GoogleMap mMap;
    /**
     * Marker whose info window is open, so a second tap on the same marker closes the window
     * instead of reopening it.
     */
    private Marker lastOpenned = null;
    /**
     * Marker treated as the user's own position: clicking it hides its info window instead of
     * showing one. Nothing here assigns it, so while it stays null every marker gets an info
     * window.
     */
    private Marker userMarkerName = null;
    private Context myContext = null;
    /**
     * True while a nearby-data request (bus or metro) is in flight. The timer, onResume,
     * onMapReady and the first-location paths check it before starting another, and both response
     * handlers clear it.
     */
    private boolean nearestBusApiAlreadyCall = false;
    /**
     * Starts true and is cleared by the first nearby request of either kind. Until then the
     * camera-idle handler ignores pans, and the first-location paths may still start the initial
     * load.
     */
    private boolean firstTimeAPICall = true;
    /**
     * True while live positions may drive the map. Panning or touching an origin field sets it
     * false, so later positions stop overriding the user's chosen spot; the GPS button and both
     * mode buttons set it back to true.
     */
    private boolean gpsLocation = true;
    /**
     * Set before a camera move made by the code, so the camera-idle event that follows does not
     * start a pan-driven reload; the nearby response handlers clear it again 2000 ms later.
     */
    private boolean searchStatus = false;
    /**
     * True while the user is typing in an origin field. The origin adapters fetch suggestions only
     * while it is set, and the timer refresh is skipped while it is set.
     */
    private boolean isAutoSuggestion = false;
    /**
     * Cleared in onDestroy; the asynchronous callbacks check it before touching views or showing
     * dialogs.
     */
    boolean isActive = false;
    /**
     * One progress dialog shared by the weather and notification requests: each request shows it
     * and its reply hides it.
     */
    private ProgressDialog pDialog;
    /**
     * Created by the first weather call and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private LocationRequest mLocationRequest;
    /**
     * Receives locations broadcast under GooglePlayServicesHelper's action; registered in onCreate
     * and unregistered and nulled in onDestroy.
     */
    private BroadcastReceiver locRecieverBroadCast;
    /**
     * Display size in pixels, read in initUI and used for the map pin margins and the map's top
     * padding.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Data rows behind the bus-view markers: bus stops first, then buses, in the order their
     * markers are added, so a marker's index minus lastTotalMarker gives its row.
     */
    private ArrayList<RouteDetails> vehicle_BusStopList;
    /**
     * Metro rows grouped by station id; HashKeyList keeps the ids in marker order so a marker's
     * index can find its key.
     */
    HashMap<String, ArrayList<MetroStationDetails>> metroStationsByKey;

    // Offsets used to map marker ids to list positions.
    private int lastTotalMarker = 0;
    /**
     * Marker count of the latest load. Each new load first adds it to lastTotalMarker, so the
     * offset assumes marker ids carry on numbering from where the last load ended: a first load of
     * 6 markers uses ids m0 to m5, the next load sets lastTotalMarker to 6, and its first marker
     * m6 maps to row 6 - 6 = 0.
     */
    private int currentTotalMarker = 0;

    // Periodic refresh of nearby data.
    Timer refreshTimer = new Timer();
    /**
     * onCreate and onResume schedule the refresh only while this is false; onDestroy sets it back
     * to false after cancelling the timer.
     */
    boolean timerRan = false; // Set once the refresh timer has run.

    /**
     * Weather and air quality views, filled by getTemperature's reply.
     */
    TextView temperatureText;
    TextView aqIndexText;
    TextView aqLevelText;
    TextView pollutionAlertText;
    TextView progressText;
    ImageButton gpsButton;
    TextView notificationCountText;
    private ImageView weatherImage;
    RelativeLayout weatherLayout;
    /**
     * Bus trip origin: the name and coordinates come either from a picked suggestion or from the
     * reverse geocode of the point being loaded. When gpsLocation is false, the bus reply centres
     * the camera on these coordinates.
     */
    private String tripOrigin = "";
    private String origin_Lat = "";
    private String origin_Long = "";
    /**
     * Bus trip destination taken from the picked suggestion; the destination field's touch
     * listener empties all three.
     */
    public String tripDest = "";
    public String destLat = "";
    public String destLong = "";
    /**
     * Position of the first station in the latest metro reply, which the metro camera move
     * targets.
     */
    public String nearestMetrolat = "";
    public String nearestMetrolon = "";
    /**
     * Metro origin and destination station names and ids, saved to preferences just before the
     * metro planner opens.
     */
    String metroOriginName = "";
    String metroDestName = "";
    String metroOriginId = "";
    String metroDestId = "";
    private AutoCompleteTextView editBusTripOrigin;
    private AutoCompleteTextView editMetroOrigin;
    private AutoCompleteTextView editMetroDestination;
    private AutoCompleteTextView editBusTripDestination;
    /**
     * Suggestion rows from the latest published filter result. Item clicks index into them by
     * position, so they must match the strings the drop-down is showing.
     */
    private ArrayList<Suggestion> allSuggestions;
    private ArrayList<SuggestionM> allSuggestionsM;
    private Suggestion webSuggestion;
    private ArrayList<SuggestionDestination> allSuggestionsDestination;
    private ArrayList<SuggestionDestinationM> allSuggestionsDestinationM;
    private ArrayList<String> HashKeyList;
    private SuggestionDestination webSuggestionDestination;
    private SuggestionM webSuggestionM;
    private SuggestionDestinationM webSuggestionDestinationM;

    /**
     * Makes startService launch the location service only once; cleared whenever this activity
     * stops the service.
     */
    private boolean mAlreadyStartedService = false;
    /**
     * Lets onLocationChanged fetch the weather on the first position only.
     */
    private boolean tempratureApiAlreadyCall = false;
    /**
     * Set when a camera pan started the load, so the reply leaves the camera where the user put it
     * and then clears the flag.
     */
    private boolean callCameraIdeal = false;
    private Tracker mTracker;
    // App update dialog.
    Dialog updateDialog = null;
    /**
     * Zoom level recorded at the last camera-idle event that counted as a zoom. onCameraIdle
     * compares it with currentZoom, which the camera-move listener updates, to tell a pan from a
     * zoom.
     */
    double lastZoom = AppConstant.NEARESTBUSPZOOM;
    double currentZoom;
    Button metroButton;
    Button busButton;
    /**
     * Armed by the first back press and cleared 2000 ms later; a second press while it is armed
     * exits.
     */
    private boolean doubleBackToExitPressedOnce = false;

    /**
     * The order of steps matters: initUI binds the views that later steps write to, the progress
     * dialog must exist before getTemperature shows it, and the receiver and the map callback come
     * last so they find the fields already set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_nextbus_home);
        myContext = this;
        isActive = true;
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        // Obtain the shared Tracker instance.
        mTracker = ((GoogleAnalyticsApplication) getApplication()).getDefaultTracker();
        // The client is built here and connected in onStart; onConnected then requests location
        // updates.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        initUI();

        // Nothing has focus yet, so hideKeyboard falls back to a throwaway view whose window token
        // is null.
        hideKeyboard();
        pDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        pDialog.setCanceledOnTouchOutside(false);


        // Request location permission.
        checkPermission();
        // Each init attaches the touch, editor-action, adapter and item-click listeners to one of
        // the four trip-planner fields.
        initOriginAutoComplete();
        initDestinationAutoComplete();
        initMetroOriginAutoComplete();
        initMetroDestinationAutoComplete();

        AppUtil appUtil;
        appUtil = new AppUtil();
        // The version check and the weather need the network; without it only the connection alert
        // is shown.
        if (appUtil.isNetworkAvailable(this)) {
            sendAppOpenData();
            getTemperature();
        } else {
            alertDialogManager.showAlertInternetConnection(this);
        }

        // Clear data from previous screens.
        AppUtil.saveStringValueInPrefrence(this, "PERF_APP_MODULE", "nextBus");
        // Empties trip data that other screens may have left in preferences.
        AppUtil.saveStringValueInPrefrence(this, "PREF_SAVED_TRIP", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_TOURIST_PLACES", "");
        // A location stored in an earlier session lets the first load start before any new
        // position arrives; without one, a notice takes the progress text's place.
        if (AppUtil.getStringValueFromPrefrence(this, AppConstant.PREF_CURRENT_LAT).equals("") || AppUtil.getStringValueFromPrefrence(this, AppConstant.PREF_CURRENT_LON).equals("")) {
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getString(R.string.text_location_not_found));
        } else {
            currentLat = AppUtil.getStringValueFromPrefrence(this, AppConstant.PREF_CURRENT_LAT);
            currentLon = AppUtil.getStringValueFromPrefrence(this, AppConstant.PREF_CURRENT_LON);
        }

        // Handles broadcast positions the same way initialMapDataLoad handles fused ones. The
        // reading is always stored, but it moves the map and starts the first load only while
        // gpsLocation holds and no load has run or is running.
        locRecieverBroadCast = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                String latitude = intent.getStringExtra("extra_latitude");
                String longitude = intent.getStringExtra("extra_longitude");
                if (latitude != null && !latitude.isEmpty() && longitude != null) {
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LAT, latitude);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LON, longitude);
                }

                if (latitude != null && !latitude.isEmpty() && longitude != null && gpsLocation) {


                    currentLat = latitude;
                    currentLon = longitude;

                    // Top padding moves the map's centre point down. On a 1920-pixel-tall screen
                    // it is 1920 / 4 + 100 = 580 pixels.
                    if (mMap != null)
                        mMap.setPadding(0, (screenHeight / 4) + 100, 0, 0);

                    LogManager.printLog("NextBus home Gps ", "\n Latitude : " + latitude + "\n Longitude: " + longitude);
                    // Zoom to the user location on first load.
                    if (firstTimeAPICall && !nearestBusApiAlreadyCall && busRouteButton.getVisibility() == View.VISIBLE) {
                        // Only the camera move needs the map; the load below still starts when
                        // onMapReady has not run yet.
                        if (mMap != null) {

                            // Set before the camera move so the idle event from this move does not
                            // start a second, pan-driven load.
                            searchStatus = true;
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                                    .zoom(AppConstant.SEACHMAPZOOM)
                                    .build();
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                            mapPin.setVisibility(View.VISIBLE);

                        }

                        AppUtil appUtil;
                        appUtil = new AppUtil();
                        if (appUtil.isNetworkAvailable(HomeActivity.this)) {

                            // Claimed before the requests go out, so the timer, onResume and
                            // onMapReady do not start a duplicate load.
                            nearestBusApiAlreadyCall = true;
                            // Load Origin name.
                            getReverseGeoCode(currentLat, currentLon);

                            if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_BTN_SELECTED").equalsIgnoreCase("metro")) {
                                // Fetching nearest Metro station
                                getNearMetroStop(currentLat, currentLon);
                            } else {
                                // Load nearest bus stop.
                                getNearestBusStopAndBus(currentLat, currentLon);
                            }

                        } else {
                            if (isActive)
                                alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                        }
                    }
                }

            }
        };

        // Registered with the local broadcast manager, so only in-process broadcasts with this
        // action arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(locRecieverBroadCast, new IntentFilter(GooglePlayServicesHelper.ACTION_LOCATION_BROADCAST));

        // onMapReady runs later on the main thread, and mMap stays null until then.
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        mapFragment.getMapAsync(this);

        // Start the refresh timer.
        if (!timerRan)
            busAndBusStopDataRefresh();

    }

    /**
     * Each drawer item opens its own screen. The drawer closes afterwards whatever was picked, and
     * returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_tourist_places) {
            Intent intent = new Intent(this, TouristFragmentBaseActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_report_issue) {
            // Registration state decides where report-issue goes: an empty PREF_APP_REG means not
            // registered, and then a PREF_OTP_VERIFY of "1" leads to OTP entry and any other value
            // to registration; a registered user goes straight to feedback.
            String appRegStatus = AppUtil.getStringValueFromPrefrence(this, "PREF_APP_REG");
            // Check verified user or not.
            if (appRegStatus.equalsIgnoreCase("")) {
                String optVerifyStatus = AppUtil.getStringValueFromPrefrence(this, "PREF_OTP_VERIFY");
                // Go to OTP verification screen.
                if (optVerifyStatus.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(this, OTPVerifyFragmentBaseActivity.class);
                    startActivity(intent);
                } else {
                    // Goto Registration screen.
                    Intent intent = new Intent(this, RegistrationFragmentBaseActivity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this, BusFeedbackFragmentBaseActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.nav_helpline) {
            Intent intent = new Intent(this, HelpLineFragmentBaseActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_about_us) {
            AppUtil appUtil;
            appUtil = new AppUtil();
            if (appUtil.isNetworkAvailable(this)) {
                // About and FAQ share one screen, and the "From" preference tells it which to
                // show, so it is written before startActivity.
                AppUtil.saveStringValueInPrefrence(getApplicationContext(), "From", "AboutUs");
                Intent intent = new Intent(this, AboutUsFragmentBaseActivity.class);
                startActivity(intent);
            } else
                alertDialogManager.showAlertInternetConnection(this);
        } else if (id == R.id.nav_faq) {
            AppUtil appUtil;
            appUtil = new AppUtil();
            if (appUtil.isNetworkAvailable(this)) {
                AppUtil.saveStringValueInPrefrence(getApplicationContext(), "From", "FAQ");
                Intent intent = new Intent(this, AboutUsFragmentBaseActivity.class);
                startActivity(intent);
            } else
                alertDialogManager.showAlertInternetConnection(this);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Binds the home screen's views, places the map pin from the display size and wires every
     * button. It must run before anything that reads these view fields.
     */
    private void initUI() {

        /*Define Screen Width and Height*/
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width and height in pixels, taken from the default display.
        screenWidth = size.x;
        screenHeight = size.y;


        // initialize the views.
        temperatureText = (TextView) findViewById(R.id.whetherTempValue);
        weatherImage = (ImageView) findViewById(R.id.whetherImage);

        weatherLayout = (RelativeLayout) findViewById(R.id.rel_weather);
        // The weather panel and the pollution alert stay hidden until a weather reply with status
        // OK arrives.
        weatherLayout.setVisibility(View.GONE);

        aqIndexText = (TextView) findViewById(R.id.tv_aq_index);
        aqLevelText = (TextView) findViewById(R.id.aq_level);
        pollutionAlertText = (TextView) findViewById(R.id.pollution_alert);
        pollutionAlertText.setVisibility(View.GONE);

        notificationCountText = (TextView) findViewById(R.id.notificationCount);

        progressText = (TextView) findViewById(R.id.text_please_wait);
        progressText.setVisibility(View.GONE);

        //Initialise metro TrippLayouts
        metroTripPlanner = (RelativeLayout) findViewById(R.id.rel_metro_trip_planner);
        editBusTripOrigin = (AutoCompleteTextView) findViewById(R.id.auto_complete_source);
        editBusTripDestination = (AutoCompleteTextView) findViewById(R.id.auto_complete_destination);
        //Initialise Bus TrippLayouts
        busTripPlanner = (RelativeLayout) findViewById(R.id.rel_bus_trip_planner);
        editMetroOrigin = (AutoCompleteTextView) findViewById(R.id.auto_complete_from_station);
        editMetroDestination = (AutoCompleteTextView) findViewById(R.id.auto_complete_to_station);
        bottomBusLayout = (LinearLayout) findViewById(R.id.lin_bottom_bus);
        bottomMetroLayout = (LinearLayout) findViewById(R.id.lin_bottom_metro);
        //Initialise Bottom Layouts Buttons
        Button btnFirstLastMetro = (Button) findViewById(R.id.btn_first_last_metro);
        Button btnMetroNetwork = (Button) findViewById(R.id.btn_metro_network);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer view is GONE while closed and VISIBLE while open, so a closed drawer takes no
        // space over the map. That is why the navigation button makes it visible as it opens it.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View v) {
                drawer.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawer.setVisibility(View.VISIBLE);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawer.setVisibility(View.GONE);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Navigation Drawer
        ImageButton navigationButton = (ImageButton) findViewById(R.id.navigationBtn);
        navigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.LEFT);
                drawer.setVisibility(View.VISIBLE);
            }
        });

        // A null tint keeps the menu icons' own colours.
        navigationView.setItemIconTintList(null);

        // initialize buttons.
        busRouteButton = (Button) findViewById(R.id.btn_bus_route);
        Button busStopButton = (Button) findViewById(R.id.btn_bus_stop);
        ImageButton pushNotiButton = (ImageButton) findViewById(R.id.btn_push);
        metroButton = (Button) findViewById(R.id.btn_metro);
        busButton = (Button) findViewById(R.id.btn_bus);
        gpsButton = (ImageButton) findViewById(R.id.btnGps);
        mapPin = (ImageView) findViewById(R.id.pin);

        // Set map pin position.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Puts the pin around the screen centre with fixed pixel offsets: on a 1080 by 1920 screen
        // the margins are left 1080 / 2 - 35 = 505 and top 1920 / 2 + 100 = 1060.
        layoutParams.setMargins(screenWidth / 2 - 35, screenHeight / 2 + 100, 0, 0);
        mapPin.setLayoutParams(layoutParams);


        // Route button click.
        busRouteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clears any route id that an earlier info-window click saved, then opens the
                // route screen.
                AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.Perf_routeId, "");
                Intent intent = new Intent(HomeActivity.this, RouteFragmentBaseActivity.class);
                startActivity(intent);

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editMetroOrigin.setText("");
                editMetroDestination.setText("");

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editBusTripOrigin.setText("");
                editBusTripDestination.setText("");
            }
        });

        // Go to BusStop Details Screen
        busStopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(HomeActivity.this, BusStopFragmentBaseActivity.class);
                startActivity(i);

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editMetroOrigin.setText("");
                editMetroDestination.setText("");

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editBusTripOrigin.setText("");
                editBusTripDestination.setText("");
            }
        });

        // Switch to metro mode.
        metroButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The chosen mode is kept in preferences, and every load path reads
                // PREF_BTN_SELECTED to choose the metro or the bus request, so it is written
                // before the reload below.
                AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_BTN_SELECTED", "metro");
                busTripPlanner.setVisibility(View.GONE);
                bottomBusLayout.setVisibility(View.GONE);
                metroTripPlanner.setVisibility(View.VISIBLE);
                bottomMetroLayout.setVisibility(View.VISIBLE);

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editMetroOrigin.setText("");
                editMetroDestination.setText("");

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editBusTripOrigin.setText("");
                editBusTripDestination.setText("");

                // Blocks pan-driven reloads until the metro reply clears the flag 2000 ms after it
                // arrives.
                searchStatus = true;
                metroButton.setBackgroundResource(R.drawable.round_border_red_btn);
                metroButton.setText(getString(R.string.metro));
                metroButton.setTextColor(Color.parseColor("#FFFFFF"));

                busButton.setBackgroundResource(R.drawable.round_border_gray_btn);
                busButton.setText(getString(R.string.bus));
                busButton.setTextColor(Color.parseColor("#FFFFFF"));
                // Reloads from the last stored location rather than from the camera centre; with
                // no stored location nothing is requested.
                String lat = AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LAT);
                String lon = AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LON);

                if (lat != null && lon != null && !lat.equalsIgnoreCase("")) {
                    gpsLocation = true;
                    currentLat = lat;
                    currentLon = lon;
                    AppUtil appUtil = new AppUtil();
                    if (appUtil.isNetworkAvailable(HomeActivity.this)) {
                        // Fetching nearest Metro station
                        getNearMetroStop(currentLat, currentLon);
                    } else {
                        alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                    }
                }
            }
        });
        // Switch to bus mode.
        busButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Bus mode reloads the origin name and the nearby buses and stops from the last
                // stored location.
                AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_BTN_SELECTED", "bus");
                busTripPlanner.setVisibility(View.VISIBLE);
                bottomBusLayout.setVisibility(View.VISIBLE);
                metroTripPlanner.setVisibility(View.GONE);
                bottomMetroLayout.setVisibility(View.GONE);

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editMetroOrigin.setText("");
                editMetroDestination.setText("");

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editBusTripOrigin.setText("");
                editBusTripDestination.setText("");

                metroButton.setBackgroundResource(R.drawable.round_border_gray_btn);
                metroButton.setText(getString(R.string.metro));
                metroButton.setTextColor(Color.parseColor("#FFFFFF"));

                busButton.setBackgroundResource(R.drawable.round_border_red_btn);
                busButton.setText(getString(R.string.bus));
                busButton.setTextColor(Color.parseColor("#FFFFFF"));
                String lat = AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LAT);
                String lon = AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LON);

                if (lat != null && lon != null && !lat.equalsIgnoreCase("")) {
                    gpsLocation = true;
                    currentLat = lat;
                    currentLon = lon;
                    AppUtil appUtil = new AppUtil();
                    if (appUtil.isNetworkAvailable(HomeActivity.this)) {
                        getReverseGeoCode(currentLat, currentLon);
                        // Fetching nearest bus stops and buses
                        getNearestBusStopAndBus(currentLat, currentLon);
                    } else {
                        alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                    }
                }
            }
        });

        // Both metro shortcuts clear only the metro fields before leaving.
        btnFirstLastMetro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, MetroTimeTableFragmentBaseActivity.class);
                startActivity(i);
                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editMetroOrigin.setText("");
                editMetroDestination.setText("");
            }
        });

        btnMetroNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, MetroNetworkFragmentBaseActivity.class);
                startActivity(i);
                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editMetroOrigin.setText("");
                editMetroDestination.setText("");
            }
        });

        pushNotiButton.setOnClickListener(new Button.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss Notification Icon
                NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nMgr.cancelAll();
                Intent i = new Intent(HomeActivity.this, NotificationFragmentBaseActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Runs on every return to the screen: it records the screen view, clears the saved metro
     * stations, refreshes the weather and the alert badge, makes sure the location service runs,
     * and starts a nearby load if none has run or is running.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Setting the screen name for Google analatics.
        mTracker.setScreenName(screenName);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Clears the metro planner selection so a stale origin or destination is not reused after
        // coming back.
        AppUtil.saveStringValueInPrefrence(this, "PREF_ORIGIN_STATION_NAME", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_ORIGIN_STATION_ID", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_DEST_STATION_NAME", "");
        AppUtil.saveStringValueInPrefrence(this, "PREF_DEST_STATION_ID", "");
        isActive = true;
        AppUtil appUtil = new AppUtil();
        // Check internet status
        if (appUtil.isNetworkAvailable(getApplicationContext())) {
            // Fetch latest weather updates.
            getTemperature();
            // Both requests show the shared progress dialog, and each reply hides it.
            getNotificationCount();

        } else {
            alertDialogManager.showAlertInternetConnection(this);
        }

        // Fetch Live Location
        startService();
        appUtil = new AppUtil();

        if (appUtil.isNetworkAvailable(this)) { // When user app open Call Nearest bus and bus stop.
            // Needs a known location and a visible route button, and nothing already in flight.
            if (!nearestBusApiAlreadyCall && !currentLat.isEmpty() && busRouteButton.getVisibility() == View.VISIBLE) {
                nearestBusApiAlreadyCall = true;
                getReverseGeoCode(currentLat, currentLon);
                if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_BTN_SELECTED").equalsIgnoreCase("metro")) {
                    getNearMetroStop(currentLat, currentLon);
                } else getNearestBusStopAndBus(currentLat, currentLon);


            }


        } else {
            alertDialogManager.showAlertInternetConnection(this);
        }

        if (!timerRan)
            busAndBusStopDataRefresh();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap is null until this callback runs. The location paths that can run earlier leave
        // the map alone while it is null; the server-reply handlers call it directly.
        mMap = googleMap;
        // A style that fails to parse, or a missing style resource, only writes a log line; the
        // map keeps its default look.
        try {
            // Customise map styling via JSON file
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
            if (!success) {
                LogManager.printLog("Home Screen", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            LogManager.printLog("Home Screen", "Can't find style. Error: " + e);
        }
        // With a stored or received location the camera centres there and the first load may
        // start; without one it shows the default coordinates from AppConstant and hides the pin.
        if (currentLat != null && !currentLat.equalsIgnoreCase("")) {
            // Keeps the idle event from this camera move from being taken as a pan.
            searchStatus = true;
            // Move the camera to the user's location and zoom in.
            CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
                    target(new LatLng(Double.parseDouble(currentLat), Double.parseDouble(currentLon)))
                    .zoom(AppConstant.NEARESTBUSPZOOM)
                    .build());
            mMap.moveCamera(center);

            AppUtil appUtil;
            appUtil = new AppUtil();
            if (appUtil.isNetworkAvailable(this)) {
                // When user app open Call Nearest bus and bus stop.
                if (!nearestBusApiAlreadyCall) {
                    if (busRouteButton.getVisibility() == View.VISIBLE) {
                        // Loading map pin on First time app open.
                        mapPin.setVisibility(View.VISIBLE);

                        nearestBusApiAlreadyCall = true;
                        // Load Origin name.
                        getReverseGeoCode(currentLat, currentLon);

                        if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_BTN_SELECTED").equalsIgnoreCase("metro")) {
                            // Fetching nearest Metro station
                            getNearMetroStop(currentLat, currentLon);
                        } else // Load nearest bus stop.
                            getNearestBusStopAndBus(currentLat, currentLon);


                    }
                }

            } else {
                alertDialogManager.showAlertInternetConnection(this);
            }

        } else {
            // Move the camera to default location in case user disable all of the location provider.
            CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
                    target(new LatLng(Double.parseDouble(AppConstant.defaultLatitude), Double.parseDouble(AppConstant.defaultLongitude)))
                    .zoom(AppConstant.INITIALZOOM)
                    .build());
            mMap.moveCamera(center);

            // Remove map pin if location not found.
            mapPin.setVisibility(View.GONE);
        }
        // Reloads for the point under the camera centre after the user pans. Zoom-only gestures
        // are skipped by comparing lastZoom with the currentZoom that the move listener records:
        // pinching from 15 to 16 leaves them unequal, so lastZoom becomes 16 and nothing loads; a
        // later pan at 16 finds them equal and reloads.
        mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // get the center coordinates of the zoom area
                double centerLat = mMap.getCameraPosition().target.latitude;
                double centerLong = mMap.getCameraPosition().target.longitude;
                LogManager.printLog("centerLat 1", centerLat + "");
                LogManager.printLog("centerLong 1", centerLong + "");
                // Only reload when the camera was panned, not zoomed.
                if (lastZoom == currentZoom) {
                    AppUtil appUtil = new AppUtil();
                    if (appUtil.isNetworkAvailable(HomeActivity.this)) {

                        // firstTimeAPICall keeps pans from loading before the first nearby
                        // request, and searchStatus skips the idle events that the code's own
                        // camera moves cause.
                        if (!firstTimeAPICall && !searchStatus) {
                            currentLat = centerLat + "";
                            currentLon = centerLong + "";
                            // Load Origin name.
                            getReverseGeoCode(String.valueOf(centerLat), String.valueOf(centerLong));

                            if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_BTN_SELECTED").equalsIgnoreCase("metro")) {
                                // Fetching nearest Metro station
                                getNearMetroStop(currentLat, currentLon);
                            } else // Load nearest BUS stop.
                                getNearestBusStopAndBus(centerLat + "", centerLong + "");
                            // After a pan, live positions stop moving the map, and callCameraIdeal
                            // tells the reply not to move the camera back.
                            gpsLocation = false;
                            callCameraIdeal = true;

                        }

                    } else {
                        alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                    }
                } else
                    lastZoom = currentZoom;
            }
        });

        // Records the zoom on every camera move, for the idle handler's pan test.
        mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                CameraPosition cPosition = mMap.getCameraPosition();
                Log.d("zoom=================>", "" + cPosition.zoom);
                currentZoom = cPosition.zoom;
            }
        });

        // Handle go to user current location
        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String lat = AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LAT);
                String lon = AppUtil.getStringValueFromPrefrence(HomeActivity.this, AppConstant.PREF_CURRENT_LON);

                if (lat != null && lon != null && !lat.equalsIgnoreCase("")) {
                    gpsLocation = true;
                    currentLat = lat;
                    currentLon = lon;

                    LogManager.printLog("Gps ", "\n Latitude : " + lat + "\n Longitude: " + lon);

                    // Check gps button visible or not.
                    if (gpsButton.getVisibility() == View.VISIBLE) {
                        AppUtil appUtil = new AppUtil();
                        if (appUtil.isNetworkAvailable(HomeActivity.this)) {

                            searchStatus = true;
                            // Zoom to nearest user in level.
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(new LatLng(Double.valueOf(lat), Double.valueOf(lon)))
                                    .zoom(AppConstant.NEARESTBUSPZOOM)
                                    .build();
                            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                            // Load Origin name.
                            getReverseGeoCode(lat, lon);

                            if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_BTN_SELECTED").equalsIgnoreCase("metro")) {
                                // Fetching nearest Metro station
                                getNearMetroStop(currentLat, currentLon);
                                return;
                            }
                            // Load nearest bus stop.
                            getNearestBusStopAndBus(lat, lon);
                            return;
                        }
                    }
                    alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                } else {
                    alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, getString(R.string.gps_location));
                }
            }
        });

        //custom info window
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            // Builds the window body from the data rows behind the marker, chosen by the current
            // mode. The row index is the numeric part of the marker id minus lastTotalMarker.
            @Override
            public View getInfoContents(Marker marker) {
                View info = null;
                if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_BTN_SELECTED").equalsIgnoreCase("metro")) {
                    int markerIndex = Integer.parseInt(marker.getId().substring(1)); // Marker ids look like "m12".
                    info = getLayoutInflater().
                            inflate(R.layout.infowindow_metro_station, null);

                    TextView stationName = (TextView) info.findViewById(R.id.tv_station_name);
                    // Getting view from the layout file info_window_layout
                    LinearLayout rel_line_1 = (LinearLayout) info.findViewById(R.id.rel_line_1);
                    TextView orign1 = (TextView) info.findViewById(R.id.tv_metro_origin1);
                    TextView direction1 = (TextView) info.findViewById(R.id.im_direction1);
                    TextView destination1 = (TextView) info.findViewById(R.id.tv_metro_destination1);

                    TextView orign_first_metro_time1 = (TextView) info.findViewById(R.id.orign_first_metro_time1);
                    TextView orign_last_metro_time1 = (TextView) info.findViewById(R.id.orign_last_metro_time1);
                    TextView dest_first_metro_time1 = (TextView) info.findViewById(R.id.dest_first_metro_time1);
                    TextView dest_last_metro_time1 = (TextView) info.findViewById(R.id.dest_last_metro_time1);

                    LinearLayout rel_line_2 = (LinearLayout) info.findViewById(R.id.rel_line_2);
                    TextView orign2 = (TextView) info.findViewById(R.id.tv_metro_origin2);
                    TextView direction2 = (TextView) info.findViewById(R.id.im_direction2);
                    TextView destination2 = (TextView) info.findViewById(R.id.tv_metro_destination2);

                    TextView orign_first_metro_time2 = (TextView) info.findViewById(R.id.orign_first_metro_time2);
                    TextView orign_last_metro_time2 = (TextView) info.findViewById(R.id.orign_last_metro_time2);
                    TextView dest_first_metro_time2 = (TextView) info.findViewById(R.id.dest_first_metro_time2);
                    TextView dest_last_metro_time2 = (TextView) info.findViewById(R.id.dest_last_metro_time2);

                    LinearLayout rel_line_3 = (LinearLayout) info.findViewById(R.id.rel_line_3);
                    TextView orign3 = (TextView) info.findViewById(R.id.tv_metro_origin3);
                    TextView direction3 = (TextView) info.findViewById(R.id.im_direction3);
                    TextView destination3 = (TextView) info.findViewById(R.id.tv_metro_destination3);

                    TextView orign_first_metro_time3 = (TextView) info.findViewById(R.id.orign_first_metro_time3);
                    TextView orign_last_metro_time3 = (TextView) info.findViewById(R.id.orign_last_metro_time3);
                    TextView dest_first_metro_time3 = (TextView) info.findViewById(R.id.dest_first_metro_time3);
                    TextView dest_last_metro_time3 = (TextView) info.findViewById(R.id.dest_last_metro_time3);

                    LinearLayout rel_line_4 = (LinearLayout) info.findViewById(R.id.rel_line_4);
                    TextView orign4 = (TextView) info.findViewById(R.id.tv_metro_origin4);
                    TextView direction4 = (TextView) info.findViewById(R.id.im_direction4);
                    TextView destination4 = (TextView) info.findViewById(R.id.tv_metro_destination4);

                    TextView orign_first_metro_time4 = (TextView) info.findViewById(R.id.orign_first_metro_time4);
                    TextView orign_last_metro_time4 = (TextView) info.findViewById(R.id.orign_last_metro_time4);
                    TextView dest_first_metro_time4 = (TextView) info.findViewById(R.id.dest_first_metro_time4);
                    TextView dest_last_metro_time4 = (TextView) info.findViewById(R.id.dest_last_metro_time4);

                    // All four line panels start hidden; a panel is shown only when a row claims
                    // it.
                    rel_line_1.setVisibility(View.GONE);
                    rel_line_2.setVisibility(View.GONE);
                    rel_line_3.setVisibility(View.GONE);
                    rel_line_4.setVisibility(View.GONE);

                    String metroLineName = "";
                    int numberOfLine = 0;
                    String metroLineName2 = "";
                    int numberOfLine2 = 0;
                    String metroLineName3 = "";
                    int numberOfLine3 = 0;
                    String metroLineName4 = "";
                    int numberOfLine4 = 0;


                    // Rows are grouped into up to four line panels by line name, compared
                    // case-insensitively: a name's first row fills its panel's origin side and
                    // shows the panel, and a later row with the same name fills the destination
                    // side. For rows Blue A, Blue B, Yellow C, panel 1 gets A and B and panel 2
                    // gets C. Rows of a fifth line match no branch and are left out.
                    ArrayList<MetroStationDetails> list = metroStationsByKey.get(HashKeyList.get(markerIndex - lastTotalMarker));
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).getStationId();
                        // Setting the title for the infoWindow.
                        stationName.setText(list.get(0).getStationName());
                        String lineName = list.get(i).getMetroLineName();
                        if (numberOfLine == 0) {
                            metroLineName = list.get(i).getMetroLineName();
                            numberOfLine++;
                            orign1.setText(list.get(i).getMetroLineOrigin());

                            orign_first_metro_time1.setText(list.get(i).getMetroLineFirstMetroTime());
                            orign_last_metro_time1.setText(list.get(i).getMetroLineLastMetroTime());

                            // Color.parseColor throws IllegalArgumentException for a string it
                            // does not accept, so the colour code must be in a form such as
                            // #RRGGBB.
                            direction1.setTextColor(Color.parseColor(list.get(i).getMetroColorCode()));
                            rel_line_1.setVisibility(View.VISIBLE);

                        } else if (metroLineName.equalsIgnoreCase(lineName)) {
                            destination1.setText(list.get(i).getMetroLineOrigin());

                            dest_first_metro_time1.setText(list.get(i).getMetroLineFirstMetroTime());
                            dest_last_metro_time1.setText(list.get(i).getMetroLineLastMetroTime());
                        } else if (!metroLineName2.equalsIgnoreCase(lineName) && numberOfLine2 == 0) {
                            metroLineName2 = list.get(i).getMetroLineName();
                            numberOfLine2++;
                            orign2.setText(list.get(i).getMetroLineOrigin());

                            orign_first_metro_time2.setText(list.get(i).getMetroLineFirstMetroTime());
                            orign_last_metro_time2.setText(list.get(i).getMetroLineLastMetroTime());

                            direction2.setTextColor(Color.parseColor(list.get(i).getMetroColorCode()));
                            rel_line_2.setVisibility(View.VISIBLE);
                        } else if (metroLineName2.equalsIgnoreCase(lineName)) {
                            destination2.setText(list.get(i).getMetroLineOrigin());

                            dest_first_metro_time2.setText(list.get(i).getMetroLineFirstMetroTime());
                            dest_last_metro_time2.setText(list.get(i).getMetroLineLastMetroTime());
                        } else if (!metroLineName3.equalsIgnoreCase(lineName) && numberOfLine3 == 0) {
                            metroLineName3 = list.get(i).getMetroLineName();
                            numberOfLine3++;
                            orign3.setText(list.get(i).getMetroLineOrigin());

                            orign_first_metro_time3.setText(list.get(i).getMetroLineFirstMetroTime());
                            orign_last_metro_time3.setText(list.get(i).getMetroLineLastMetroTime());

                            direction3.setTextColor(Color.parseColor(list.get(i).getMetroColorCode()));
                            rel_line_3.setVisibility(View.VISIBLE);
                        } else if (metroLineName3.equalsIgnoreCase(lineName)) {
                            destination3.setText(list.get(i).getMetroLineOrigin());
                            dest_first_metro_time3.setText(list.get(i).getMetroLineFirstMetroTime());
                            dest_last_metro_time3.setText(list.get(i).getMetroLineLastMetroTime());
                        } else if (!metroLineName4.equalsIgnoreCase(lineName) && numberOfLine4 == 0) {
                            metroLineName4 = list.get(i).getMetroLineName();
                            numberOfLine4++;
                            orign4.setText(list.get(i).getMetroLineOrigin());

                            orign_first_metro_time4.setText(list.get(i).getMetroLineFirstMetroTime());
                            orign_last_metro_time4.setText(list.get(i).getMetroLineLastMetroTime());

                            direction4.setTextColor(Color.parseColor(list.get(i).getMetroColorCode()));
                            rel_line_4.setVisibility(View.VISIBLE);
                        } else if (metroLineName4.equalsIgnoreCase(lineName)) {
                            destination4.setText(list.get(i).getMetroLineOrigin());
                            dest_first_metro_time4.setText(list.get(i).getMetroLineFirstMetroTime());
                            dest_last_metro_time4.setText(list.get(i).getMetroLineLastMetroTime());
                        }
                    }
                } else {
                    int markerIndex = Integer.parseInt(marker.getId().substring(1)); // Marker ids look like "m12".
                    info = getLayoutInflater().
                            inflate(R.layout.infowindow_route_direction, null);


                    // Getting view from the layout file info_window_layout
                    TextView busStopOrVehicleTxt = (TextView) info.findViewById(R.id.tv_bus_stop_or_vehicle);
                    TextView routeNoTxt = (TextView) info.findViewById(R.id.tv_route_no);
                    TextView destinationTxt = (TextView) info.findViewById(R.id.tv_destination);
                    TextView textOccupancy = (TextView) info.findViewById(R.id.text_occupancy);
                    ImageView imgOccupancy = (ImageView) info.findViewById(R.id.img_occpancy);

                    // A row with a vehicle number is a bus; a row without one is a bus stop.
                    String vehicleNo = vehicle_BusStopList.get(markerIndex - lastTotalMarker).getVehicleNo();

                    if (vehicleNo != null && !vehicleNo.equalsIgnoreCase("")) {
                        // Setting the title for the infoWindow.
                        routeNoTxt.setVisibility(View.GONE);
                        destinationTxt.setVisibility(View.GONE);
                        imgOccupancy.setVisibility(View.VISIBLE);
                        textOccupancy.setVisibility(View.VISIBLE);
                        String routeNo = vehicle_BusStopList.get(markerIndex - lastTotalMarker).getDisplayName();
                        String destination = vehicle_BusStopList.get(markerIndex - lastTotalMarker).getBusDestination();
                        // The route number and destination lines appear only when the row has
                        // them.
                        if (!routeNo.isEmpty()) {
                            routeNoTxt.setText(getString(R.string.route_no) + " " + routeNo);
                            routeNoTxt.setVisibility(View.VISIBLE);
                        }
                        if (!destination.isEmpty()) {
                            destinationTxt.setText(getString(R.string.towards) + "  " + destination);
                            destinationTxt.setVisibility(View.VISIBLE);
                        }


                        busStopOrVehicleTxt.setText(vehicle_BusStopList.get(markerIndex - lastTotalMarker).getVehicleNo());

                        String occupancyValue = vehicle_BusStopList.get(markerIndex - lastTotalMarker).getOccupancy();
                        // Occupancy text is matched case-insensitively against three levels. Any
                        // other value, including an empty one, hides the icon and shows the
                        // not-available text.
                        if (occupancyValue.equalsIgnoreCase("Seats available")) {

                            imgOccupancy = (ImageView) info.findViewById(R.id.img_occpancy);
                            imgOccupancy.setImageResource(R.mipmap.seated_g);
                            textOccupancy.setText(getString(R.string.occupancy));
                        } else if (occupancyValue.equalsIgnoreCase("Standing Available")) {

                            imgOccupancy = (ImageView) info.findViewById(R.id.img_occpancy);
                            imgOccupancy.setImageResource(R.mipmap.standing_o);
                            textOccupancy.setText(getString(R.string.occupancy));
                        } else if (occupancyValue.equalsIgnoreCase("Crowded")) {
                            imgOccupancy = (ImageView) info.findViewById(R.id.img_occpancy);
                            imgOccupancy.setImageResource(R.mipmap.crowded_r);
                            textOccupancy.setText(getString(R.string.occupancy));
                        } else {
                            imgOccupancy.setVisibility(View.GONE);
                            textOccupancy.setText(getString(R.string.occupancy_na));
                        }


                    } else {

                        // Bus stops show only their name.
                        busStopOrVehicleTxt.setText(vehicle_BusStopList.get(markerIndex - lastTotalMarker).getBusStopName());
                        routeNoTxt.setVisibility(View.GONE);
                        destinationTxt.setVisibility(View.GONE);
                        imgOccupancy.setVisibility(View.GONE);
                        textOccupancy.setVisibility(View.GONE);

                    }

                }
                // Returning the view containing InfoWindow contents
                return info;
            }
        });

        // Returning true in every case consumes the click, so the map applies none of its default
        // click handling and info windows open only through the calls here.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {

                if (lastOpenned != null) {
                    // Close the info window
                    lastOpenned.hideInfoWindow();

                    // Is the marker the same marker that was already open
                    if (lastOpenned.equals(marker)) {
                        // Nullify the lastOpenned object
                        lastOpenned = null;
                        // Return so that the info window isn't openned again
                        return true;
                    }
                }

                // Check to see if the marker clicked is the user location then close the info window
                if (userMarkerName != null && userMarkerName.equals(marker)) {
                    marker.hideInfoWindow();
                } else {
                    // Open the info window for the marker
                    marker.showInfoWindow();
                }

                // Re-assign the last openned such that we can close it later
                lastOpenned = marker;

                // Event was handled by our code do not launch default,
                // gives us the custom info windows
                return true;
            }
        });

        // Info-window taps act only in bus mode. A bus opens its route and a stop opens its stop
        // details, and the values each screen is given are written to preferences before it
        // starts.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                                              @Override
                                              public void onInfoWindowClick(Marker marker) {
                                                  if (!AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_BTN_SELECTED").equalsIgnoreCase("metro")) {
                                                      // Same id-to-row mapping as the info window.
                                                      int markerIndex = Integer.parseInt(marker.getId().substring(1));
                                                      AppUtil appUtil;
                                                      appUtil = new AppUtil();
                                                      // Check internet connection exists or not.
                                                      if (appUtil.isNetworkAvailable(HomeActivity.this)) {
                                                          // On info window click open route screen or bus stop screen.

                                                          String vehicleNo = vehicle_BusStopList.get(markerIndex - lastTotalMarker).getVehicleNo();
                                                          if (vehicleNo != null && !vehicleNo.equalsIgnoreCase("")) {
                                                              // Open Route screen.
                                                              AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_USER_SEARCH_LAT, currentLat);
                                                              AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PREF_USER_SEARCH_LON, currentLon);
                                                              AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.Perf_routeId, vehicle_BusStopList.get(markerIndex - lastTotalMarker).getRouteId());
                                                              AppUtil.saveStringValueInPrefrence(HomeActivity.this, AppConstant.PERF_ROUTENAME, vehicle_BusStopList.get(markerIndex - lastTotalMarker).getDisplayName());


                                                              Intent intent = new Intent(HomeActivity.this, RouteFragmentBaseActivity.class);
                                                              startActivity(intent);

                                                          } else {
                                                              // For bus stop

                                                              AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_SAVED_BUS_STOP", "savedBusStop");
                                                              AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_BUS_STOP_TEXT", vehicle_BusStopList.get(markerIndex - lastTotalMarker).getBusStopName());
                                                              AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_BUS_STOP_LAT", vehicle_BusStopList.get(markerIndex - lastTotalMarker).getLatitude());
                                                              AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_BUS_STOP_LON", vehicle_BusStopList.get(markerIndex - lastTotalMarker).getLongitude());


                                                              // Open Bus Stop info.
                                                              Intent i = new Intent(HomeActivity.this, BusStopFragmentBaseActivity.class);
                                                              startActivity(i);
                                                          }

                                                      } else
                                                          alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                                                  }


                                              }
                                          }

        );


    }

    /**
     * Schedules a repeating task on refreshTimer, first after TIMERDELAY and then every
     * TIMERREPEAT milliseconds. TimerTask runs on the timer's own thread, so the work is posted to
     * the UI thread: when a location is known, no load is in flight, the screen is active and the
     * user is not typing an origin, it recentres the camera and reloads.
     */
    public void busAndBusStopDataRefresh() {
        // Periodically refresh the nearby data.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        LogManager.printLog("Timer running.. ", "");
                        // Marks that the timer has fired, so later onResume calls do not schedule
                        // it again.
                        timerRan = true;
                        AppUtil appUtil;
                        appUtil = new AppUtil();
                        if (appUtil.isNetworkAvailable(HomeActivity.this)) {
                            if (currentLat != null && !currentLat.isEmpty() && !currentLon.isEmpty() && !nearestBusApiAlreadyCall && isActive && !isAutoSuggestion) {
                                nearestBusApiAlreadyCall = true;

                                // Keeps the idle event from this recentring from starting a pan
                                // reload.
                                searchStatus = true;
                                CameraPosition cameraPosition = new CameraPosition.Builder()
                                        .target(new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon)))
                                        .zoom(AppConstant.SEACHMAPZOOM)
                                        .build();
                                mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                // Load Origin name.

                                getReverseGeoCode(currentLat, currentLon);

                                if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_BTN_SELECTED").equalsIgnoreCase("metro")) {
                                    // Fetching nearest Metro station
                                    getNearMetroStop(currentLat, currentLon);
                                } else // Call Nearest bus and bus stop.
                                    getNearestBusStopAndBus(currentLat, currentLon);
                            }
                        } else {
                            if (isActive)
                                alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                        }

                    }
                });
            }
        }, AppConstant.TIMERDELAY, AppConstant.TIMERREPEAT);
    }

    /**
     * Requests bus stops and live buses near the given point and redraws the map from the reply.
     * The body is a JSON object whose parameter array holds one object with the device id and the
     * coordinates, plus the method name getNearByEntity; it is encrypted by AppUtil, URL-encoded
     * and posted under the JN_REQSTR key. Several callers set nearestBusApiAlreadyCall before
     * calling, and the callback clears it.
     */
    public void getNearestBusStopAndBus(String latitude, String longitude) {
        HashMap<String, String> postDataParams = new HashMap<>();

        // From now on camera-idle pans may start loads of their own.
        firstTimeAPICall = false;

        // Display progress text.
        progressText.setText(getString(R.string.text_progress_bar));
        progressText.setVisibility(View.VISIBLE);

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(this));
            jsonObject.put(AppConstant.JN_LATITUDE, latitude);
            jsonObject.put(AppConstant.JN_LONGITUDE, longitude);
            jsonArray.put(jsonObject);

            JSONObject paramObject = new JSONObject();
            paramObject.put(AppConstant.JN_PARAMETER, jsonArray);
            paramObject.put(AppConstant.JN_METHOD_NAME, "getNearByEntity");
            String myEncripString = paramObject.toString();
            AppUtil appUtil = new AppUtil();
            String encriptedString = appUtil.getEncriptionNextBus(myEncripString);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedString, "UTF-8"));

            LogManager.printLog("Nearest Bus and Bus Stop Request:- ", "" + myEncripString);
            AsyncRequest asyncRequest=new AsyncRequest(this, "POST", postDataParams, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String asyncResult, String caseType) {
                    final AppUtil appUtil = new AppUtil();
                    String decripted = appUtil.getDecryptionNextBus(asyncResult);

                    LogManager.printLog("", "======Nearest Bus and Bus Stop Response======>" + decripted);
                    // Cleared as soon as any reply arrives, before the reply is checked, so a
                    // failed parse does not block later loads.
                    nearestBusApiAlreadyCall = false;
                    hideKeyBoard();

                    // Skips all view work once the activity has been destroyed.
                    if (isActive) {
                        progressText.setVisibility(View.GONE);
                        if (!AppUtil.isEmpty(decripted)) {
                            try {

                                // Try to read next bus service response.
                                vehicle_BusStopList = new ArrayList<>();


                                // Destroy old map marker
                                if (mMap != null)
                                    mMap.clear();

                                // The map was cleared just above, before this check, so an error
                                // reply also leaves the map without markers.
                                JSONObject jsonObject = new JSONObject(decripted);
                                String errorDescription = jsonObject.getString("errorDescription");
                                // The server marks success with the literal string "null" in
                                // errorDescription; any other text is shown to the user as the
                                // error.
                                if (errorDescription.equalsIgnoreCase("null")) {

                                    mapPin.setVisibility(View.VISIBLE);
                                    // Moves the offset past the previous load's markers before the
                                    // new ones are added; see currentTotalMarker.
                                    lastTotalMarker = lastTotalMarker + currentTotalMarker;
                                    Double markerLat = 0.0;
                                    Double markerLon = 0.0;

                                    // Stops and buses are parsed in separate try blocks, so an
                                    // exception stops only the rest of its own section and the
                                    // other section still runs.
                                    try {
                                        JSONArray jSONArray = jsonObject.getJSONArray(AppConstant.JN_ALLBUS_STOPS);
                                        for (int i = 0; i < jSONArray.length(); i++) {
                                            JSONObject busStop = jSONArray.getJSONObject(i);
                                            RouteDetails details = new RouteDetails();
                                            details.setBusStopId(busStop.getString(AppConstant.JN_ID));
                                            details.setBusStopName(busStop.getString(AppConstant.JN_NAME));
                                            details.setLatitude(busStop.getString(AppConstant.JN_LATITUDE));
                                            details.setLongitude(busStop.getString(AppConstant.JN_LONGITUDE));
                                            details.setDistance(busStop.getString(AppConstant.JN_DISTANCE));
                                            details.setTravelTime(busStop.getString(AppConstant.JN_TRAVELTIME));
                                            details.setIsTerminal(busStop.getString(AppConstant.JN_ISTERMINAL));
                                            vehicle_BusStopList.add(details);

                                            // Snippet format is travel time and distance joined by
                                            // a semicolon.
                                            String time_distance = busStop.getString(AppConstant.JN_TRAVELTIME) + ";" + busStop.getString(AppConstant.JN_DISTANCE);
                                            // Place bus stop marker in map.
                                            mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(busStop.getString(AppConstant.JN_LATITUDE)), Double.parseDouble(busStop.getString(AppConstant.JN_LONGITUDE))))
                                                    .title(busStop.getString(AppConstant.JN_NAME))
                                                    .snippet(time_distance)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_stop)));
                                            // Taken from the middle stop, index length / 2: with 7
                                            // stops that is index 3.
                                            markerLat = Double.valueOf(jSONArray.getJSONObject(jSONArray.length() / 2).getString(AppConstant.JN_LATITUDE));
                                            markerLon = Double.valueOf(jSONArray.getJSONObject(jSONArray.length() / 2).getString(AppConstant.JN_LONGITUDE));


                                        }
                                    } catch (Exception ignored) {

                                    }

                                    try {

                                        // Place buses on the map.
                                        JSONArray jSONArray = jsonObject.getJSONArray(AppConstant.JN_NEARBYBUSES);
                                        for (int i = 0; i < jSONArray.length(); i++) {
                                            JSONObject bus = jSONArray.getJSONObject(i);
                                            RouteDetails details = new RouteDetails();
                                            details.setVehicleNo(bus.getString(AppConstant.JN_BUS_NO));
                                            details.setCurrentLocation(bus.getString(AppConstant.JN_BUS_LOCATION));
                                            details.setBusOrigin(bus.getString(AppConstant.JN_ORIGIN_STOPNAME));
                                            details.setBusDestination(bus.getString(AppConstant.JN_DESTINATION_STOPNAME));
                                            details.setLatitude(bus.getString(AppConstant.JN_BUS_LATITUDE));
                                            details.setLongitude(bus.getString(AppConstant.JN_BUS_LONGITUDE));
                                            details.setOccupancy(bus.getString(AppConstant.JN_OCCUPANCY));
                                            details.setRouteId(bus.getString(AppConstant.JN_ROUTENAME));
                                            details.setDisplayName(bus.getString(AppConstant.JN_DISPLAYNAME));
                                            String bustype = bus.getString(AppConstant.JN_BUSTYPE);
                                            details.setBusType(bustype);
                                            // add all item to list
                                            vehicle_BusStopList.add(details);

                                            LogManager.printLog("busStopName " + i, bus.getString(AppConstant.JN_BUS_NO));
                                            String occupancy_vehiclename;

                                            // Bus snippet format is occupancy, a semicolon, the
                                            // vehicle number and the suffix ":bus".
                                            occupancy_vehiclename = bus.getString(AppConstant.JN_OCCUPANCY) + ";" + bus.getString(AppConstant.JN_BUS_NO) + ":bus";

                                            // The icon follows the bus type, matched
                                            // case-insensitively; green and red get their own
                                            // icons, while orange and any other type get the
                                            // default bus icon.
                                            if (bustype.equalsIgnoreCase("orange")) {
                                                // Place bus marker in map.
                                                mMap.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(bus.getString(AppConstant.JN_BUS_LATITUDE)), Double.parseDouble(bus.getString(AppConstant.JN_BUS_LONGITUDE))))
                                                        .title(bus.getString(AppConstant.JN_BUS_LOCATION))
                                                        .snippet(occupancy_vehiclename)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus))
                                                );

                                            } else if (bustype.equalsIgnoreCase("green")) {
                                                // Place bus marker in map.
                                                mMap.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(bus.getString(AppConstant.JN_BUS_LATITUDE)), Double.parseDouble(bus.getString(AppConstant.JN_BUS_LONGITUDE))))
                                                        .title(bus.getString(AppConstant.JN_BUS_LOCATION))
                                                        .snippet(occupancy_vehiclename)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_green))
                                                );

                                            } else if (bustype.equalsIgnoreCase("red")) {
                                                // Place bus marker in map.
                                                mMap.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(bus.getString(AppConstant.JN_BUS_LATITUDE)), Double.parseDouble(bus.getString(AppConstant.JN_BUS_LONGITUDE))))
                                                        .title(bus.getString(AppConstant.JN_BUS_LOCATION))
                                                        .snippet(occupancy_vehiclename)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus_red))
                                                );
                                            } else {
                                                // Place bus marker in map.
                                                mMap.addMarker(new MarkerOptions()
                                                        .position(new LatLng(Double.parseDouble(bus.getString(AppConstant.JN_BUS_LATITUDE)), Double.parseDouble(bus.getString(AppConstant.JN_BUS_LONGITUDE))))
                                                        .title(bus.getString(AppConstant.JN_BUS_LOCATION))
                                                        .snippet(occupancy_vehiclename)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.bus))
                                                );
                                            }


                                        }
                                    } catch (Exception ignored) {

                                    }

                                    // To know total markers on map.
                                    currentTotalMarker = vehicle_BusStopList.size();
                                    // Set before the camera move below so its idle event is
                                    // ignored; the handler further down clears it 2000 ms later.
                                    searchStatus = true;


                                    try {

                                        // A pan-started load leaves the camera alone. Otherwise
                                        // the camera centres on the live location while
                                        // gpsLocation holds, else on a typed origin, else stays
                                        // where it is.
                                        if (callCameraIdeal) {
                                            callCameraIdeal = false;
                                        } else {

                                            // Move the camera to the user's location and zoom in.
                                            if (gpsLocation && !currentLat.equals("")) {
                                                CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
                                                        target(new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon)))
                                                        .zoom(AppConstant.NEARESTBUSPZOOM)
                                                        .build());
                                                mMap.moveCamera(center);
                                            } else if (!origin_Lat.equalsIgnoreCase("")) {
                                                CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
                                                        target(new LatLng(Double.valueOf(origin_Lat), Double.valueOf(origin_Long)))
                                                        .zoom(AppConstant.NEARESTBUSPZOOM)
                                                        .build());
                                                mMap.moveCamera(center);
                                            }

                                        }
                                    } catch (Exception ignored) {

                                    }
                                    // The handler is created on the thread that runs this callback
                                    // and clears searchStatus after 2000 ms.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchStatus = false;
                                        }
                                    }, 2000);


                                } else {
                                    alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, errorDescription);
                                }

                            } catch (Exception e) {
                                LogManager.printLog("Error", "Error in Route response parsing");
                                if (isActive) {

                                    // Parse failures and empty replies both show the
                                    // no-bus-or-stop message while the screen is active.
                                    alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, getString(R.string.no_bus_or_busstop_available));
                                }

                            }

                        } else {
                            if (isActive) {

                                alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, getString(R.string.no_bus_or_busstop_available));

                            }
                        }
                        nearestBusApiAlreadyCall = false;

                    }
                }
            });
            asyncRequest.execute(UrlConfiguration.BASE_URL, "");

        } catch (Exception e) {
            // A failure while building or sending the request shows the message and releases the
            // in-flight flag, both only while the screen is active.
            if (isActive) {
                alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, getString(R.string.no_bus_or_busstop_available));
                nearestBusApiAlreadyCall = false;
            }
        }

    }

    /**
     * Tear-down order: the timer is cancelled first so no more refresh tasks run, isActive is
     * cleared so pending callbacks stop touching views, and then the dialog, the Volley queue, the
     * location service and the broadcast receiver are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (busStopAdapter != null) {
            busStopAdapter.setListener(null);
        }

        // Stop / destroy timer
        if (refreshTimer != null) {
            refreshTimer.cancel();
            // A cancelled Timer accepts no new tasks, so this instance cannot schedule the refresh
            // again.
            timerRan = false;
        }

        // Async callbacks check isActive before touching views or showing dialogs, so a
        // pending weather call can no longer close the progress dialog.
        isActive = false;
        pDialog.dismiss();
        if (requestQueue != null)
            requestQueue.stop();
        stopService(new Intent(this, GooglePlayServicesHelper.class));
        mAlreadyStartedService = false;
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        if (locRecieverBroadCast != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(locRecieverBroadCast);

            locRecieverBroadCast = null;
        }
    }

    /**
     * Connects the location client while the screen is visible; onConnected then requests location
     * updates.
     */
    @Override
    protected void onStart() {

        googleApiClient.connect();
        super.onStart();
    }

    /**
     * Disconnects the client opened in onStart.
     */
    @Override
    protected void onStop() {
        googleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Fires after each successful connect, so location updates are requested again on every start.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        getCurrentLocation();
    }

    /**
     * Suspension and connection failure are ignored; the map then depends on the broadcast
     * positions and the stored coordinates.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    /**
     * Asks the fused provider for updates and, when there is a last known position, uses it at
     * once. Without fine-location permission it returns before anything else, and
     * onRequestPermissionsResult calls it again after a grant. With no last position it checks the
     * location settings and, when the user can change them, shows the system dialog whose answer
     * comes back to onActivityResult.
     */
    private void getCurrentLocation() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(AppConstant.LOCATION_INTERVAL); // Update location every 30 seconds
        mLocationRequest.setFastestInterval(AppConstant.FASTEST_LOCATION_INTERVAL);
        // Balanced power accuracy trades precision for battery use.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this);
        } else {
            return;
        }

        // Attempt to get last known location
        Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        if (lastKnownLocation != null) {

            // Grab the users latitude and longitude
            String latitude = "" + lastKnownLocation.getLatitude();
            String longitude = "" + lastKnownLocation.getLongitude();
            LogManager.printLog("User current lat ", latitude + " Lon " + longitude);
            // The load starts before the reading is stored; both paths end up writing the same
            // preferences that the broadcast receiver writes.
            initialMapDataLoad(latitude, longitude);
            // Set latitude and longitude in preferences.
            AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LAT, latitude);
            AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LON, longitude);
        } else {
            // Ask the user to enable the location settings.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());

            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    if (status.getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                        try {
                            // Show the dialog by calling startResolutionForResult(),and check the result in onActivityResult().
                            status.startResolutionForResult(HomeActivity.this, REQUEST_LOCATION);

                        } catch (IntentSender.SendIntentException e) {
                        }
                    }
                }
            });
        }
    }


    /**
     * Records the user's answer to the location settings dialog as "true" or "false" in
     * PREF_GPS_STATUS; other request codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOCATION) {
            switch (resultCode) {
                case Activity.RESULT_OK:

                    AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS, "true");
                    LogManager.printLog("GPS", "Result OK");
                    break;
                case Activity.RESULT_CANCELED:

                    AppUtil.saveStringValueInPrefrence(getApplicationContext(), AppConstant.PREF_GPS_STATUS, "false");
                    LogManager.printLog("GPS", "Result Cancel");
                    break;
            }
        }
    }

    /**
     * Handles a fused-provider position: it loads data for it, stores it, fetches the weather the
     * first time, and then removes the updates, so this listener takes one position per request,
     * and later positions come through the broadcast receiver.
     */
    @Override
    public void onLocationChanged(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Grab the users latitude and longitude
        String latitude = "" + location.getLatitude();
        String longitude = "" + location.getLongitude();
        LogManager.printLog("User location Change lat ", latitude + " Lon " + longitude);
        initialMapDataLoad(latitude, longitude);
        // Set latitude and longitude in preferences.
        AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LAT, latitude);
        AppUtil.saveStringValueInPrefrence(this, AppConstant.PREF_CURRENT_LON, longitude);

        if (!tempratureApiAlreadyCall) {
            getTemperature();
            tempratureApiAlreadyCall = true;
        }

        if (googleApiClient.isConnected() && googleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    // Load data when maps open first time.
    public void initialMapDataLoad(String latitude, String longitude) {
        // Accepts a position only while gpsLocation holds. The load itself runs only while
        // firstTimeAPICall is true and nothing is in flight, so later positions just update
        // currentLat, currentLon and the padding.
        if (latitude != null && !latitude.isEmpty() && longitude != null && gpsLocation) {
            currentLat = latitude;
            currentLon = longitude;

            // Same top padding as the broadcast path.
            if (mMap != null)
                mMap.setPadding(0, (screenHeight / 4) + 100, 0, 0);

            LogManager.printLog("NextBus home Gps ", "\n Latitude : " + latitude + "\n Longitude: " + longitude);
            // Zoom to the user location on first load.
            if (firstTimeAPICall && !nearestBusApiAlreadyCall && busRouteButton.getVisibility() == View.VISIBLE) {
                if (mMap != null) {

                    searchStatus = true;
                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(new LatLng(Double.valueOf(latitude), Double.valueOf(longitude)))
                            .zoom(AppConstant.SEACHMAPZOOM)
                            .build();
                    mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    mapPin.setVisibility(View.VISIBLE);

                }

                AppUtil appUtil;
                appUtil = new AppUtil();
                if (appUtil.isNetworkAvailable(HomeActivity.this)) {

                    nearestBusApiAlreadyCall = true;
                    // Load Origin name.
                    getReverseGeoCode(currentLat, currentLon);

                    if (AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_BTN_SELECTED").equalsIgnoreCase("metro")) {
                        // Fetching nearest Metro station
                        getNearMetroStop(currentLat, currentLon);
                    } else {
                        // Load nearest bus stop.
                        getNearestBusStopAndBus(currentLat, currentLon);
                    }

                } else {
                    if (isActive)
                        alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                }
            }
        }
    }

    /**
     * Hides the soft keyboard from the focused view's window. When nothing has focus it passes the
     * token of a new, unattached view, which is null.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);

        // check if no view has focus:
        View focuseView = this.getCurrentFocus();
        if (focuseView == null)
            focuseView = new View(this);
        inputManager.hideSoftInputFromWindow((null == focuseView ? null : focuseView.getWindowToken()), 0);
    }

    /**
     * Posts a GetWeather request for the stored location, or for the default coordinates when none
     * is stored, and fills the temperature, the weather icon and the air-quality badge from the
     * reply. The shared progress dialog is shown first and is hidden in both the success and the
     * error listener, but only while the activity is active.
     */
    private void getTemperature() {
        pDialog.setMessage("Loading...");
        pDialog.show();
        try {
            String latitude = AppConstant.defaultLatitude;
            String longitude = AppConstant.defaultLongitude;
            // Only latitude is tested; a stored latitude is paired with whatever longitude is
            // stored.
            if (!AppUtil.getStringValueFromPrefrence(this, AppConstant.PREF_CURRENT_LAT).equals("")) {
                latitude = AppUtil.getStringValueFromPrefrence(this, AppConstant.PREF_CURRENT_LAT);
                longitude = AppUtil.getStringValueFromPrefrence(this, AppConstant.PREF_CURRENT_LON);
            }

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject weatherParams = new JSONObject();
            weatherParams.put("androidId", AppUtil.getDeviceId_or_Ime(this));
            weatherParams.put("UserLat", latitude);
            weatherParams.put("UserLon", longitude);
            jsonArray.put(weatherParams);

            jsonObject.put("Operation", "GetWeather");
            jsonObject.put("Param", jsonArray);

            final String requestBody = jsonObject.toString();

            // One queue serves every weather call; onDestroy stops its threads.
            if (requestQueue == null)
                requestQueue = Volley.newRequestQueue(this);
            // Volley's default queue delivers both listeners on the main thread, so they can
            // update views directly.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlConfiguration.BASE_URL_TOURISTPLACE_WEATHER_POOCHHO + "/API/NextBusApi", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogManager.printLog("GetWeather Response  ===>", response);
                    if (isActive) {
                        pDialog.hide();
                        pDialog.cancel();
                    }
                    try {
                        String status;
                        JSONObject jsonWeatherObject = new JSONObject(response);
                        status = jsonWeatherObject.getString("status");
                        // Any status other than OK (compared case-insensitively) leaves the
                        // weather panel as it is.
                        if (status.equalsIgnoreCase("OK")) {
                            String temprature = jsonWeatherObject.getString("temperature");
                            String whetaherImage = jsonWeatherObject.getString("icon");
                            // Keeps the whole degrees, the part before the decimal point: for
                            // example "31.6" becomes "31" and "8.4" becomes "8".
                            temprature = temprature.split("\\.")[0];
                            temperatureText.setText("" + temprature);
                            weatherLayout.setVisibility(View.VISIBLE);
                            pollutionAlertText.setVisibility(View.VISIBLE);
                            // Load weather icon according to condition.
                            setWeatherImage(whetaherImage);
                            // Air quality bands: a non-numeric value counts as 0; 1 to 50 is Good,
                            // 51 to 100 Satisfactory, 101 to 200 Moderate, 201 to 300 Poor, 301 to
                            // 400 Very Poor, above 400 Severe, and 0 or below shows N/A. For
                            // example "145" gives the yellow Moderate badge.
                            int aqiNumber = 0;
                            String aQi = jsonWeatherObject.getString("aqi");
                            try {
                                aqiNumber = Integer.parseInt(aQi);
                            } catch (Exception ignored) {
                                aqiNumber = 0;
                            }
                            if (aqiNumber > 0 && aqiNumber <= 50) {
                                aqIndexText.setBackgroundResource(R.drawable.square_corner_green_pollution);
                                aqIndexText.setTextColor(Color.parseColor("#FFFFFF"));
                                aqIndexText.setText("" + aqiNumber);
                                aqLevelText.setText("Good\nPM2.5");
                            } else if (aqiNumber > 50 && aqiNumber <= 100) {
                                aqIndexText.setBackgroundResource(R.drawable.square_corner_dark_green_pollution);
                                aqIndexText.setTextColor(Color.parseColor("#000000"));
                                aqIndexText.setText("" + aqiNumber);
                                aqLevelText.setText("Satisfactory\nPM2.5");

                            } else if (aqiNumber > 100 && aqiNumber <= 200) {
                                aqIndexText.setBackgroundResource(R.drawable.square_corner_yellow_pollution);
                                aqIndexText.setTextColor(Color.parseColor("#000000"));
                                aqIndexText.setText("" + aqiNumber);
                                aqLevelText.setText("Moderate\nPM2.5");
                            } else if (aqiNumber > 200 && aqiNumber <= 300) {
                                aqIndexText.setBackgroundResource(R.drawable.square_corner_orange_pollution);
                                aqIndexText.setTextColor(Color.parseColor("#FFFFFF"));
                                aqIndexText.setText("" + aqiNumber);
                                aqLevelText.setText("Poor\nPM2.5");
                            } else if (aqiNumber > 300 && aqiNumber <= 400) {
                                aqIndexText.setBackgroundResource(R.drawable.square_corner_red_pollution);
                                aqIndexText.setTextColor(Color.parseColor("#FFFFFF"));
                                aqIndexText.setText("" + aqiNumber);
                                aqLevelText.setText("Very Poor\nPM2.5");
                            } else if (aqiNumber > 400) {
                                aqIndexText.setBackgroundResource(R.drawable.square_corner_dark_red_pollution);
                                aqIndexText.setTextColor(Color.parseColor("#FFFFFF"));
                                aqIndexText.setText("" + aqiNumber);
                                aqLevelText.setText("Severe\nPM2.5");
                            } else {
                                aqIndexText.setBackgroundResource(R.drawable.square_corner_gray_pollution);
                                aqIndexText.setTextColor(Color.parseColor("#FFFFFF"));
                                aqIndexText.setText("N/A");
                                aqLevelText.setText("N/A\nPM2.5");

                            }

                            // The ticker must be present as a JSON string; a missing key throws a
                            // JSONException, which the catch below logs.
                            JSONObject jsonScrollerObject = new JSONObject(jsonWeatherObject.getString("ticker"));
                            String scrollingText = jsonScrollerObject.getString("Text");
                            String isActive = jsonScrollerObject.getString("IsActive");
                            String scrollingUrl = jsonScrollerObject.getString("HtmlUrl");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (isActive) {
                        pDialog.hide();
                        pDialog.cancel();
                    }

                }
            }) {
                // The body is sent as raw JSON rather than as form fields.
                @Override
                public String getBodyContentType() {
                    return "application/json";
                }

                @Override
                public byte[] getBody() {
                    try {
                        return requestBody == null ? null : requestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, "utf-8");
                        return null;
                    }
                }
            };
            // Add the request to the RequestQueue.
            requestQueue.add(stringRequest);
            // Request timeout from AppConstant, zero retries and a backoff multiplier of 1.0.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstant.connectionDataTimeOut, 0, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
            pDialog.hide();
            pDialog.cancel();
        }
    }

    /**
     * Maps a weather icon code to a drawable for the weather image's background. The codes are
     * fixed two-digit strings with a d or n suffix, and several share a drawable, such as 03d and
     * 03n both showing cloudy.
     */
    public void setWeatherImage(String iconValue) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Codes are matched exactly. A code that matches no case gets the default icon.
            switch (iconValue) {
                case "01d":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.sunny));
                    break;
                case "02d":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloud_sunny));
                    break;
                case "03d":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloudy));
                    break;
                case "04d":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.broken_clouds));
                    break;
                case "09d":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.rainy));
                    break;
                case "10d":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.rain_sun));
                    break;
                case "11d":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.thunderstorm));
                    break;
                case "13d":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.snow));
                    break;
                case "50d":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.mist));
                    break;
                case "01n":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.night));
                    break;
                case "02n":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloudy_moon));
                    break;
                case "03n":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloudy));
                    break;
                case "04n":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.broken_clouds));
                    break;
                case "09n":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.rainy));
                    break;
                case "10n":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.rain_moon));
                    break;
                case "11n":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.thunderstorm));
                    break;
                case "13n":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.snow));
                    break;
                case "50n":
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.mist));
                    break;
                default:
                    weatherImage.setBackground(getResources().getDrawable(R.mipmap.cloud_sunny));
                    break;

            }
        } else {
            // Same table for releases before Jelly Bean, where View.setBackground is not
            // available.
            switch (iconValue) {
                case "01d":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.sunny));
                    break;
                case "02d":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.cloud_sunny));
                    break;
                case "03d":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.cloudy));
                    break;
                case "04d":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.broken_clouds));
                    break;
                case "09d":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rainy));
                    break;
                case "10d":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rain_sun));
                    break;
                case "11d":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.thunderstorm));
                    break;
                case "13d":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.snow));
                    break;
                case "50d":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.mist));
                    break;
                case "01n":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.night));
                    break;
                case "02n":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.cloudy_moon));
                    break;
                case "03n":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.cloudy));
                    break;
                case "04n":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.broken_clouds));
                    break;
                case "09n":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rainy));
                    break;
                case "10n":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.rain_moon));
                    break;
                case "11n":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.thunderstorm));
                    break;
                case "13n":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.snow));
                    break;
                case "50n":
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.mist));
                    break;
                default:
                    weatherImage.setBackgroundDrawable(getResources().getDrawable(R.mipmap.cloud_sunny));
                    break;

            }
        }
    }

    /**
     * Wires the bus trip origin field. Touching it wipes the field and its coordinates and marks
     * typing in progress, which turns on suggestion lookups and stops live positions and the timer
     * from overwriting it; picking a suggestion loads nearby data there and may open the trip
     * planner.
     */
    private void initOriginAutoComplete() {

        editBusTripOrigin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                editBusTripOrigin.setText("");
                origin_Lat = "";
                origin_Long = "";
                isAutoSuggestion = true;
                gpsLocation = false;
                editBusTripOrigin.setError(null);
                // Returning false lets the field still handle the touch, so focus and the cursor
                // behave as usual.
                return false;
            }
        });
        editBusTripOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        editBusTripOrigin.setAdapter(new PlacesAutoCompleteAdapter(HomeActivity.this, R.layout.list_item));
        // Suggestions are requested from the first typed character.
        editBusTripOrigin.setThreshold(1);
        editBusTripOrigin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Editor actions from soft-keyboard action buttons come with a null event and are
                // not consumed; only a hardware Enter key is handled, and all it does is hide the
                // keyboard.
                if (event == null) {
                    return false;
                }
                if (event.getKeyCode() == event.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(editBusTripOrigin.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        editBusTripOrigin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Getting the selected suggestion.
                webSuggestion = allSuggestions.get(position);
                LogManager.printLog("Trip Origin Suggestion ", webSuggestion.m_suggestion + " , " + webSuggestion.m_latitude + ", " + webSuggestion.m_longitude);

                // The position indexes allSuggestions, which publishResults replaces together with
                // the displayed strings, so the two lists agree.
                tripOrigin = webSuggestion.m_suggestion;
                origin_Lat = webSuggestion.m_latitude;
                origin_Long = webSuggestion.m_longitude;

                // Keeps the camera move in the nearby reply from being treated as a pan.
                searchStatus = true;

                AppUtil appUtil;
                appUtil = new AppUtil();
                // Check internet connection exists or not.
                if (appUtil.isNetworkAvailable(myContext)) {
                    getNearestBusStopAndBus(origin_Lat, origin_Long);
                } else {
                    alertDialogManager.showAlertInternetConnection(myContext);
                }

                // The saved origin values feed the trip planner, which isValidOriginSearch opens
                // only when a destination is also filled in.
                appUtil = new AppUtil();
                // Check internet connection exists or not.
                if (appUtil.isNetworkAvailable(HomeActivity.this)) {
                    // Saving origin values in preferences.
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TRIP_ORIGIN_TEXT", tripOrigin);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TRIP_ORIGIN_LAT", origin_Lat);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TRIP_ORIGIN_LON", origin_Long);

                    isValidOriginSearch();
                } else {
                    alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                }
            }

        });
    }

    /**
     * Same wiring for the bus trip destination, but without the typing flag, so destination
     * suggestions are fetched on every text change.
     */
    private void initDestinationAutoComplete() {

        editBusTripDestination.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                editBusTripDestination.setText("");
                tripDest = "";
                destLat = "";
                destLong = "";
                editBusTripDestination.setError(null);
                return false;
            }
        });

        editBusTripDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        editBusTripDestination.setAdapter(new PlacesAutoCompleteDestinationAdapter(HomeActivity.this, R.layout.list_item));
        editBusTripDestination.setThreshold(1);
        editBusTripDestination.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null) {
                    return false;
                }
                if (event.getKeyCode() == event.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(editBusTripDestination.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });
        editBusTripDestination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Getting the selected suggestion.
                webSuggestionDestination = allSuggestionsDestination.get(position);
                LogManager.printLog("Trip Destination Suggestion ", webSuggestionDestination.m_suggestion_destination + " , " + webSuggestionDestination.m_latitude_destination + ", " + webSuggestionDestination.m_longitude_destination);

                // The origin name comes from the field's visible text, which may be the
                // reverse-geocoded address.
                tripOrigin = editBusTripOrigin.getText().toString();
                tripDest = webSuggestionDestination.m_suggestion_destination;
                destLat = webSuggestionDestination.m_latitude_destination;
                destLong = webSuggestionDestination.m_longitude_destination;

                AppUtil appUtil = new AppUtil();
                // Check internet connection exists or not.
                if (appUtil.isNetworkAvailable(HomeActivity.this)) {
                    // Saving destination values in preferences.
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TRIP_DEST_TEXT", tripDest);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TRIP_DEST_LAT", destLat);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TRIP_DEST_LON", destLong);

                    isValidDestinationSearch();
                } else {
                    alertDialogManager.showAlertInternetConnection(HomeActivity.this);
                }
            }
        });
    }

    // Suggestions for the bus trip planner destination.
    private class PlacesAutoCompleteDestinationAdapter extends ArrayAdapter<String> implements Filterable {
        /**
         * Strings the drop-down shows; replaced only in publishResults, together with
         * allSuggestionsDestination.
         */
        private ArrayList<String> resultList;

        public PlacesAutoCompleteDestinationAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public Filter getFilter() {
            // performFiltering runs on the filter's worker thread, so the blocking HTTP call
            // inside autocompleteDestination happens off the main thread; publishResults runs on
            // the UI thread.
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null constraint returns an empty result without a request.
                    if (constraint != null) {

                        ArrayList<SuggestionDestination> suggestions = autocompleteDestination(constraint.toString());

                        // Assign the data to the FilterResults; the adapter's lists are replaced in
                        // publishResults, on the UI thread that reads them.
                        filterResults.values = suggestions;
                        filterResults.count = suggestions.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The list the drop-down reads is swapped here, on the UI thread, together
                    // with the notification.
                    if (results != null && results.values != null) {
                        allSuggestionsDestination = (ArrayList<SuggestionDestination>) results.values;
                        resultList = new ArrayList<String>(allSuggestionsDestination.size());
                        for (int i = 0; i < allSuggestionsDestination.size(); i++)
                            resultList.add(allSuggestionsDestination.get(i).m_suggestion_destination);
                    }
                    // With results the drop-down refreshes; with none the adapter is marked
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

    // Suggestions for the bus trip planner origin.
    private class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
        /**
         * Strings the origin drop-down shows; set in publishResults together with allSuggestions.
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
        public String getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {

                        // Only while the user is typing the origin.
                        if (isAutoSuggestion) {
                            // Text set by code, such as the reverse geocode filling in an address,
                            // is set with isAutoSuggestion already cleared, so it returns an empty
                            // result without a network call.
                            ArrayList<Suggestion> suggestions = autocomplete(constraint.toString());

                            // Assign the data to the FilterResults; the adapter's lists are replaced in
                            // publishResults, on the UI thread that reads them.
                            filterResults.values = suggestions;
                            filterResults.count = suggestions.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null && results.values != null) {
                        allSuggestions = (ArrayList<Suggestion>) results.values;
                        resultList = new ArrayList<String>(allSuggestions.size());
                        for (int i = 0; i < allSuggestions.size(); i++)
                            resultList.add(allSuggestions.get(i).m_suggestion);
                    }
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

    /**
     * Fetches place suggestions for the typed text with a blocking POST, so it must run off the
     * main thread, as performFiltering does. It returns one SuggestionDestination per prediction
     * when the decrypted reply's status is the string "null"; any other status is shown as a toast
     * on the UI thread and null is returned, as it also is when any step throws.
     */
    private ArrayList<SuggestionDestination> autocompleteDestination(String input) {
        ArrayList<SuggestionDestination> suggestionsList = null;

        try {
            HashMap<String, String> postDataParams = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(this));
            jsonObject.put(AppConstant.JN_TEXT, input);
            jsonArray.put(jsonObject);

            JSONObject paramObject = new JSONObject();
            paramObject.put(AppConstant.JN_PARAMETER, jsonArray);
            paramObject.put(AppConstant.JN_METHOD_NAME, "getSuggestions");
            String myEncripString = paramObject.toString();
            AppUtil appUtil = new AppUtil();
            String encriptedString = appUtil.getEncriptionNextBus(myEncripString);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedString, "UTF-8"));
            LogManager.printLog("Get Destination Suggestion Request:- ", "" + myEncripString);
            // Blocks until the server replies.
            String result = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, postDataParams, null, null);

            String response = new AppUtil().getDecryptionNextBus(result);
            LogManager.printLog("Get Destination Suggestion Response:- ", "" + response);

            JSONObject jsonObj = new JSONObject(response);
            String status = jsonObj.getString(AppConstant.JN_STATUS);
            if (status.equalsIgnoreCase("null")) {
                JSONArray predsJsonArray = jsonObj.getJSONArray(AppConstant.JN_PREDICTIONS);

                suggestionsList = new ArrayList<SuggestionDestination>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    SuggestionDestination suggestion = new SuggestionDestination();
                    suggestion.m_suggestion_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    suggestion.m_latitude_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LATITUDE);
                    suggestion.m_longitude_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LONGITUDE);
                    suggestionsList.add(suggestion);
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppUtil.makeToast(HomeActivity.this, status, false);
                    }
                });
            }
        } catch (Exception e) {
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
        }

        return suggestionsList;
    }

    /**
     * Same request and parsing as autocompleteDestination, filling Suggestion objects for the
     * origin field.
     */
    private ArrayList<Suggestion> autocomplete(String input) {
        ArrayList<Suggestion> suggestionsList = null;

        try {
            HashMap<String, String> postDataParams = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(this));
            jsonObject.put(AppConstant.JN_TEXT, input);
            jsonArray.put(jsonObject);

            JSONObject paramObject = new JSONObject();
            paramObject.put(AppConstant.JN_PARAMETER, jsonArray);
            paramObject.put(AppConstant.JN_METHOD_NAME, "getSuggestions");
            String myEncripString = paramObject.toString();
            AppUtil appUtil = new AppUtil();
            String encriptedString = appUtil.getEncriptionNextBus(myEncripString);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedString, "UTF-8"));
            LogManager.printLog("Get Bus Stop Suggestion Request:- ", "" + myEncripString);
            String result = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, postDataParams, null, null);

            String response = new AppUtil().getDecryptionNextBus(result);
            LogManager.printLog("Get Bus Stop Suggestion Response:- ", "" + response);

            JSONObject jsonObj = new JSONObject(response);
            String status = jsonObj.getString(AppConstant.JN_STATUS);
            if (status.equalsIgnoreCase("null")) {
                JSONArray predsJsonArray = jsonObj.getJSONArray(AppConstant.JN_PREDICTIONS);

                suggestionsList = new ArrayList<Suggestion>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    Suggestion suggestion = new Suggestion();
                    suggestion.m_suggestion = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    suggestion.m_latitude = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LATITUDE);
                    suggestion.m_longitude = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_LONGITUDE);
                    suggestionsList.add(suggestion);
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppUtil.makeToast(HomeActivity.this, status, false);
                    }
                });
            }
        } catch (Exception e) {
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
        }

        return suggestionsList;
    }

    /**
     * One origin suggestion: its display text and its coordinates, as the server sent them.
     */
    private class Suggestion {
        public String m_suggestion;
        public String m_latitude;
        public String m_longitude;
    }

    /**
     * One destination suggestion, shaped like Suggestion.
     */
    private class SuggestionDestination {
        public String m_suggestion_destination;
        public String m_latitude_destination;
        public String m_longitude_destination;
    }

    /**
     * From API 23 on, when fine location is not granted, it requests it and returns false; it
     * returns true when the permission is already granted, or on older releases where permissions
     * are granted at install. The answer arrives in onRequestPermissionsResult, and both request
     * branches ask for the same list, so addPermission's rationale answer does not change what
     * happens.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT > 22) {
            List<String> permissionNames = new ArrayList<>();
            List<String> listPermissionsNeeded = new ArrayList<>();
            // addPermission adds the permission to the list when it is missing, and returns false
            // when it is missing with no rationale to show.
            if (!addPermission(listPermissionsNeeded, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionNames.add("GPS");
            }
            if (listPermissionsNeeded.size() > 0) {
                if (permissionNames.size() > 0) {
                    ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                    return false;
                }
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * On a grant for this request code, location updates start at once instead of waiting for the
     * next connect; a denial changes nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // An interrupted request delivers no results.
                if (grantResults.length == 0) {
                    break;
                }
                // Only the first result is read, matching the single permission that was
                // requested.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted.
                    getCurrentLocation();
                } else {
                    int permissionGranted = grantResults[0];
                }
                break;
        }
    }

    /**
     * Appends permission to permissionsList when it is not granted. It returns false only when the
     * permission is missing and the system says no rationale should be shown, as on a first
     * request or after the user asked not to be asked again; otherwise it returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    // Show the app update dialog.
    public void showAlertDialogUpdateApp(Context context, String title, String message) {

        // Builds the dialog only when none is showing, so repeated version replies cannot stack
        // dialogs. Back and outside taps do not dismiss it; its only button opens the store
        // listing and finishes the activity.
        if (updateDialog == null) {
            updateDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setContentView(R.layout.common_alert_dialogue);
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);

            // Getting title text view.
            TextView no_app_found_textView = (TextView) updateDialog.findViewById(R.id.title);
            // Getting description text view.
            TextView description_text = (TextView) updateDialog.findViewById(R.id.description);

            no_app_found_textView.setText(title);
            // Getting ok button.
            Button btnOk = (Button) updateDialog.findViewById(R.id.button_cancel);

            btnOk.setText(R.string.text_btn_ok);
            // Set description here.
            description_text.setText(message);
            // Open the store listing when the button is clicked.
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The market link needs an installed store app; ActivityNotFoundException
                        // falls back to the web listing.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.example.transitapp")));
                        } catch (ActivityNotFoundException anfe) {
                            // Fall back to the web store.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.transitapp")));
                        }

                        // Dismiss the dialog, from the screen
                        updateDialog.dismiss();
                        // Cleared so that a later call can build the dialog again.
                        updateDialog = null;

                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            updateDialog.show();
        }
    }


    /**
     * Reports device and app-version details with method checkAppVersion and acts on the reply:
     * status ok (any case) with versionStatus fail shows the update dialog, blocked closes the
     * screen, and any other status shows the server's message. A failure while collecting details
     * leaves the empty defaults, and a failure while building the request is swallowed.
     */
    private void sendAppOpenData() {
        HashMap<String, String> postDataParams = new HashMap<>();
        String deviceid = "";
        String osDetailsnew = "";
        String deviceEmailId = "";
        try {
            AppUtil appUtil = new AppUtil();
            deviceid = AppUtil.getDeviceId(this);
            // Device details are gathered in their own try, so a failure here still lets the
            // request go out with empty strings.
            deviceEmailId = appUtil.getDeviceEmailId(this);

            // Builds one line of the form "Os_ver <release>,API <sdk> ,MANUFACTURER <maker> ,MODEL
            // <model> ,PRODUCT <product>".
            osDetailsnew = ("Os_ver " + Build.VERSION.RELEASE
                    + "," + "API " + Build.VERSION.SDK_INT
                    + " ," + "MANUFACTURER " + Build.MANUFACTURER
                    + " ," + "MODEL " + Build.MODEL
                    + " ," + "PRODUCT " + Build.PRODUCT);
        } catch (Exception e) {

        }


        try {
            if (osDetailsnew.equalsIgnoreCase(null)) {
                osDetailsnew = "";
            }
            if (deviceEmailId.equalsIgnoreCase(null)) {
                deviceEmailId = "";
            }
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;

            AppUtil appUtil = new AppUtil();
            int appCode = appUtil.getAppVersion(this);


            LogManager.printLog(" Version Name " , version
                    + " app code" + appCode );

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imeiNo", deviceid);
            jsonObject.put("osDetails", osDetailsnew);
            jsonObject.put("emailId", deviceEmailId);
            jsonObject.put("appVersion", version + "");
            jsonObject.put("versionCode", appCode + "");
            jsonObject.put("userNotifyId", AppUtil.getStringValueFromPrefrence(getApplicationContext(), "PREF_FCM_TOKEN"));
            jsonArray.put(jsonObject);

            JSONObject paramObject = new JSONObject();
            paramObject.put("Parameter", jsonArray);
            paramObject.put("MethodName", "checkAppVersion");
            String myEncripString = paramObject.toString();
            String encriptedString = new AppUtil().getEncriptionNextBus(myEncripString);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedString, "UTF-8"));
            LogManager.printLog("Check Version app Request:- ", "" + myEncripString);
            AsyncRequest asyncRequest=new AsyncRequest(this, "POST", postDataParams, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String asyncResult, String caseType) {
                    String decripted = new AppUtil().getDecryptionNextBus(asyncResult);
                    LogManager.printLog("", "======Check Version app Response======>" + decripted);

                    try {
                        JSONObject jsonObject = new JSONObject(decripted);
                        // A missing status or message key throws, and the exception is only
                        // printed, so no dialog appears.
                        String status = jsonObject.getString("status");
                        String messageResponse = jsonObject.getString("message");
                        String versionStatus = "";
                        if (status.equalsIgnoreCase("oK")) {

                            // Check version update alert or not.
                            versionStatus = jsonObject.getString("versionStatus");
                            if (versionStatus.equalsIgnoreCase("fail")) {
                                showAlertDialogUpdateApp(HomeActivity.this, getString(R.string.text_deafult_message_heading), messageResponse);
                            }
                        } else if (status.equalsIgnoreCase("blocked")) {
                            finish();
                        } else {
                            alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, messageResponse);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            asyncRequest.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception ex) {

        }
    }

    /**
     * One metro station suggestion for the origin field: its display name and station id.
     */
    private class SuggestionM {
        public String m_origin_suggestion;
        public String m_origin_stationId;
    }

    /**
     * Metro origin adapter. Unlike the bus adapters it caches the item count in size, which only
     * notifyDataSetChanged refreshes, and getItem turns an out-of-range position into an empty
     * string instead of throwing.
     */
    private class PlacesAutoCompleteAdapterM extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> resultListM;
        private int size = 0;

        public PlacesAutoCompleteAdapterM(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public void notifyDataSetChanged() {
            // Refreshes the cached count from the list that was just published.
            size = resultListM.size();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public String getItem(int position) {
            String item = "";
            try {
                item = resultListM.get(position);
            } catch (Exception ex) {

            }
            return item;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {

                        // Only while the user is typing the origin.
                        if (isAutoSuggestion) {
                            // Looks up stations only while the user is typing; getNearMetroStop
                            // clears the flag before filling in the nearest station, so that text
                            // fetches nothing.
                            ArrayList<SuggestionM> suggestions = autocompleteM(constraint.toString());

                            // Assign the data to the FilterResults; the adapter's lists are replaced in
                            // publishResults, on the UI thread that reads them.
                            filterResults.values = suggestions;
                            filterResults.count = suggestions.size();
                        }
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null && results.values != null) {
                        allSuggestionsM = (ArrayList<SuggestionM>) results.values;
                        resultListM = new ArrayList<String>(allSuggestionsM.size());
                        for (int i = 0; i < allSuggestionsM.size(); i++)
                            resultListM.add(allSuggestionsM.get(i).m_origin_suggestion);
                    }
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

    /**
     * Metro destination adapter, with the same count caching and out-of-range handling as the
     * origin one, but it fetches on every text change.
     */
    private class PlacesAutoCompleteDestinationAdapterM extends ArrayAdapter<String> implements Filterable {
        private ArrayList<String> resultListM;
        private int size = 0;

        public PlacesAutoCompleteDestinationAdapterM(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        @Override
        public void notifyDataSetChanged() {
            size = resultListM.size();
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public String getItem(int position) {
            String item = "";
            try {
                item = resultListM.get(position);
            } catch (Exception ex) {

            }
            return item;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        ArrayList<SuggestionDestinationM> suggestions = autocompleteDestinationM(constraint.toString());

                        // Assign the data to the FilterResults; the adapter's lists are replaced in
                        // publishResults, on the UI thread that reads them.
                        filterResults.values = suggestions;
                        filterResults.count = suggestions.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    if (results != null && results.values != null) {
                        allSuggestionsDestinationM = (ArrayList<SuggestionDestinationM>) results.values;
                        resultListM = new ArrayList<String>(allSuggestionsDestinationM.size());
                        for (int i = 0; i < allSuggestionsDestinationM.size(); i++)
                            resultListM.add(allSuggestionsDestinationM.get(i).m_suggestion_destination);
                    }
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

    /**
     * One metro destination suggestion: its display name and station id.
     */
    private class SuggestionDestinationM {
        public String m_suggestion_destination;
        public String m_stationId_destination;
    }


    /**
     * Wires the metro origin field like the bus origin field. Picking a station records its name
     * and id and, when the destination field already holds a different name, saves both stations
     * and opens the metro planner.
     */
    private void initMetroOriginAutoComplete() {

        editMetroOrigin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                editMetroOrigin.setText("");
                metroOriginId = "";
                isAutoSuggestion = true;
                gpsLocation = false;
                editMetroOrigin.setError(null);
                return false;
            }
        });
        editMetroOrigin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        editMetroOrigin.setAdapter(new PlacesAutoCompleteAdapterM(HomeActivity.this, R.layout.list_item));
        editMetroOrigin.setThreshold(1);
        editMetroOrigin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null) {
                    return false;
                }
                if (event.getKeyCode() == event.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(editMetroOrigin.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }

                return false;
            }
        });
        editMetroOrigin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Getting the selected suggestion.
                webSuggestionM = allSuggestionsM.get(position);
                LogManager.printLog("Trip Origin Suggestion ", webSuggestionM.m_origin_suggestion + " , " + webSuggestionM.m_origin_stationId);

                metroOriginName = webSuggestionM.m_origin_suggestion;
                metroOriginId = webSuggestionM.m_origin_stationId;

                // Compares the visible texts case-insensitively: "Central" against "central"
                // counts as the same, and the origin field gets an error instead.
                if (!editMetroOrigin.getText().toString().equalsIgnoreCase(editMetroDestination.getText().toString()))
                {
                    // With the destination still empty nothing is saved or opened; the choice
                    // waits in metroOriginName and metroOriginId.
                    if (!editMetroOrigin.getText().toString().isEmpty() && !editMetroDestination.getText().toString().isEmpty()) {
                    // Saving origin and destination values in preferences.
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_ORIGIN_STATION_NAME", metroOriginName);
                    // Saved just before the planner opens; onResume clears these four keys when
                    // the user comes back.
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_ORIGIN_STATION_ID", metroOriginId);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_DEST_STATION_NAME", metroDestName);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_DEST_STATION_ID", metroDestId);

                    Intent intent = new Intent(HomeActivity.this, MetroFragmentBaseActivity.class);
                    HomeActivity.this.startActivity(intent);
                    //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                    editMetroOrigin.setText("");
                    editMetroDestination.setText("");

                    //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                    editBusTripOrigin.setText("");
                    editBusTripDestination.setText("");

                    }
                } else {
                    editMetroOrigin.setError(getString(R.string.enter_origin_destination));
                }

                hideKeyBoard();
            }


        });
    }

    /**
     * Metro destination counterpart: picking a station records it and opens the planner when the
     * origin field holds a different name.
     */
    private void initMetroDestinationAutoComplete() {

        editMetroDestination.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                editMetroDestination.setText("");
                // Touching the metro destination also clears tripDest, the bus trip destination
                // name.
                tripDest = "";
                metroDestId = "";
                editMetroDestination.setError(null);
                return false;
            }
        });

        editMetroDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        editMetroDestination.setAdapter(new PlacesAutoCompleteDestinationAdapterM(HomeActivity.this, R.layout.list_item));
        editMetroDestination.setThreshold(1);
        editMetroDestination.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event == null) {
                    return false;
                }
                if (event.getKeyCode() == event.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(editMetroDestination.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        editMetroDestination.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Getting the selected suggestion.
                webSuggestionDestinationM = allSuggestionsDestinationM.get(position);
                LogManager.printLog("Trip Destination Suggestion ", webSuggestionDestinationM.m_suggestion_destination + " , " + webSuggestionDestinationM.m_stationId_destination);

                // The origin name is read from the field, which may hold the nearest station
                // filled in by getNearMetroStop; its id comes from metroOriginId, which is set at
                // the same time.
                metroOriginName = editMetroOrigin.getText().toString();
                metroDestName = webSuggestionDestinationM.m_suggestion_destination;
                metroDestId = webSuggestionDestinationM.m_stationId_destination;

                if (!editMetroOrigin.getText().toString().equalsIgnoreCase(editMetroDestination.getText().toString())) {
                    if (!editMetroOrigin.getText().toString().isEmpty() && !editMetroDestination.getText().toString().isEmpty()) {
                    // Saving origin and destination values in preferences.
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_ORIGIN_STATION_NAME", metroOriginName);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_ORIGIN_STATION_ID", metroOriginId);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_DEST_STATION_NAME", metroDestName);
                    AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_DEST_STATION_ID", metroDestId);


                    Intent intent = new Intent(HomeActivity.this, MetroFragmentBaseActivity.class);
                    HomeActivity.this.startActivity(intent);
                    //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                    editMetroOrigin.setText("");
                    editMetroDestination.setText("");

                    //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                    editBusTripOrigin.setText("");
                    editBusTripDestination.setText("");
                    }
                } else {
                    editMetroDestination.setError(getString(R.string.enter_origin_destination));
                }
                hideKeyBoard();

            }


        });
    }

    /**
     * Blocking lookup of metro station suggestions (method getMetroSuggestion) for the destination
     * field. It returns name and station-id pairs when the status is the string "null"; otherwise
     * it shows the status as a toast and returns null, as it also does on any exception.
     */
    private ArrayList<SuggestionDestinationM> autocompleteDestinationM(String input) {
        ArrayList<SuggestionDestinationM> suggestionsList = null;

        try {
            HashMap<String, String> postDataParams = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(this));
            jsonObject.put(AppConstant.JN_TEXT, input);
            jsonArray.put(jsonObject);

            JSONObject paramObject = new JSONObject();
            paramObject.put(AppConstant.JN_PARAMETER, jsonArray);
            paramObject.put(AppConstant.JN_METHOD_NAME, "getMetroSuggestion");
            String myEncripString = paramObject.toString();
            AppUtil appUtil = new AppUtil();
            String encriptedString = appUtil.getEncriptionNextBus(myEncripString);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedString, "UTF-8"));
            LogManager.printLog("Get Destination Suggestion Request:- ", "" + myEncripString);
            String result = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, postDataParams, null, null);

            String response = new AppUtil().getDecryptionNextBus(result);
            LogManager.printLog("Get Destination Suggestion Response:- ", "" + response);

            JSONObject jsonObj = new JSONObject(response);
            String status = jsonObj.getString(AppConstant.JN_STATUS);
            if (status.equalsIgnoreCase("null")) {
                JSONArray predsJsonArray = jsonObj.getJSONArray(AppConstant.JN_PREDICTIONS);

                suggestionsList = new ArrayList<SuggestionDestinationM>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    SuggestionDestinationM suggestion = new SuggestionDestinationM();
                    suggestion.m_suggestion_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    suggestion.m_stationId_destination = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_STATIONID);
                    suggestionsList.add(suggestion);
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppUtil.makeToast(HomeActivity.this, status, false);
                    }
                });
            }
        } catch (Exception e) {
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
        }

        return suggestionsList;
    }

    /**
     * Same lookup as autocompleteDestinationM, producing SuggestionM rows for the origin field.
     */
    private ArrayList<SuggestionM> autocompleteM(String input) {
        ArrayList<SuggestionM> suggestionsList = null;

        try {
            HashMap<String, String> postDataParams = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(this));
            jsonObject.put(AppConstant.JN_TEXT, input);
            jsonArray.put(jsonObject);

            JSONObject paramObject = new JSONObject();
            paramObject.put(AppConstant.JN_PARAMETER, jsonArray);
            paramObject.put(AppConstant.JN_METHOD_NAME, "getMetroSuggestion");
            String myEncripString = paramObject.toString();
            AppUtil appUtil = new AppUtil();
            String encriptedString = appUtil.getEncriptionNextBus(myEncripString);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedString, "UTF-8"));
            LogManager.printLog("Get Bus Stop Suggestion Request:- ", "" + myEncripString);
            String result = HttpClient.handleJsonPOSTRequest(UrlConfiguration.BASE_URL, postDataParams, null, null);

            String response = new AppUtil().getDecryptionNextBus(result);
            LogManager.printLog("Get Bus Stop Suggestion Response:- ", "" + response);

            JSONObject jsonObj = new JSONObject(response);
            String status = jsonObj.getString(AppConstant.JN_STATUS);
            if (status.equalsIgnoreCase("null")) {
                JSONArray predsJsonArray = jsonObj.getJSONArray(AppConstant.JN_PREDICTIONS);

                suggestionsList = new ArrayList<SuggestionM>(predsJsonArray.length());
                for (int i = 0; i < predsJsonArray.length(); i++) {
                    SuggestionM suggestion = new SuggestionM();
                    suggestion.m_origin_suggestion = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_DESCRIPTION);
                    suggestion.m_origin_stationId = predsJsonArray.getJSONObject(i).getString(AppConstant.JN_STATIONID);
                    suggestionsList.add(suggestion);
                }
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        AppUtil.makeToast(HomeActivity.this, status, false);
                    }
                });
            }
        } catch (Exception e) {
            LogManager.printLog("NextBUs", "Cannot process JSON results" + e);
        }

        return suggestionsList;
    }

    /**
     * Hides the keyboard from the focused view; does nothing when no view has focus, and only
     * prints any exception.
     */
    private void hideKeyBoard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = this.getCurrentFocus();
            if (view != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Fetching Nearest metro station by user current lat long.
    public void getNearMetroStop(String latitude, String longitude) {
        // Requests metro stations near the point (method getNearestMetroStations) and redraws the
        // map with one marker per station, taking the first station as the metro origin and the
        // camera target. Like the bus load, it clears firstTimeAPICall, releases the in-flight
        // flag and moves the marker offset forward.
        HashMap<String, String> postDataParams = new HashMap<>();
        firstTimeAPICall = false;

        // Display progress text.
        progressText.setText(getString(R.string.text_progress_bar));
        progressText.setVisibility(View.VISIBLE);

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_DEVICE_ID, AppUtil.getDeviceId(this));
            jsonObject.put(AppConstant.JN_LATITUDE, latitude);
            jsonObject.put(AppConstant.JN_LONGITUDE, longitude);
            jsonArray.put(jsonObject);

            JSONObject paramObject = new JSONObject();
            paramObject.put(AppConstant.JN_PARAMETER, jsonArray);
            paramObject.put(AppConstant.JN_METHOD_NAME, "getNearestMetroStations");
            String myEncripString = paramObject.toString();
            AppUtil appUtil = new AppUtil();
            String encriptedString = appUtil.getEncriptionNextBus(myEncripString);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedString, "UTF-8"));
            LogManager.printLog("Nearest Metro station Request:- ", "" + myEncripString);
            AsyncRequest asyncRequest=new AsyncRequest(this, "POST", postDataParams, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String asyncResult, String caseType) {
                    final AppUtil appUtil = new AppUtil();
                    String decripted = appUtil.getDecryptionNextBus(asyncResult);

                    LogManager.printLog("", "======Nearest Metro station Response======>" + decripted);
                    // Cleared as soon as any reply arrives, before the reply is checked.
                    nearestBusApiAlreadyCall = false;
                    if (isActive) {
                        progressText.setVisibility(View.GONE);
                        if (!AppUtil.isEmpty(decripted)) {
                            try {

                                // Try to read the metro station response.
                                metroStationsByKey = new HashMap<String, ArrayList<MetroStationDetails>>();
                                HashKeyList = new ArrayList<>();

                                // Destroy old map marker
                                if (mMap != null)
                                    mMap.clear();

                                JSONObject jsonObject = new JSONObject(decripted);
                                String errorDescription = jsonObject.getString("errorDescription");
                                // Success is again the literal "null" in errorDescription.
                                if (errorDescription.equalsIgnoreCase("null")) {

                                    mapPin.setVisibility(View.VISIBLE);
                                    lastTotalMarker = lastTotalMarker + currentTotalMarker;

                                    // Sets a 50-pixel top padding in place of the larger one the
                                    // location paths set.
                                    mMap.setPadding(0, 50, 0, 0);

                                    try {
                                        JSONArray jSONArray = jsonObject.getJSONArray(AppConstant.JN_ALLMETROSTOPS);
                                        for (int i = 0; i < jSONArray.length(); i++) {
                                            // A new list for each station, holding one row per
                                            // metro line that serves it; every row repeats the
                                            // station's id, name, position, distance and travel
                                            // time.
                                            metroStationList = new ArrayList<MetroStationDetails>();
                                            JSONObject station = jSONArray.getJSONObject(i);
                                            String stationId = station.getString("ID");
                                            String stationName = station.getString("Name");
                                            String stationLat = station.getString("latitude");
                                            String stationLon = station.getString("longitude");

                                            // The first entry becomes the metro origin.
                                            // isAutoSuggestion is cleared first, so the setText
                                            // below fetches no suggestions.
                                            if (i == 0) {
                                                isAutoSuggestion = false;
                                                metroOriginName = stationName;
                                                metroOriginId = stationId;
                                                editMetroOrigin.setText(stationName);
                                                nearestMetrolat = stationLat;
                                                nearestMetrolon = stationLon;
                                            }
                                            JSONArray lineArray = station.getJSONArray(AppConstant.JN_METROLINELIST);
                                            for (int j = 0; j < lineArray.length(); j++) {
                                                JSONObject line = lineArray.getJSONObject(j);

                                                MetroStationDetails stationDetails = new MetroStationDetails();
                                                stationDetails.setStationId(stationId);
                                                stationDetails.setStationName(stationName);
                                                stationDetails.setStationLat(stationLat);
                                                stationDetails.setStationLon(stationLon);
                                                stationDetails.setDistance(station.getString("distance"));
                                                stationDetails.setTravelTime(station.getString("travelTime"));
                                                stationDetails.setMetroColorCode(line.getString("metroColorCode"));
                                                stationDetails.setFontColorCode(line.getString("fontColorCode"));
                                                stationDetails.setMetroLineName(line.getString("lineName"));
                                                stationDetails.setMetroLineOrigin(line.getString("lineOrigin"));
                                                stationDetails.setMetroLineDestination(line.getString("lineDestination"));
                                                stationDetails.setMetroLineFirstMetroTime(line.getString("firstMetro"));
                                                stationDetails.setMetroLineLastMetroTime(line.getString("lastMetro"));

                                                metroStationList.add(stationDetails);

                                            }

                                            // Add list with value in key
                                            metroStationsByKey.put(stationId, metroStationList);
                                            // Recording the id in marker order lets
                                            // getInfoContents reach this station's rows from a
                                            // marker's index.
                                            HashKeyList.add(stationId);
                                            // Place Metro marker in map.
                                            mMap.addMarker(new MarkerOptions()
                                                    .position(new LatLng(Double.parseDouble(stationLat), Double.parseDouble(stationLon)))
                                                    .title(stationName)
                                                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.metro_statio)));
                                            // Set for every station, and each iteration also posts
                                            // its own 2000 ms reset.
                                            searchStatus = true;
                                            try {

                                                // The nearest station is the first array entry, so
                                                // the camera centres on it there. A pan-started load
                                                // skips that move and clears the flag.
                                                if (callCameraIdeal) {
                                                    // At i == 0 a pan-started load consumes the flag
                                                    // here; later stations reach neither branch, so the
                                                    // camera never moves for them.
                                                    callCameraIdeal = false;
                                                } else if (i == 0) {
                                                    // Move the camera to the nearest station and zoom in.
                                                    if (!nearestMetrolat.equals("")) {
                                                        CameraUpdate center = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().
                                                                target(new LatLng(Double.valueOf(nearestMetrolat), Double.valueOf(nearestMetrolon)))
                                                                .zoom(AppConstant.NEARESTBUSPZOOM)
                                                                .build());
                                                        mMap.moveCamera(center);
                                                    }
                                                }
                                            } catch (Exception ignored) {

                                            }
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    searchStatus = false;
                                                }
                                            }, 2000);
                                        }
                                    } catch (Exception ignored) {

                                    }

                                    // To know total markers on map.
                                    currentTotalMarker = metroStationsByKey.size();
                                } else {
                                    // An error description from the server is shown as it is.
                                    alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, errorDescription);
                                }


                            } catch (Exception e) {
                                LogManager.printLog("Error", "Error in Route response parsing");
                                if (isActive) {
                                    // Metro failures show the generic server-failed alert instead
                                    // of the bus message.
                                    alertDialogManager.showAlertServerFailed(HomeActivity.this);
                                }
                            }

                        } else {
                            if (isActive) {
                                alertDialogManager.showAlertServerFailed(HomeActivity.this);
                            }
                        }
                        nearestBusApiAlreadyCall = false;

                    }
                }
            });
            asyncRequest.execute(UrlConfiguration.BASE_URL, "");

        } catch (Exception e) {
            if (isActive) {
                alertDialogManager.showAlertServerFailed(HomeActivity.this);
                nearestBusApiAlreadyCall = false;
            }
        }
    }

    /**
     * Fetches all alerts for this device (GetAllAlerts) to set the badge. The badge shows
     * alertCount when the reply's allAlerts text differs from the stored PREF_NOTIFICATION_COUNT
     * value and the count is above zero, and is hidden otherwise: allAlerts X with a different
     * stored value and alertCount 2 shows 2, while the same X hides the badge.
     */
    private void getNotificationCount() {
        pDialog.setMessage("Loading...");
        pDialog.show();
        HashMap<String, String> postDataParams = new HashMap<>();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("imeiNo", AppUtil.getDeviceId(this));
            jsonArray.put(jsonObject);

            JSONObject paramObject = new JSONObject();
            paramObject.put(AppConstant.JN_PARAMETER, jsonArray);
            paramObject.put(AppConstant.JN_METHOD_NAME, "GetAllAlerts");
            String myEncripString = paramObject.toString();
            AppUtil appUtil = new AppUtil();
            String encriptedString = appUtil.getEncriptionNextBus(myEncripString);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedString, "UTF-8"));
            LogManager.printLog("Notification Service Request:- ", "" + myEncripString);
            AsyncRequest asyncRequest=new AsyncRequest(this, "POST", postDataParams, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String asyncResult, String caseType) {
                    String decripted = new AppUtil().getDecryptionNextBus(asyncResult);
                    LogManager.printLog("", "====== Notification Service Response======>" + decripted);
                    // Hides the shared dialog only if it is still showing, since the weather reply
                    // may already have hidden it.
                    if (pDialog.isShowing()) {
                        pDialog.hide();
                        pDialog.cancel();
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(decripted);
                        String status = jsonObj.getString("status");
                        if (status.equalsIgnoreCase("OK")) {
                            String alertCount = "";
                            String allAlerts = "";
                            int newCountAlert = 0;

                            alertCount = AppUtil.getStringValueFromPrefrence(HomeActivity.this, "PREF_NOTIFICATION_COUNT");
                            allAlerts = jsonObj.getString("allAlerts");
                            newCountAlert = jsonObj.getInt("alertCount");
                            // Equal text means the badge stays hidden, even when the count is
                            // positive.
                            if (!allAlerts.equalsIgnoreCase(alertCount)) {
                                notificationCountText.setText("" + newCountAlert);

                                if (newCountAlert > 0)
                                    notificationCountText.setVisibility(View.VISIBLE);
                                else
                                    notificationCountText.setVisibility(View.INVISIBLE);
                            } else {
                                notificationCountText.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        LogManager.printLog("Notification Exception ", "" + ex);
                    }
                }
            });
            asyncRequest.execute(UrlConfiguration.BASE_URL, "");
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Opens the bus trip planner once both bus fields hold text and differ. It returns quietly
     * when either is empty, and names that match after trimming, removing spaces and ignoring
     * case, such as "Main Road" and "mainroad", get an alert instead. Before opening, it clears
     * PREF_TOURIST_PLACES and all four planner fields.
     */
    private void isValidOriginSearch() {
        AppUtil appUtil = new AppUtil();
        if (appUtil.isNetworkAvailable(HomeActivity.this)) {
            if (editBusTripOrigin.getText().toString().trim().length() == 0 || editBusTripDestination.getText().toString().trim().length() == 0) {
                return;
            } else if (editBusTripOrigin.getText().toString().trim().replaceAll(" ", "").equalsIgnoreCase(editBusTripDestination.getText().toString().trim().replaceAll(" ", ""))) {

                alertDialogManager.showAlertDialogSingleButton(HomeActivity.this, getString(R.string.text_deafult_message_heading), getString(R.string.enter_origin_destination), getString(R.string.text_ok));
            } else {
                hideKeyboard();
                AppUtil.saveStringValueInPrefrence(myContext, "PREF_TOURIST_PLACES", "");
                Intent intent = new Intent(this, TripFragmentBaseActivity.class);
                startActivity(intent);
                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editMetroOrigin.setText("");
                editMetroDestination.setText("");

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editBusTripOrigin.setText("");
                editBusTripDestination.setText("");

            }
        } else {
            alertDialogManager.showAlertDialogSingleButton(HomeActivity.this, getString(R.string.text_deafult_message_heading), getString(R.string.text_connection_error_message), getString(R.string.text_ok));
        }
    }

    /**
     * Destination-side check: an empty origin asks for one and moves focus there, an empty
     * destination returns quietly, matching names get the same alert, and otherwise the trip
     * planner opens after the same clearing steps.
     */
    private void isValidDestinationSearch() {
        AppUtil appUtil = new AppUtil();
        if (appUtil.isNetworkAvailable(HomeActivity.this)) {
            if (editBusTripOrigin.getText().toString().trim().length() == 0) {

                alertDialogManager.showAlertDialogSingleButton(HomeActivity.this, getString(R.string.text_deafult_message_heading), getString(R.string.enter_origin), getString(R.string.text_ok));
                editBusTripOrigin.requestFocus();

            } else if (editBusTripDestination.getText().toString().trim().length() == 0) {
                return;
            } else if (editBusTripOrigin.getText().toString().trim().replaceAll(" ", "").equalsIgnoreCase(editBusTripDestination.getText().toString().trim().replaceAll(" ", ""))) {

                alertDialogManager.showAlertDialogSingleButton(HomeActivity.this, getString(R.string.text_deafult_message_heading), getString(R.string.enter_origin_destination), getString(R.string.text_ok));
            } else {
                hideKeyboard();
                AppUtil.saveStringValueInPrefrence(myContext, "PREF_TOURIST_PLACES", "");
                Intent intent = new Intent(this, TripFragmentBaseActivity.class);
                startActivity(intent);
                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editMetroOrigin.setText("");
                editMetroDestination.setText("");

                //Clear the text blocks when navigating to Bus/metro Trip Planner screen
                editBusTripOrigin.setText("");
                editBusTripDestination.setText("");
            }
        } else {
            alertDialogManager.showAlertDialogSingleButton(HomeActivity.this, getString(R.string.text_deafult_message_heading), getString(R.string.text_connection_error_message), getString(R.string.text_ok));
        }
    }

    /**
     * Exits on a second back press within 2000 ms of the first and stops the location service on
     * the way out; the first press only shows a hint.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            stopService(new Intent(this, GooglePlayServicesHelper.class));
            mAlreadyStartedService = false;
            finish();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }


    /**
     * Starts the GooglePlayServicesHelper service, whose class holds the broadcast action that the
     * receiver in onCreate filters on. It starts at most once per activity lifetime, and only when
     * Google Play services are available.
     */
    private void startService() {
        // Step 1: Check Google Play services
        if (isGooglePlayServicesAvailable()) {

            // Step 2: Start the Location Monitor Service once.
            if (!mAlreadyStartedService) {
                Intent intent = new Intent(this, GooglePlayServicesHelper.class);
                startService(intent);

                mAlreadyStartedService = true;
            }
        } else {
            Toast.makeText(this, getString(R.string.no_google_playservice_available), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the check gives SUCCESS. For an error the user can resolve it also
     * shows the system's error dialog; every failure returns false.
     */
    public boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 2404).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Turns coordinates into an address for the bus origin field through Get_Rev_Geo_Loc, using
     * AppUtil's getEncription and getDecryption pair and a different endpoint from the nearby
     * requests. On status "ok" (exact case) each location entry overwrites the field and saves the
     * origin name and the requested coordinates, so with several entries the last one wins; any
     * other status puts the address-not-found text in the field.
     */
    private void getReverseGeoCode(final String latitude, final String longitude) {
        HashMap<String, String> postDataParams = new HashMap<>();

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(AppConstant.JN_LAT, latitude);
            jsonObject.put(AppConstant.JN_LON, longitude);
            jsonArray.put(jsonObject);

            JSONObject paramObject = new JSONObject();
            paramObject.put(AppConstant.JN_PARAMETER, jsonArray);
            paramObject.put(AppConstant.JN_METHOD_NAME, "Get_Rev_Geo_Loc");
            String myEncripString = paramObject.toString();
            AppUtil appUtil = new AppUtil();
            String encriptedString = appUtil.getEncription(myEncripString);
            postDataParams.put(AppConstant.JN_REQSTR, URLEncoder.encode(encriptedString, "UTF-8"));
            LogManager.printLog("Get Reverse Geo code Request:- ", "" + myEncripString);
            AsyncRequest asyncRequest=new AsyncRequest(this, "POST", postDataParams, false, new AsyncRequestCallBack() {
                @Override
                public void asyncResponse(String asyncResult, String caseType) {
                    String decripted = new AppUtil().getDecryption(asyncResult);
                    LogManager.printLog("", "======get Reverse Geo Code  Response======>" + decripted);

                    if (isActive) {
                        try {
                            JSONObject jsonObject = new JSONObject(decripted);
                            String status = jsonObject.getString("Status");
                            // Cleared before setText, so the origin adapter treats the new text as
                            // set by code and fetches no suggestions.
                            isAutoSuggestion = false;
                            if (status.equals("ok")) {
                                JSONArray jsonArr = jsonObject.getJSONArray(AppConstant.JN_LOCATION);

                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject location = jsonArr.getJSONObject(i);
                                    String locationName = location.getString(AppConstant.JN_LOCATION);

                                    editBusTripOrigin.setText("");
                                    editBusTripOrigin.setText(locationName);

                                    // The origin coordinates are the ones that were asked about,
                                    // not any coordinates from the reply.
                                    origin_Lat = latitude;
                                    origin_Long = longitude;
                                    tripOrigin = locationName;
                                    if (!isAutoSuggestion) {
                                        // Saving origin values in preferences.
                                        AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TRIP_ORIGIN_TEXT", tripOrigin);
                                        AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TRIP_ORIGIN_LAT", origin_Lat);
                                        AppUtil.saveStringValueInPrefrence(HomeActivity.this, "PREF_TRIP_ORIGIN_LON", origin_Long);
                                    }
                                }

                            } else {
                                editBusTripOrigin.setText(getString(R.string.text_address_not_found_message));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();

                            if (isActive) {
                                // A parse failure shows the no-bus-or-stop message and empties the
                                // field.
                                alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, getString(R.string.no_bus_or_busstop_available));
                                editBusTripOrigin.setText("");
                            }

                        }
                    }
                }
            });
            asyncRequest.execute(UrlConfiguration.POOCHHO_SEC + "GetRequestString", "");

        } catch (Exception e) {
            if (isActive) {

                if (isActive) {
                    alertDialogManager.showAlertDBFailedWithMessage(HomeActivity.this, getString(R.string.no_bus_or_busstop_available));
                    editBusTripOrigin.setText("");


                }
            }
        }
    }
}
