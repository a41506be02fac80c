// Stand-in for Google Maps: a map without a renderer that keeps what the app draws and calls the app's listeners.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Camera changes made by the app (moveCamera, animateCamera) take effect at once; as on a real map,
 * OnCameraMoveListener and then OnCameraIdleListener are called afterwards (posted to the main looper,
 * once for all the changes made before it runs). Test helpers: getMarkers, getPolylines, getPadding,
 * getMapStyle, clickMarker, clickInfoWindow, dragTo.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /**
     * Calls are not checked to be on the main thread; the real map throws off it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int nextMarkerId;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f);
    private final int[] padding = new int[4];
    private MapStyleOptions mapStyle;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private Marker infoWindowMarker;
    private boolean cameraEventsPosted;

    private final Runnable cameraEvents = new Runnable() {
        @Override
        public void run() {
            cameraEventsPosted = false;
            cameraMovedAndIdle();
        }
    };

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes all markers and polylines; marker ids keep counting, as on a real map. */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            removeMarker(marker);
        }
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        // Zoom is not clamped here; the real map keeps it within its minimum and maximum zoom.
        cameraPosition = update.applyTo(cameraPosition);
        if (!cameraEventsPosted) {
            cameraEventsPosted = true;
            handler.post(cameraEvents);
        }
    }

    /** No animation here: the camera ends where the animation would. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    /** Returns false, leaving the style as it was, when the style is not a JSON array. */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        mapStyle = style;
        return true;
    }

    public boolean setIndoorEnabled(boolean enabled) {
        return true;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    /**
     * Used by Marker.showInfoWindow: closes any other window and asks the InfoWindowAdapter for this
     * one (getInfoWindow, then getInfoContents). With no view from it, the default window needs a title.
     */
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            hideInfoWindow(infoWindowMarker);
        }
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null && marker.getTitle() == null) {
            return;
        }
        marker.setInfoWindowState(true, view);
        infoWindowMarker = marker;
    }

    /** Used by Marker.hideInfoWindow. */
    public void hideInfoWindow(Marker marker) {
        marker.setInfoWindowState(false, null);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
    }

    /** Used by Marker.remove. */
    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
    }

    // ---- For tests: what the app drew, and the user's taps and drags. ----

    /** The markers now on the map, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    /** {left, top, right, bottom} */
    public int[] getPadding() {
        return padding.clone();
    }

    public MapStyleOptions getMapStyle() {
        return mapStyle;
    }

    /**
     * The user taps a marker: the app's OnMarkerClickListener runs; if there is none or it returns
     * false, the map does its default (opens the info window and centres the camera on the marker).
     */
    public void clickMarker(Marker marker) {
        checkOnMap(marker);
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
        moveCamera(new CameraUpdate(marker.getPosition(), null));
    }

    /** The user taps the marker's open info window: the app's OnInfoWindowClickListener runs. */
    public void clickInfoWindow(Marker marker) {
        checkOnMap(marker);
        if (!marker.isInfoWindowShown()) {
            throw new IllegalStateException("The info window of " + marker.getId() + " is not shown");
        }
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /**
     * The user drags the map so that its centre is at the target (zoom unchanged): the camera moves,
     * then OnCameraMoveListener and OnCameraIdleListener run at once.
     */
    public void dragTo(LatLng target) {
        handler.removeCallbacks(cameraEvents);
        cameraEventsPosted = false;
        cameraPosition = new CameraPosition(target, cameraPosition.zoom);
        cameraMovedAndIdle();
    }

    private void cameraMovedAndIdle() {
        if (onCameraMoveListener != null) {
            onCameraMoveListener.onCameraMove();
        }
        if (onCameraIdleListener != null) {
            onCameraIdleListener.onCameraIdle();
        }
    }

    private void checkOnMap(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException(marker.getId() + " is not on the map");
        }
    }
}
