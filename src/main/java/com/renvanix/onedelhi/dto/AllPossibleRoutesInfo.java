/*
 * Holds one candidate route between a source and a destination bus stop, as plain get/set pairs
 * with no logic or checks. Every scalar value is stored as a String, including counts,
 * coordinates, fare, time, duration and distance, so callers must parse them before doing
 * arithmetic or comparisons. The route is split into an ordered list of SubRouteData legs and
 * paired with a list of ETAData arrival records. TripPlannerDto gathers several of these objects
 * into one result.
 */
package com.renvanix.onedelhi.dto;

import java.util.ArrayList;

public class AllPossibleRoutesInfo {

    /**
     * Kept as text like the other fields, so a value such as "2" has to be parsed to an int before
     * it can be counted or compared; nothing here checks that it matches the size of
     * subRoutesList.
     */
    private String hopCount;
    private String sourceBusStopName;
    private String destinationBusStopName;
    private String sourceLatitude;
    private String sourceLongitude;
    private String destinationLatitude;
    private String destinationLongitude;
    private String travelTime;
    private String routeId;
    private String travelFare;
    private String travelDuration;
    private String travelDistance;
    private String serviceType;

    /**
     * Legs of the route, one SubRouteData per hop. The list is null until setSubRoutesList is
     * called, so readers must check for null before iterating.
     */
    private ArrayList<SubRouteData> subRoutesList;
    /**
     * Arrival records for the route; like the leg list, it starts null.
     */
    private ArrayList<ETAData> etaDataList;

    public ArrayList<SubRouteData> getSubRoutesList() {
        return subRoutesList;
    }

    /**
     * Stores the caller's list reference itself, so later additions to that list are seen through
     * getSubRoutesList.
     */
    public void setSubRoutesList(ArrayList<SubRouteData> subRoutesList) {
        this.subRoutesList = subRoutesList;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getSourceBusStopName() {
        return sourceBusStopName;
    }

    public void setSourceBusStopName(String sourceBusStopName) {
        this.sourceBusStopName = sourceBusStopName;
    }

    public String getDestinationBusStopName() {
        return destinationBusStopName;
    }

    public void setDestinationBusStopName(String destinationBusStopName) {
        this.destinationBusStopName = destinationBusStopName;
    }

    public String getSourceLatitude() {
        return sourceLatitude;
    }

    public void setSourceLatitude(String sourceLatitude) {
        this.sourceLatitude = sourceLatitude;
    }

    public String getSourceLongitude() {
        return sourceLongitude;
    }

    public void setSourceLongitude(String sourceLongitude) {
        this.sourceLongitude = sourceLongitude;
    }

    public String getDestinationLatitude() {
        return destinationLatitude;
    }

    public void setDestinationLatitude(String destinationLatitude) {
        this.destinationLatitude = destinationLatitude;
    }

    public String getDestinationLongitude() {
        return destinationLongitude;
    }

    public void setDestinationLongitude(String destinationLongitude) {
        this.destinationLongitude = destinationLongitude;
    }

    public String getHopCount() {
        return hopCount;
    }

    public void setHopCount(String hopCount) {
        this.hopCount = hopCount;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(String travelTime) {
        this.travelTime = travelTime;
    }

    public String getTravelFare() {
        return travelFare;
    }

    public void setTravelFare(String travelFare) {
        this.travelFare = travelFare;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getTravelDistance() {
        return travelDistance;
    }

    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    public ArrayList<ETAData> getEtaDataList() {
        return etaDataList;
    }

    public void setEtaDataList(ArrayList<ETAData> etaDataList) {
        this.etaDataList = etaDataList;
    }

    public String getTravelDuration() {
        return travelDuration;
    }

    public void setTravelDuration(String travelDuration) {
        this.travelDuration = travelDuration;
    }


}
