/*
 * One leg of a planned route. It records the route ridden and its display name, the source and
 * destination of the hop, and a named point with coordinates. It also records whether the leg is
 * walked, with walk times to and from the bus stop. AllPossibleRoutesInfo holds these in order in
 * its sub-route list. The class only stores values.
 */
package com.renvanix.onedelhi.dto;

public class SubRouteData {

    /**
     * The route value and its display text are kept separately, so the text shown can differ from
     * the stored route value.
     */
    private String viaRoute;
    private String viaRouteDisplayName;
    private String hopSource;
    private String hopDestination;
    private String hopLatitude;
    private String hopLongitude;
    private String hopName;

    /**
     * Primitive flag that reads false until setWalk(true) is called.
     */
    private boolean isWalk;
    /**
     * Walk times are kept as text and read null for a leg where none was set.
     */
    private String userToBusStopWalkTime;
    private String busStopToDestWalkTime;

    public String getHopName() {
        return hopName;
    }

    public void setHopName(String hopName) {
        this.hopName = hopName;
    }

    public String getHopLatitude() {
        return hopLatitude;
    }

    public void setHopLatitude(String hopLatitude) {
        this.hopLatitude = hopLatitude;
    }

    public String getHopLongitude() {
        return hopLongitude;
    }

    public void setHopLongitude(String hopLongitude) {
        this.hopLongitude = hopLongitude;
    }

    public String getViaRoute() {
        return viaRoute;
    }

    public void setViaRoute(String viaRoute) {
        this.viaRoute = viaRoute;
    }


    /**
     * The isWalk/setWalk pair follows the JavaBeans boolean pattern, which maps to a property
     * named walk.
     */
    public boolean isWalk() {
        return isWalk;
    }

    public void setWalk(boolean walk) {
        isWalk = walk;
    }

    public String getUserToBusStopWalkTime() {
        return userToBusStopWalkTime;
    }

    public void setUserToBusStopWalkTime(String userToBusStopWalkTime) {
        this.userToBusStopWalkTime = userToBusStopWalkTime;
    }

    public String getBusStopToDestWalkTime() {
        return busStopToDestWalkTime;
    }

    public void setBusStopToDestWalkTime(String busStopToDestWalkTime) {
        this.busStopToDestWalkTime = busStopToDestWalkTime;
    }

    public String getHopSource() {
        return hopSource;
    }

    public void setHopSource(String hopSource) {
        this.hopSource = hopSource;
    }

    public String getHopDestination() {
        return hopDestination;
    }

    public void setHopDestination(String hopDestination) {
        this.hopDestination = hopDestination;
    }

    public String getViaRouteDisplayName() {
        return viaRouteDisplayName;
    }

    public void setViaRouteDisplayName(String viaRouteDisplayName) {
        this.viaRouteDisplayName = viaRouteDisplayName;
    }

}
