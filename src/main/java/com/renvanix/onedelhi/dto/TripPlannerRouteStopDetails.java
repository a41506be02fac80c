/*
 * Describes one stop along a planned route, including the stop name, arrival text, distance, stop
 * and user coordinates, bus type, nearest marker, ids, route names and colour. It can be passed
 * between Android components as a Parcelable. writeToParcel writes ten String fields in a fixed
 * order, and the Parcel constructor reads them back in the same order. CREATOR is the hook Android
 * uses to rebuild instances from a Parcel.
 */
package com.renvanix.onedelhi.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class TripPlannerRouteStopDetails implements Parcelable {

    /**
     * These String fields start as "" rather than null, so their getters return "" for values
     * never set. routeChange, routeName and routeDisplayName have no initializer and read null.
     */
    private String busStopName = "";
    private String etaSta = "";
    private String distance = "";
    private String busStopLat = "";
    private String busStopLon = "";
    private String busStopId = "";
    private String userLat = "";
    private String userLon = "";
    private String busType = "";
    /**
     * Kept as a String, not a boolean, so callers compare its text.
     */
    private String isNearest = "";
    private String routeStopId = "";

    private String routeChange;

    public int getRouteColorId() {
        return routeColorId;
    }

    public void setRouteColorId(int routeColorId) {
        this.routeColorId = routeColorId;
    }

    /**
     * Primitive int, so it reads 0 until set.
     */
    private int routeColorId;

    public String getRouteStopId() {
        return routeStopId;
    }

    public void setRouteStopId(String routeStopId) {
        this.routeStopId = routeStopId;
    }

    /**
     * Reads strings in exactly the order writeToParcel wrote them: name, etaSta, distance, stop
     * lat, stop lon, stop id, user lat, user lon, bus type, isNearest. A Parcel carries no field
     * names, so reordering either side without the other shifts every value into the wrong field.
     * Only these ten fields are restored; all others keep their declared initial values.
     */
    public TripPlannerRouteStopDetails(Parcel in) {
        busStopName = in.readString();
        etaSta = in.readString();
        distance = in.readString();
        busStopLat = in.readString();
        busStopLon = in.readString();
        busStopId = in.readString();
        userLat = in.readString();
        userLon = in.readString();
        busType = in.readString();
        isNearest = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling. createFromParcel delegates
     * to the Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<TripPlannerRouteStopDetails> CREATOR = new Creator<TripPlannerRouteStopDetails>() {
        @Override
        public TripPlannerRouteStopDetails createFromParcel(Parcel in) {
            return new TripPlannerRouteStopDetails(in);
        }

        @Override
        public TripPlannerRouteStopDetails[] newArray(int size) {
            return new TripPlannerRouteStopDetails[size];
        }
    };

    public boolean isDtcBus() {
        return dtcBus;
    }

    public void setDtcBus(boolean dtcBus) {
        this.dtcBus = dtcBus;
    }

    /**
     * Primitive flag that reads false unless setDtcBus(true) is called.
     */
    private boolean dtcBus;

    /**
     * No-argument constructor for building an instance field by field through the setters.
     */
    public TripPlannerRouteStopDetails() {

    }

    public static Creator<TripPlannerRouteStopDetails> getCREATOR() {
        return CREATOR;
    }

    public void setBusStopName(String busStopName) {
        this.busStopName = busStopName;
    }

    public void setEtaSta(String etaSta) {
        this.etaSta = etaSta;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setUserLat(String userLat) {
        this.userLat = userLat;
    }

    public void setUserLon(String userLon) {
        this.userLon = userLon;
    }

    public void setBusType(String busType) {
        this.busType = busType;
    }

    public void setIsNearest(String isNearest) {
        this.isNearest = isNearest;
    }

    public String getBusStopName() {
        return busStopName;
    }

    public void setBusStopLat(String busStopLat) {
        this.busStopLat = busStopLat;
    }

    public void setBusStopLon(String busStopLon) {
        this.busStopLon = busStopLon;
    }

    public void setBusStopId(String busStopId) {
        this.busStopId = busStopId;
    }


    public String getEtaSta() {
        return etaSta;
    }

    public String getDistance() {
        return distance;
    }

    public String getBusStopLat() {
        return busStopLat;
    }

    public String getBusStopLon() {
        return busStopLon;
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

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(busStopName);
        dest.writeString(etaSta);
        dest.writeString(distance);
        dest.writeString(busStopLat);
        dest.writeString(busStopLon);
        dest.writeString(busStopId);
        dest.writeString(userLat);
        dest.writeString(userLon);
        dest.writeString(busType);
        dest.writeString(isNearest);
    }

    public String getRouteChange() {
        return routeChange;
    }

    public void setRouteChange(String routeChange) {
        this.routeChange = routeChange;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    private String routeName;

    public String getRouteDisplayName() {
        return routeDisplayName;
    }

    public void setRouteDisplayName(String routeDisplayName) {
        this.routeDisplayName = routeDisplayName;
    }

    private String routeDisplayName;

}
