/*
 * Holds string keys and fixed values shared across the app: preference keys, JSON field names
 * prefixed JN_ (one of which JsonParser uses), location and map settings, notification and request
 * IDs, and phone numbers. Its only members are these static fields. Many are public static but not
 * final, so any code can reassign one and every later reader in the process sees the new value
 * until the process restarts. For preference and JSON keys the string value is what counts, not
 * the constant's name: changing a value means saved data or server fields under the old string no
 * longer match.
 */
package com.renvanix.onedelhi.util;

public class AppConstant {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final String Poochho_PACKAGE = "com.dimts.delhiautojunction";

    /**
     * Not final, like many fields below; reassigning it changes the key for every later read and
     * write in the process.
     */
    public static String Perf_routeId = "Perf_routeId";

    public static String PERF_ROUTENAME = "perf_routename";

    public static String Perf_user_id = "Perf_user_id";
    public static String Perf_userName = "Perf_UserName";

    public static final String ERROR = "Error";

    public static final String LOG_TAG = "NextBus_Tag";

    public static final String VALID_EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";



    /**
     * Given to LocationRequest.setInterval, so milliseconds: 30000 is 30 s between requested
     * fixes.
     */
    public static final int LOCATION_INTERVAL = 30000;

    /**
     * Holds the strings "true" or "false" written by GooglePlayServicesHelper, so readers compare
     * strings rather than read a boolean.
     */
    public static String PREF_GPS_STATUS = "pref_gps_status";

    /**
     * Passed to setFastestInterval: 1000 ms caps delivery at one fix per second.
     */
    public static final int FASTEST_LOCATION_INTERVAL = 1000;

    /**
     * The stored key is the string "PERF_USER_EMAIL_ID", so renaming the constant keeps saved data
     * but editing the string orphans it.
     */
    public static final String PREF_USER_EMAIL_ID = "PERF_USER_EMAIL_ID";

    public static final String PREF_SAVED_USER_LOCATION = "PREF_SAVED_USER_LOCATION";

    public static final String PREF_USER_MOB = "PERF_USER_MOB";


    public static final String PREF_OTP_VERIFY = "PREF_OTP_VERIFY";

    public static final String PREF_APP_REG = "PREF_APP_REG";

    public static final String PREF_BTN_SELECTED= "PREF_BTN_SELECTED";
    public static final String BTN_METRO = "metro";
    public static final String BTN_BUS = "bus";

    public static final String PREF_DEST_STATION_ID = "PREF_DEST_STATION_ID";
    public static final String PREF_ORIGIN_STATION_ID = "PREF_ORIGIN_STATION_ID";

    public static final String PREF_DEST_STATION_NAME = "PREF_DEST_STATION_NAME";
    public static final String PREF_ORIGIN_STATION_NAME = "PREF_ORIGIN_STATION_NAME";

    public static final String PREF_NOTIFICATION_MESSAGE = "PREF_NOTIFICATION_COUNT";

    public static final String PREF_BUS_STOP_TEXT = "PREF_BUS_STOP_TEXT";

    public static final String PREF_USER_LOC_TEXT = "PREF_USER_LOC_TEXT";
    public static final String PREF_USER_LOC_LAT = "PREF_USER_LOC_LAT";
    public static final String PREF_USER_LOC_LON= "PREF_USER_LOC_LON";

    public static final String PREF_BUS_STOP_LAT = "PREF_BUS_STOP_LAT";
    public static final String PREF_BUS_STOP_LON= "PREF_BUS_STOP_LON";

    public static final String PREF_TRIP_ORIGIN_TEXT = "PREF_TRIP_ORIGIN_TEXT";
    public static final String PREF_TRIP_DEST_TEXT = "PREF_TRIP_DEST_TEXT";

    public static final String PREF_TRIP_ORIGIN_LAT = "PREF_TRIP_ORIGIN_LAT";
    public static final String PREF_TRIP_ORIGIN_LON= "PREF_TRIP_ORIGIN_LON";

