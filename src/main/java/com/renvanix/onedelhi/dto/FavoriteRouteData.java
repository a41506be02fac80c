/*
 * Mutable bean for a saved favourite route, set and read field by field through plain getters and
 * setters.
 */
package com.renvanix.onedelhi.dto;

/**
 * Saved favourite route.
 */
public class FavoriteRouteData {
    /**
     * Numeric key of the saved entry and the only non-string field; it stays 0 until setFavoriteId
     * is called.
     */
    private int favoriteId;
    /**
     * The route id is kept as text, separate from the numeric favoriteId.
     */
    private String routeId;
    private String routeName;
    private String routeOrigin;
    private String routeDestination;

    public int getFavoriteId() {
        return favoriteId;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public String getRouteId() {
        return routeId;
    }

    public void setRouteId(String routeId) {
        this.routeId = routeId;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteOrigin() {
        return routeOrigin;
    }

    public void setRouteOrigin(String routeOrigin) {
        this.routeOrigin = routeOrigin;
    }

    public String getRouteDestination() {
        return routeDestination;
    }

    public void setRouteDestination(String routeDestination) {
        this.routeDestination = routeDestination;
    }
}
