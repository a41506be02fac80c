/*
 * Carries arrival and service details for a bus on a route. These are a single eta text, the bus
 * number, passenger and occupancy text, and separate number, status and frequency values for
 * groups prefixed dtc, red, green and cluster. The class only stores and returns values. Every one
 * is a String except the live flag.
 */
package com.renvanix.onedelhi.dto;

public class ETAData {
    /**
     * Starts as the empty string rather than null, so getEta returns "" when no ETA was ever set;
     * every other String field left unset reads as null.
     */
    private String eta = "";
    private String busNo;
    private String routeId;
    private String passengers;
    private String occupancy;
    private String dtcBusFreq;
    private String dtcBusSta;
    private String busDestination;
    private String busCurrentLocation;

    private String routeName;
    private String redBusNo;
    private String greenBusNo;

    /**
     * Primitive, so it reads false until setLive(true) is called. The isLive/setLive pair follows
     * the JavaBeans boolean naming pattern.
     */
    private boolean isLive;

    private String greenBusSta;
    private String redBusSta;

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    /**
     * Frequencies are kept as text like the status values, so parse them before comparing or
     * sorting.
     */
    private String redBusFreq;
    private String greenBusFreq;

    private String typeOfBuses;

    private String dtcData;

    /**
     * Held as a String rather than a boolean, so callers compare its text; a never-set value is
     * null.
     */
    private String isTerminal;

    private String clusterBusSTA;

    public String getEta() {
        return eta;
    }

    public void setEta(String eta) {
        this.eta = eta;
    }

    public String getRedBusSta() {
        return redBusSta;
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

    public String getOccupancy() {
        return occupancy;
    }

    public void setOccupancy(String occupancy) {
        this.occupancy = occupancy;
    }

    public String getDtcBusSta() {
        return dtcBusSta;
    }

    public void setDtcBusSta(String dtcBusSta) {
        this.dtcBusSta = dtcBusSta;
    }

    public String getBusCurrentLocation() {
        return busCurrentLocation;
    }

    public void setBusCurrentLocation(String busCurrentLocation) {
        this.busCurrentLocation = busCurrentLocation;
    }

    public String getBusDestination() {
        return busDestination;
    }

    public void setBusDestination(String busDestination) {
        this.busDestination = busDestination;
    }

    public String getBusNo() {
        return busNo;
    }

    public void setBusNo(String busNo) {
        this.busNo = busNo;
    }

    public String getRedBusNo() {
        return redBusNo;
    }

    public void setRedBusNo(String redBusNo) {
        this.redBusNo = redBusNo;
    }

    public String getGreenBusNo() {
        return greenBusNo;
    }

    public void setGreenBusNo(String greenBusNo) {
        this.greenBusNo = greenBusNo;
    }

    public String getPassengers() {
        return passengers;
    }

    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }

    public boolean isLive() {
        return isLive;
    }

    /**
     * Writes the field isLive; the parameter has a different name, so the assignment needs no this
     * qualifier.
     */
    public void setLive(boolean live) {
        isLive = live;
    }

    public String getRedBusFreq() {
        return redBusFreq;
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

    public String getDtcData() {
        return dtcData;
    }

    public void setDtcData(String dtcData) {
        this.dtcData = dtcData;
    }

    public String getDtcBusFreq() {
        return dtcBusFreq;
    }

    public void setDtcBusFreq(String dtcBusFreq) {
        this.dtcBusFreq = dtcBusFreq;
    }

    public String getIsTerminal() {
        return isTerminal;
    }

    public void setIsTerminal(String isTerminal) {
        this.isTerminal = isTerminal;
    }

    public String getClusterBusSTA() {
        return clusterBusSTA;
    }

    public void setClusterBusSTA(String clusterBusSTA) {
        this.clusterBusSTA = clusterBusSTA;
    }
}
