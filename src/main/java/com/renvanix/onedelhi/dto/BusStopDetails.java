/*
 * Immutable record of one bus arriving at a stop. All ten values are fixed by the constructor and
 * read back through getters, with no setters.
 */
package com.renvanix.onedelhi.dto;

/**
 * One bus arriving at a bus stop, as the bus stop screen lists it.
 */
public class BusStopDetails {
    private String busStopName;
    private String travelTime;
    private String routeId;
    private String routeName;
    private String busType;
    private String eta;
    private String occupancy;
    private String destination;
    /**
     * The user's position is carried with each row as text, stored as given rather than parsed.
     */
    private String userLat;
    private String userLon;

    /**
     * Arguments are all strings taken by position, so callers must keep the order. Swapping eta
     * and occupancy, for example, would compile and silently mislabel the row.
     */
    public BusStopDetails(String busStopName, String travelTime, String routeId, String routeName, String busType, String eta, String occupancy, String destination, String userLat, String userLon) {
        this.busStopName = busStopName;
        this.travelTime = travelTime;
        this.routeId = routeId;
        this.routeName = routeName;
        this.busType = busType;
        this.eta = eta;
        this.occupancy = occupancy;
        this.destination = destination;
        this.userLat = userLat;
        this.userLon = userLon;
    }

    public String getBusStopName() {
        return busStopName;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public String getBusType() {
        return busType;
    }

    public String getEta() {
        return eta;
    }

    public String getOccupancy() {
        return occupancy;
    }

    public String getDestination() {
        return destination;
    }

    public String getUserLat() {
        return userLat;
    }

    public String getUserLon() {
        return userLon;
    }
}