    public static final String PREF_TRIP_DEST_LAT = "PREF_TRIP_DEST_LAT";
    public static final String PREF_TRIP_DEST_LON= "PREF_TRIP_DEST_LON";

    public static final String PREF_TOURIST_PLACES = "PREF_TOURIST_PLACES";


    public static final String PREF_APP_MODULE = "PERF_APP_MODULE";

    public static final String PREF_SAVED_BUS_STOP = "PREF_SAVED_BUS_STOP";

    public static final String PREF_SAVED_TRIP = "PREF_SAVED_TRIP";

    public static final String TOPIC_GLOBAL = "global";

    public static final String SHARED_PREF = "ah_firebase";

    public static final String SENDER_ID = "YOUR_FCM_SENDER_ID";


    /**
     * Filled by MyFirebaseMessagingService.onNewToken with the newest token, overwriting any older
     * one.
     */
    public static final String PREF_FCM_TOKEN = "PREF_FCM_TOKEN";


    public static String PREF_LANGUAGE= "PERF_LANGUAGE";

    public static final String PREF_SELECT_LANGUAGE = "PERF_SELECT_LANGUAGE";

    public static final String PREF_INTRODUCTION_SCREEN = "PERF_INTRODUCTION_SCREEN";

    /**
     * As a java.text.SimpleDateFormat pattern this gives a two-digit day and short month, e.g. "05
     * Mar" in an English locale, with no weekday or comma.
     */
    public static final String DATE_FORMAT_E_COMMA_DD_MMM = "dd MMM";

    /**
     * Twelve-hour clock with marker, e.g. 14:05 formats as "02:05 PM".
     */
    public static final String DATE_FORMAT_H_COLON_AM = "hh:mm a";

    public static String Perf_Select_language = "Perf_Select_language";
    public static String Perf_Gcm_message = "Perf_Gcm_message";
    public static String Perf_BackCallActivity = "Perf_BackCallActivity";

    public static int SEACHMAPZOOM = 16;
    /**
     * TIMERREPEAT and TIMERDELAY share the value 45000, so a timer built from both waits as long
     * before its first run as between runs.
     */
    public static int TIMERREPEAT = 45000;
    public static int TIMERDELAY = 45000;
    public static int INITIALZOOM = 10;
    public static int AUTOZOOM = 13;
    public static int NEARESTBUSPZOOM = 15;
    public static int ROUTEMAPZOOM = 12;
    /**
     * The only float zoom value, which allows the fractional level 10.5.
     */
    public static float TRIP_PLANNER_MAP_ZOOM = 10.5f;

    public static int connectionDataTimeOut = 30000;



    public static final String EXTRA_MESSAGE="Notification_Message";




    public static int MAX_FAVORITE_COUNT = 49;

    /**
     * Coordinates kept as decimal-degree strings, the same text form GooglePlayServicesHelper
     * saves for the current fix; callers must parse them before numeric use.
     */
    public static String defaultLongitude = "77.219063";
    public static String defaultLatitude = "28.633058";



    /**
     * MyFirebaseMessagingService uses this both as the PendingIntent request code and as the
     * notify ID, so each new notification replaces the one before.
     */
    public static final int NOTIFICATION_ID = 100055;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * Request codes 1001 to 1004 are distinct so one result handler can tell which request
     * returned; a new code must not reuse any of them.
     */
    public static final int PICK_IMAGE_REQUEST = 1004;
    public static final int REQUEST_SEND_IMAGE = 1001;
    public static final int REQUEST_TAKE_PICTURE = 1002;
    public static final int REQUEST_SEND_FILE = 1003;

    public static final int IMAGE_QTY = 100;
    /**
     * Height 400 exceeds width 240, so sizes built from this pair are portrait.
     */
    public static final int IMAGE_HIEIGHT = 400;
    public static final int IMAGE_WIDTH = 240;

