/*
 * Shows a recorded route on a Google map inside a full-screen popup that closes on tap. Once the
 * asynchronous map is ready, it reads the list of PositionInfo points passed in the launching
 * intent. It then centres the camera on their mean position and draws them as blue polylines,
 * starting a new line wherever two consecutive timestamps lie more than 30 apart. The point list
 * and camera centre are shared fields, filled in that order and released in onDestroy.
 */
package com.nortarex.fitevolutionpro.ui.map;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

public class MapActivity extends AppCompatActivity
        implements OnMapReadyCallback {

    private static final String TAG = "MapViewActivity";

    private GoogleMap mGoogleMap = null;
    private ArrayList<PositionInfo> mPathPosition = null;
    private double mCameraLatitude = 0;
    private double mCameraLongitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Fitness.logi(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        Window window = getWindow();
        // System bar backgrounds must be drawn by the window and translucent status cleared for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.BLACK);

        RelativeLayout rlPopupClose = (RelativeLayout) findViewById(R.id.rl_popup_close);
        rlPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is not usable yet; onMapReady runs later on the main thread and does all the
        // loading and drawing.
        mapFragment.getMapAsync(this);
    }

    public MapActivity() {
        Fitness.logi(TAG, "MapActivity");

        // Gives GetExtraData a list to clear before it swaps in the intent's list.
        if (mPathPosition == null) mPathPosition = new ArrayList<PositionInfo>();
        mCameraLatitude = 0;
        mCameraLongitude = 0;
    }

    @Override
    protected void onPause() {
        Fitness.logi(TAG, "onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Fitness.logi(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Fitness.logi(TAG, "onDestroy");
        // Clearing the map removes the drawn polylines; nulling both fields drops the references
        // this finished activity still holds.
        if (mGoogleMap != null) {
            mGoogleMap.clear();
            mGoogleMap = null;
        }

        if (mPathPosition != null) {
            mPathPosition.clear();
            mPathPosition = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Fitness.logi(TAG, "onMapReady");
        mGoogleMap = googleMap;

        // Order matters: both following steps read mPathPosition, which GetExtraData replaces with
        // the intent's list.
        GetExtraData();
        SetCameraPosition();
        DrawPath();
    }

    public void GetExtraData() {
        Fitness.logi(TAG, "GetExtraData");
        mPathPosition.clear();

        // The list is replaced rather than filled, so the cleared one is dropped; the extra must
        // be an ArrayList of PositionInfo stored under the key "position".
        mPathPosition = (ArrayList<PositionInfo>) getIntent().getSerializableExtra("position");
        for (int i = 0; i < mPathPosition.size(); i++)
            Fitness.logi(TAG, String.format("Location : %.6f     %.6f",
                    mPathPosition.get(i).GetLatitude(), mPathPosition.get(i).GetLongitude()));
    }

    /**
     * Centre is the plain mean of all points, e.g. latitudes 37.0 and 37.2 give 37.1. With an
     * empty list, both coordinates stay 0.
     */
    private void SetCameraPosition() {
        Fitness.logi(TAG, "GetCameraPosition");
        mCameraLatitude = 0;
        mCameraLongitude = 0;

        for (int i = 0; i < mPathPosition.size(); i++) {
            mCameraLatitude = mCameraLatitude + mPathPosition.get(i).GetLatitude();
            mCameraLongitude = mCameraLongitude + mPathPosition.get(i).GetLongitude();
        }
        if (mPathPosition.size() == 0) return;
        mCameraLatitude = mCameraLatitude / mPathPosition.size();
        mCameraLongitude = mCameraLongitude / mPathPosition.size();
    }

    private void DrawPath() {
        Fitness.logi(TAG, "DrawPath()");
        // The camera moves to the mean point at zoom level 16 before any line is drawn; with no
        // points it goes to 0,0.
        LatLng latlng = new LatLng(mCameraLatitude, mCameraLongitude);
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));

        // isStart marks that the next point opens a fresh PolylineOptions; a line reaches the map
        // only when a later point closes it.
        boolean isStart = true;
        PolylineOptions polyLine = null;

        for (int i = 0; i < mPathPosition.size(); i++) {
            if (isStart == true) {
                polyLine = new PolylineOptions();
                polyLine.add(new LatLng(mPathPosition.get(i).GetLatitude(),
                        mPathPosition.get(i).GetLongitude()));
                isStart = false;
            } else {
                // A segment closes when the gap to the previous point exceeds 30 timestamp units
                // or at the last point. The last point ends its line; a point after a gap starts
                // the next line.
                if (IsInTimestamp(i) == false || i + 1 == mPathPosition.size()) {
                    if (IsInTimestamp(i)) {
                        polyLine.add(new LatLng(mPathPosition.get(i).GetLatitude(),
                                mPathPosition.get(i).GetLongitude()));
                    } else {
                        i--;
                    }
                    // Every closed segment gets the same blue colour and a width of 5 pixels.
                    polyLine.color(getResources().getColor(R.color.op_100_blue));
                    polyLine.width(5);
                    mGoogleMap.addPolyline(polyLine);
                    isStart = true;
                } else {
                    polyLine.add(new LatLng(mPathPosition.get(i).GetLatitude(),
                            mPathPosition.get(i).GetLongitude()));
                }
            }
        }
    }

    private boolean IsInTimestamp(int pos) {
        Fitness.logi(TAG, "IsInTimestamp : " + pos);

        long preTimestamp, curTimestamp;
        // DrawPath never passes 0, since index 0 always opens a line; the guard keeps pos - 1 from
        // going negative.
        if (pos < 1) {
            Fitness.loge(TAG, "Path Error!!" + pos);
            return false;
        } else {
            preTimestamp = mPathPosition.get(pos - 1).GetTimestamp();
            curTimestamp = mPathPosition.get(pos).GetTimestamp();

            // The bound is inclusive: timestamps 100 and 130 count as continuous, while 100 and
            // 131 do not.
            if (curTimestamp - preTimestamp <= 30) {
                return true;
            }
            Fitness.logi(TAG, "time interval : " + (curTimestamp - preTimestamp));
            return false;
        }
    }
}
