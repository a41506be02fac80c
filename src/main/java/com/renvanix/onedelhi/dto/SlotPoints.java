/*
 * Holds one segment of a path as an ordered list of Coordinates. The list is null until set, and
 * the setter keeps the caller's reference rather than a copy.
 */
package com.renvanix.onedelhi.dto;

import java.util.ArrayList;

public class SlotPoints {
    private ArrayList<Coordinates> routePointCoordinates;

    public ArrayList<Coordinates> getRoutePointCoordinates() {
        return routePointCoordinates;
    }

    public void setRoutePointCoordinates(ArrayList<Coordinates> routePointCoordinates) {
        this.routePointCoordinates = routePointCoordinates;
    }
}
