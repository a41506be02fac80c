/*
 * Mutable bean for one tourist place: its name, id, page and image addresses, and coordinates, all
 * stored as strings.
 */
package com.renvanix.onedelhi.dto;

/**
 * A tourist place with its page and picture.
 */
public class TouristPlace {
    private String placeName;
    private String id;
    /**
     * Both addresses are stored as given, with no check that they are well-formed URLs.
     */
    private String htmlUrl;
    private String imageUrl;
    /**
     * Coordinates are text, so callers must parse them before use; an unset value stays null.
     */
    private String lat;
    private String lon;

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
