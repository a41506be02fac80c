/*
 * Immutable record of one stop on a route screen, fixed by its ten-argument constructor and read
 * back through getters.
 */
package com.renvanix.onedelhi.dto;

/**
 * One stop of a route with its arrival text, as the route screen lists it.
 */
public class RouteStopDetails {
    private String busStopName;
    private String etaSta;
    /**
     * distance, busStopLat and busStopLon are stored but have no getter, so they cannot be read
     * back.
     */
    private String distance;
    private String busStopLat;
    private String busStopLon;
    private String busStopId;
    private String userLat;
    private String userLon;
    private String busType;
    /**
     * isNearest is a flag held as text.
     */
    private String isNearest;

    /**
     * All ten arguments are strings taken by position, so a swapped pair such as busStopLat and
     * busStopLon would compile and go unnoticed.
     */
    public RouteStopDetails(String busStopName, String etaSta, String distance, String busStopLat, String busStopLon, String busStopId, String userLat, String userLon, String busType, String isNearest) {
        this.busStopName = busStopName;
        this.etaSta = etaSta;
        this.distance = distance;
        this.busStopLat = busStopLat;
        this.busStopLon = busStopLon;
        this.busStopId = busStopId;
        this.userLat = userLat;
        this.userLon = userLon;
        this.busType = busType;
        this.isNearest = isNearest;
    }

    public String getBusStopName() {
        return busStopName;
    }

    public String getEtaSta() {
        return etaSta;
    }

    public String getBusStopId() {
        return busStopId;
    }

    public String getUserLat() {
        return userLat;
    }

    public String getUserLon() {
        return userLon;
    }

    public String getBusType() {
        return busType;
    }

    public String getIsNearest() {
        return isNearest;
    }
}
