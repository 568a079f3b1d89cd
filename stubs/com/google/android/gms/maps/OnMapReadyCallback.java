// Stand-in for the Google Maps Android API (not served): only the members this project calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
