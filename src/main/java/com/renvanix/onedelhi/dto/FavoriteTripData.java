/*
 * A saved trip from an origin to a destination, made of place names, both coordinate pairs as
 * Strings, an int trip id and an existence flag. No method checks or relates these values; each
 * accessor reads or writes exactly one field.
 */
package com.renvanix.onedelhi.dto;

public class FavoriteTripData {

    private String tripOrigin;
    private String tripDestination;
    private String tripOriginLatitude;
    private String tripOriginLongitude;
    private String tripDestinationLatitude;
    private String tripDestinationLongitude;
    /**
     * Defaults to 0 when no id has been set.
     */
    private int tripId;

    public String getTripOrigin() {
        return tripOrigin;
    }

    public void setTripOrigin(String tripOrigin) {
        this.tripOrigin = tripOrigin;
    }

    public String getTripDestination() {
        return tripDestination;
    }

    public void setTripDestination(String tripDestination) {
        this.tripDestination = tripDestination;
    }

    public String getTripOriginLatitude() {
        return tripOriginLatitude;
    }

    public void setTripOriginLatitude(String tripOriginLatitude) {
        this.tripOriginLatitude = tripOriginLatitude;
    }

    public String getTripOriginLongitude() {
        return tripOriginLongitude;
    }

    public void setTripOriginLongitude(String tripOriginLongitude) {
        this.tripOriginLongitude = tripOriginLongitude;
    }

    public String getTripDestinationLatitude() {
        return tripDestinationLatitude;
    }

    public void setTripDestinationLatitude(String tripDestinationLatitude) {
        this.tripDestinationLatitude = tripDestinationLatitude;
    }

    public String getTripDestinationLongitude() {
        return tripDestinationLongitude;
    }

    public void setTripDestinationLongitude(String tripDestinationLongitude) {
        this.tripDestinationLongitude = tripDestinationLongitude;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    /**
     * Returns the isTripExist field declared at the bottom of the class. Because it is a primitive
     * boolean, it reads false until setTripExist(true) is called.
     */
    public boolean isTripExist() {
        return isTripExist;
    }

    public void setTripExist(boolean tripExist) {
        isTripExist = tripExist;
    }

    /**
     * Declared after the accessors that use it, which Java allows because the order of field
     * declarations does not affect instance methods.
     */
    private boolean isTripExist;


}