    public static String PREF_SEARCHSTATUS = "pref_SearchStatus";
    public static String PREF_TRACKVEHICLETYPE = "pref_TrackVehicleType";
    public static String PREF_VEHICLENUMBER = "pref_vehicleNumber";
    public static String PREF_ORIGIN = "pref_origin";
    public static String PREF_DESTINATION="pref_destination";
    public static String PREF_TRACKVEHICLEGPSLON="pref_trackvehiclegpslon";
    public static String PREF_TRACKVEHICLEGPSLAT="pref_trackvehiclegpslat";
    public static String PREF_DEFAULT_HOME_BTN_SELECTED = "pref_default_selected";
    /**
     * Written by GooglePlayServicesHelper from String.valueOf of each fix, except when latitude
     * and longitude are both "0.0".
     */
    public static String PREF_CURRENT_LAT = "pref_current_lat";
    public static String PREF_CURRENT_LON = "pref_current_lon";

    public static String PREF_USER_SEARCH_LAT = "pref_userSearchLat";
    public static String PREF_USER_SEARCH_LON = "Perf_userSearchLon";

    public static String Perf_Last_Dialed_Vehicle_Type = "perf_last_vehicle_type";

    public static String Perf_sendReviewVehicleType = "Perf_sendReviewVehicleType";
    public static String Perf_sendReviewVehicleNumber = "Perf_sendReviewVehicleNumber";
    public static String Perf_sendReviewMsg = "Perf_sendReviewMsg";
    public static String PREF_TRACK_URL = "trackUrl";
    public static String Perf_old_login_del = "Perf_old_login_del";
    public static String Perf_bookingRequest_status = "Perf_bookingRequest_status";
    public static String Perf_multipleclick_status = "Perf_multipleclick_status";
    public static String Perf_search_suggestion = "Perf_search_suggestion";
    public static String Perf_Refresh_status = "Perf_Refresh_status";


    /**
     * Phone numbers kept as strings so leading zeros survive; TRANSPORT starts with 0, which an
     * int or long would drop.
     */
    public static String WOMEN = "1091";
    public static String CHILD = "1098";
    public static String AMBULANCE ="102";
    public static String TRANSPORT = "01142400400";
    public static String FIRE = "101";
    public static String TRAFFIC = "1095";
    public static String DELHI_POLICE = "100";
    public static String METRO = "155370";

    public static String SMS_TEXT = "Your OTP for registration in Poochho app is";

public static String Share_pref_lat = "Share_pref_lat";
public static String Share_pref_long = "Share_pref_long";

public static String Share_pref_Auto_number_popup = "Share_pref_Auto_number_popup";
public static String Share_pref_Driver_number_popup = "Share_pref_Driver_number_popup";


    /**
     * A mutable process-wide flag, not a key; it is not persisted, so each new process starts with
     * false.
     */
    public static boolean isActivityVisible = false;
    public static String Base_distance = "Base_distance";
    public static String Fare_formula = "Fare_formula";
    /**
     * Stored as the string "1", so callers must parse it before any arithmetic.
     */
    public static String Auto_radius = "1";
    public static String Extended_fare = "Extended_fare";
    public static String	BaseFare = "BaseFare";

