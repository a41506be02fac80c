/*
 * Describes one metro station together with the line it sits on. It holds the station id, name,
 * coordinates and sequence, and colour codes for the line and its text. It also holds distance and
 * travel time, plus the line's name, end points, and first and last service times. All values are
 * Strings; the class only stores and returns them.
 */
package com.renvanix.onedelhi.dto;

public class MetroStationDetails
{
    /**
     * Some fields start with a capital letter. Their setters assign without this because the
     * lower-case parameter name does not shadow them.
     */
    private String StationId;

    private String StationName;

    private String StationLat;

    private String stationLon;

    /**
     * The sequence is kept as text, so sorting stations by String order would put "10" before "2";
     * parse it to a number first.
     */
    private String stationSquence;

    public String getStationSquence() {
        return stationSquence;
    }

    public void setStationSquence(String stationSquence) {
        this.stationSquence = stationSquence;
    }

    /**
     * Two separate codes, one for the line colour and one for the font drawn with it; both are
     * stored as given, with no format check.
     */
    private String metroColorCode;

    private String fontColorCode;

    private String Distance;

    private String TravelTime;

    private String metroLineName;

    private String metroLineOrigin;

    private String metroLineDestination;

    /**
     * First and last times are text in whatever format they were set with; nothing here parses or
     * validates them.
     */
    private String metroLineFirstMetroTime;

    private String metroLineLastMetroTime;

    public String getStationId() {
        return StationId;
    }

    public void setStationId(String stationId) {
        StationId = stationId;
    }

    public String getStationName() {
        return StationName;
    }

    public void setStationName(String stationName) {
        StationName = stationName;
    }

    public String getStationLat() {
        return StationLat;
    }

    public void setStationLat(String stationLat) {
        StationLat = stationLat;
    }

    public String getStationLon() {
        return stationLon;
    }

    public void setStationLon(String stationLon) {
        this.stationLon = stationLon;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getTravelTime() {
        return TravelTime;
    }

    public void setTravelTime(String travelTime) {
        TravelTime = travelTime;
    }

    public String getMetroColorCode() {
        return metroColorCode;
    }

    public void setMetroColorCode(String metroColorCode) {
        this.metroColorCode = metroColorCode;
    }

    public String getFontColorCode() {
        return fontColorCode;
    }

    public void setFontColorCode(String fontColorCode) {
        this.fontColorCode = fontColorCode;
    }

    public String getMetroLineName() {
        return metroLineName;
    }

    public void setMetroLineName(String metroLineName) {
        this.metroLineName = metroLineName;
    }

    public String getMetroLineOrigin() {
        return metroLineOrigin;
    }

    public void setMetroLineOrigin(String metroLineOrigin) {
        this.metroLineOrigin = metroLineOrigin;
    }

    public String getMetroLineDestination() {
        return metroLineDestination;
    }

    public void setMetroLineDestination(String metroLineDestination) {
        this.metroLineDestination = metroLineDestination;
    }

    public String getMetroLineFirstMetroTime() {
        return metroLineFirstMetroTime;
    }

    public void setMetroLineFirstMetroTime(String metroLineFirstMetroTime) {
        this.metroLineFirstMetroTime = metroLineFirstMetroTime;
    }

    public String getMetroLineLastMetroTime() {
        return metroLineLastMetroTime;
    }

    public void setMetroLineLastMetroTime(String metroLineLastMetroTime) {
        this.metroLineLastMetroTime = metroLineLastMetroTime;
    }

    

}
