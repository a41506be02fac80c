/*
 * A saved favourite place made of a numeric id, a display name, a location text and a
 * latitude/longitude pair, held with plain getters and setters.
 */
package com.renvanix.onedelhi.dto;

public class FavoriteData {

    /**
     * Primitive int, so an object never given an id reads 0.
     */
    private int favoriteId;
    private String favoriteName;
    private String favoriteLocation;
    /**
     * Both coordinates stay as Strings and read null until set; convert them, for example with
     * Double.parseDouble, before numeric use.
     */
    private String latitude;
    private String longitude;

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getFavoriteLocation() {
        return favoriteLocation;
    }

    public void setFavoriteLocation(String favoriteLocation) {
        this.favoriteLocation = favoriteLocation;
    }

    public String getFavoriteName() {
        return favoriteName;
    }

    public void setFavoriteName(String favoriteName) {
        this.favoriteName = favoriteName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

}
