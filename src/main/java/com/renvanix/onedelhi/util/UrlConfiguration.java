package com.renvanix.onedelhi.util;

/**
 * Addresses of the app's backend. They point at the stand-in server (stubs/server) on this machine.
 */
public class UrlConfiguration {

    /**
     * Every address below is built from this host, so the whole backend moves by changing this one
     * value.
     */
    private static final String HOST = "http://127.0.0.1:8089";

    // NextBus API: encrypted form field ReqStr, dispatched on MethodName
    public static final String BASE_URL = HOST + "/nextbus";
    // Reverse geocoding API; "GetRequestString" is appended
    public static final String POOCHHO_SEC = HOST + "/sec/";
    // Plain JSON API ("/API/NextBusApi") and pages ("/metro/networkmap.html", ...)
    public static final String BASE_URL_TOURISTPLACE_WEATHER = HOST;
    public static final String BASE_URL_TOURISTPLACE_WEATHER_POOCHHO = HOST;
}
