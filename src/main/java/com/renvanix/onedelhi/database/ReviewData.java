/*
 * Mutable holder for one review row, filled field by field through setters; it has no getters.
 */
package com.renvanix.onedelhi.database;

/**
 * One row of the review table.
 */
public class ReviewData {
    /**
     * All row values are held as strings, including the review id and date-time, so no parsing or
     * format check happens here.
     */
    private String message;
    private String vehicleNo;
    private String vehicleType;
    private String dateTime;
    private String reviewId;
    private String reviewStatus;
    private boolean success;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
