/*
 * Gson target for a JSON object that reports a temperature, weather condition, location, status,
 * message and received time, plus a nested Ticker. Each field's @SerializedName gives the exact
 * JSON key, so renaming a Java field does not change what is read or written. All values are
 * Strings except ticker.
 */
package com.renvanix.onedelhi.dto;

import com.google.gson.annotations.SerializedName;

public class Temperature {
    /**
     * The key keeps its capital R. Gson matches keys case-sensitively, so a JSON key spelled
     * "receivedAt" would leave this field null.
     */
    @SerializedName("ReceivedAt")
    private String ReceivedAt;
    @SerializedName("location")
    private String location;
    @SerializedName("message")
    private String message;
    @SerializedName("wetherCondition")
    private String wetherCondition;
    /**
     * Parsed as a nested Ticker object; a missing key leaves it null.
     */
    @SerializedName("ticker")
    private Ticker ticker;
    @SerializedName("temperature")
    private String temperature;
    @SerializedName("status")
    private String status;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getWetherCondition() {
        return wetherCondition;
    }

    public void setWetherCondition(String wetherCondition) {
        this.wetherCondition = wetherCondition;
    }

    public Ticker getTicker() {
        return ticker;
    }

    public void setTicker(Ticker ticker) {
        this.ticker = ticker;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getReceivedAt() {
        return ReceivedAt;
    }

    public void setReceivedAt(String ReceivedAt) {
        this.ReceivedAt = ReceivedAt;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    @Override
    public String toString() {
        // Builds a debug string. The ticker is rendered through Ticker.toString, or as "null" when
        // absent.
        return "ClassPojo [message = " + message + ", wetherCondition = " + wetherCondition + ", ticker = " + ticker + ", location = " + location + ", status = " + status + ", ReceivedAt = " + ReceivedAt + ", temperature = " + temperature + "]";
    }


}
