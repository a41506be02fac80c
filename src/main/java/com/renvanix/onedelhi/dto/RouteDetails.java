/*
 * Mutable bean that carries one entry from several kinds of lists: either a bus stop with its
 * position and travel data, or a bus with its number, location and occupancy. Every value is a
 * string and starts as null, so readers must treat unset fields as absent. Several fields have a
 * setter but no getter, so values put there cannot be read back through this class.
 */
package com.renvanix.onedelhi.dto;

/**
 * One entry of a nearby-stops, route or nearby-buses answer: a bus stop, or a bus when vehicleNo is set.
 */
public class RouteDetails {
    /**
     * Stop fields are the id, name and coordinates. Latitude and longitude are text, so callers
     * must parse them before doing any distance maths.
     */
    private String busStopId;
    private String busStopName;
    private String latitude;
    private String longitude;
    /**
     * Write-only: set through setDistance but never returned.
     */
    private String distance;
    private String travelTime;
    /**
     * isTerminal and isNearest are flags held as text rather than booleans.
     */
    private String isTerminal;
    /**
     * Bus fields, filled when the entry describes a vehicle. busOrigin has a setter but no getter.
     */
    private String vehicleNo;
    private String currentLocation;
    private String busOrigin;
    private String busDestination;
    private String occupancy;
    private String routeId;
    private String displayName;
    private String busType;
    /**
     * routeList has a setter but no getter.
     */
    private String routeList;
    private String isNearest;
    /**
     * Red and green bus frequency and schedule values come in pairs. Only the green pair and
     * typeOfBuses can be read back; the red pair is write-only.
     */
    private String redBusFreq;
    private String greenBusFreq;
    private String redBusSta;
    private String greenBusSta;
    private String typeOfBuses;
    /**
     * dtcData is read and written as an opaque string, and this class does not parse it.
     */
    private String dtcData;
    /**
     * clusterBusSTA is write-only, like the red-bus fields.
     */
    private String clusterBusSTA;
    /**
     * The arrival estimate is kept as text, as received.
     */
    private String eta;

    public String getBusStopId() {
        return busStopId;
    }

    public void setBusStopId(String busStopId) {
        this.busStopId = busStopId;
    }

    public String getBusStopName() {
        return busStopName;
    }

    public void setBusStopName(String busStopName) {
        this.busStopName = busStopName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public void setIsTerminal(String isTerminal) {
        this.isTerminal = isTerminal;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(String currentLocation) {
        this.currentLocation = currentLocation;
    }

    public void setBusOrigin(String busOrigin) {
        this.busOrigin = busOrigin;
    }

    public String getBusDestination() {
        return busDestination;
    }

    public void setBusDestination(String busDestination) {
        this.busDestination = busDestination;
    }

    public String getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(String occupancy) {
        this.occupancy = occupancy;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBusType() {
        return busType;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setRouteList(String routeList) {
        this.routeList = routeList;
    }

    public String getIsNearest() {
        return isNearest;
    }

    public void setIsNearest(String isNearest) {
        this.isNearest = isNearest;
    }

    public void setRedBusFreq(String redBusFreq) {
        this.redBusFreq = redBusFreq;
    }

    public String getGreenBusFreq() {
        return greenBusFreq;
    }

    public void setGreenBusFreq(String greenBusFreq) {
        this.greenBusFreq = greenBusFreq;
    }

    public void setRedBusSta(String redBusSta) {
        this.redBusSta = redBusSta;
    }

    public String getGreenBusSta() {
        return greenBusSta;
    }

    public void setGreenBusSta(String greenBusSta) {
        this.greenBusSta = greenBusSta;
    }

    public String getTypeOfBuses() {
        return typeOfBuses;
    }

    public void setTypeOfBuses(String typeOfBuses) {
        this.typeOfBuses = typeOfBuses;
    }

    public String getDtcData() {
        return dtcData;
    }

    public void setDtcData(String dtcData) {
        this.dtcData = dtcData;
    }

    public void setClusterBusSTA(String clusterBusSTA) {
        this.clusterBusSTA = clusterBusSTA;
    }

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }
}
