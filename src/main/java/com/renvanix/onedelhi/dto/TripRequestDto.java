/*
 * Mutable bean for one accepted trip request, filled through setters and read through getters.
 */
package com.renvanix.onedelhi.dto;

/**
 * A driver's accepted trip request.
 */
public class TripRequestDto {
    /**
     * bookingId is write-only: it has a setter but no getter.
     */
    private String bookingId;
    private String phoneNo;
    /**
     * The phone number, vehicle number, source and destination are plain strings with no format
     * check.
     */
    private String vehicleNo;
    private String source;
    private String destination;
    /**
     * acceptTime is kept as text exactly as set; no time parsing happens here.
     */
    private String acceptTime;

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getAcceptTime() {
        return acceptTime;
    }

    public void setAcceptTime(String acceptTime) {
        this.acceptTime = acceptTime;
    }
}