    /////////////Key Name Parsing////////////
    public static String JN_MESSAGE = "message";
    /**
     * JsonParser.getJsonDeviceSerialNo puts the device ID under this key; since it is not final,
     * reassigning it renames the field in that request body.
     */
    public static String JN_DEVICE_ID = "deviceId";
    public static String JN_PARAMETER = "Parameter";
    public static String JN_DTCDATA = "dtcData";
    public static String JN_NEARBYBUSES = "nearByBuses";
    public static String JN_ALLNEARESTBUSSTOPS = "allNearestBusStops";
    public static String JN_ALLMETROSTOPS = "allMetroStops";
    public static String JN_ALLBUS_STOPS = "allBusStops";
    public static String JN_CURRENTLOCATION = "currentLocation";
    public static String JN_LATITUDE = "latitude";
    public static String JN_LONGITUDE = "longitude";
    public static String JN_s_LATITUDE = "sLatitude";
    public static String JN_s_LONGITUDE = "sLongitude";
    public static String JN_DLATITUDE = "dLatitude";
    public static String JN_DLONGITUDE = "dLongitude";
    public static String JN_DTCBUSSTA = "dtcBusSta";
    public static String JN_DTCBUSFREQ = "dtcBusFreq";
    public static String JN_SOURCE = "source";
    public static String JN_DESTINATION = "destination";
    public static String JN_ETA = "eta";
    public static String JN_TRAVELTIME = "travelTime";
    public static String JN_DISTANCE = "distance";
    public static String JN_REQSTR = "ReqStr";
    public static String JN_ROUTEID = "routeId";
    public static String JN_GREENBUSSTA = "greenbusSta";
    public static String JN_REDBUSSTA = "redBusSta";
    public static String JN_GREENBUSNO = "greenbusno";
    public static String JN_GREENBUSFREQ = "greenBusFreq";
    public static String JN_REDBUSFREQ = "redBusFreq";
    public static String JN_REDBUSNO = "redbusno";
    public static String JN_BUSLOCATION = "location";
    public static String JN_BUS_NO = "busNo";
    public static String JN_OCCUPANCY = "occupancy";
    public static String JN_BUS_LOCATION = "busLocation";
    public static String JN_BUS_LATITUDE = "busLatitude";
    public static String JN_BUS_LONGITUDE = "busLongitude";
    public static String JN_BUSTYPE = "busType";

    public static String JN_ALLBUSSTOPSWITHETA = "allBusStopsWithETA";
    public static String JN_ETANEARESTBS = "etaListNearestBS";
    public static String JN_BUSSTOPID = "busStopId";
    public static String JN_TEXT = "text";
    /**
     * JN_LOCATION ("Location") and JN_BUSLOCATION ("location") differ only by case, and JSON keys
     * are case-sensitive, so they name two different fields.
     */
    public static String JN_LOCATION = "Location";

    public static String JN_RTNO = "rtno";
    public static String JN_BUSNO = "busno";

    public static String JN_ROUTENAME="routeName";
    public static String JN_ALLROUTES="allRoutes";
    public static String JN_DISPLAYNAME = "displayName";
    public static String JN_USER_LAT = "userLat";
    public static String JN_USER_LON = "userLon";
    public static String JN_CLUSTERBUSSTA = "clusterBusSTA";
    public static String JN_METROLINELIST = "metroLineList";
    public static String JN_ISTERMINAL = "isTerminal";
    public static String JN_ROUTELIST = "routeList";
    /**
     * "Lat", "Lon" and "Name" are capitalized and case-sensitive, so they do not match "latitude"
     * or any lowercase spelling in a payload.
     */
    public static String JN_LAT = "Lat";
    public static String JN_LON = "Lon";
    public static String JN_NAME = "Name";
    public static String JN_ISREVERSERT = "isReverseRt";
    public static String JN_TYPEOFBUSES = "typeOfBuses";
    public static String JN_VEHICLENO = "vehicleNo";
    public static String JN_DEPART_TIME = "departTime";
    public static String JN_ALLVEHICLELIST = "vehicleList";
    public static String JN_ID = "ID";
    public static String JN_ISNEAREST = "IsNearest";
    public static String JN_STATIONID = "stationId";
    public static String JN_METHOD_NAME = "MethodName";
    public static String JN_ERRORDESCRIPTION = "errorDescription";
    public static String JN_DESCRIPTION = "description";
    public static String JN_TRIPS = "Trips";
    /**
     * JN_M_ORIGIN and JN_ORIGIN both hold "origin", as JN_M_DESTINATION and JN_DESTINATION both
     * hold "destination"; either constant of a pair reads the same field, and changing only one
     * splits them.
     */
    public static String JN_M_ORIGIN = "origin";
    public static String JN_M_DESTINATION = "destination";
    public static String JN_PREDICTIONS = "predictions";
    public static String JN_STATUS = "status";
    public static String JN_DESTINATION_STOPNAME = "destinationStopName";
    public static String JN_ORIGIN_STOPNAME = "originStopName";
    public static String JN_ORIGIN = "origin";

    public static String JN_PASSENGERS = "passengers";
    public static String JN_VIASTOPPAGES = "viaStoppages";
}
