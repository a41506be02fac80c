// Stand-in for Google Maps: a marker on a GoogleMap stand-in, with its info window state.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    private final GoogleMap map;
    private final String id;
    /**
     * These stay as created here; the real Marker changes them through setPosition, setTitle,
     * setSnippet and setIcon.
     */
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private boolean infoWindowShown;
    private View infoWindowView;

    /** Made by GoogleMap.addMarker; ids are "m0", "m1", ... per map, as the real ones. */
    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Asks the map's InfoWindowAdapter (if any) for the window; see GoogleMap.showInfoWindow. */
    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** For tests: the view the app's InfoWindowAdapter returned for the window now shown (null for the default window). */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** Used by GoogleMap when it opens or closes this marker's info window. */
    public void setInfoWindowState(boolean shown, View view) {
        infoWindowShown = shown;
        infoWindowView = view;
    }

    public void remove() {
        map.removeMarker(this);
    }

    @Override
    public String toString() {
        return "Marker{" + id + " " + position + " title=" + title + " snippet=" + snippet + " icon=" + icon + "}";
    }
}
