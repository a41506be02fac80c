/*
 * Wraps the result of a trip search as a list of AllPossibleRoutesInfo, one per candidate route.
 * The list is null until set.
 */
package com.renvanix.onedelhi.dto;

import java.util.ArrayList;

public class TripPlannerDto {

    private ArrayList<AllPossibleRoutesInfo> routeList;

    public ArrayList<AllPossibleRoutesInfo> getRouteList() {
        return routeList;
    }

    public void setRouteList(ArrayList<AllPossibleRoutesInfo> routeList) {
        this.routeList = routeList;
    }
}
