/*
 * Immutable record of one station on a metro trip, set through its constructor.
 */
package com.renvanix.onedelhi.dto;

/**
 * One station of a metro trip, numbered along the trip, with its line's colours.
 */
public class MetroLineDetails {
    private String metroStationName;
    /**
     * fontColorCode and metroLine are stored but have no getter.
     */
    private String metroColorCode;
    private String fontColorCode;
    /**
     * The sequence number is text, so sorting it as a string would put "10" before "2".
     */
    private String metroStationSeqNo;
    private String metroLine;

    public MetroLineDetails(String metroStationName, String metroColorCode, String fontColorCode, String metroStationSeqNo, String metroLine) {
        this.metroStationName = metroStationName;
        this.metroColorCode = metroColorCode;
        this.fontColorCode = fontColorCode;
        this.metroStationSeqNo = metroStationSeqNo;
        this.metroLine = metroLine;
    }

    public String getMetroStationName() {
        return metroStationName;
    }

    public String getMetroColorCode() {
        return metroColorCode;
    }

    public String getMetroStationSeqNo() {
        return metroStationSeqNo;
    }
}
