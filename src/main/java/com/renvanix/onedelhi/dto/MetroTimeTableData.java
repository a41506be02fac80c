/*
 * Mutable bean for the first and last train times of one metro line direction, plus the colours
 * used to show it.
 */
package com.renvanix.onedelhi.dto;

/**
 * First and last train of one metro line direction.
 */
public class MetroTimeTableData {
    private String stationName;
    /**
     * Both times are kept as text exactly as set, with no parsing and no check that start comes
     * before end.
     */
    private String startTime;
    private String endTime;
    /**
     * Line and text colours are strings stored as given.
     */
    private String metroLineColor;
    private String textColor;

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getMetroLineColor() {
        return metroLineColor;
    }

    public void setMetroLineColor(String metroLineColor) {
        this.metroLineColor = metroLineColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }
}
