// Stand-in for the Google Maps Android API (not served): only the members this project calls.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map model: camera (centre, zoom) and the polylines added to it. No tiles; the fragment's
 * view draws the polylines around the camera centre.
 */
public final class GoogleMap {
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private LatLng mCameraTarget = new LatLng(0, 0);
    private float mCameraZoom = 2f;
    private View mView = null;

    GoogleMap() {
    }

    public void clear() {
        mPolylines.clear();
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        mCameraTarget = update.target;
        mCameraZoom = update.zoom;
        redraw();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        mPolylines.add(polyline);
        redraw();
        return polyline;
    }

    // ---- used by the fragment's view ----

    void setView(View view) {
        mView = view;
        redraw();
    }

    List<Polyline> polylines() {
        return mPolylines;
    }

    LatLng cameraTarget() {
        return mCameraTarget;
    }

    float cameraZoom() {
        return mCameraZoom;
    }

    private void redraw() {
        if (mView != null) {
            mView.postInvalidate();
        }
    }
}
