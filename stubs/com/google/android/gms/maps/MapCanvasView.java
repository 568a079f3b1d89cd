// Stand-in for the Google Maps Android API (not served): only the members this project calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Draws a GoogleMap's polylines as plain lines on a blank background. Points are projected with
 * Web Mercator (a 256 dp world at zoom 0, doubling per zoom level) relative to the camera centre,
 * which sits in the middle of the view.
 */
class MapCanvasView extends View {
    private final GoogleMap mMap;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    MapCanvasView(Context context, GoogleMap map) {
        super(context);
        mMap = map;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xee, 0xee, 0xe8));

        LatLng centre = mMap.cameraTarget();
        double scale = 256.0 * Math.pow(2.0, mMap.cameraZoom())
                * getResources().getDisplayMetrics().density;
        double cx = mercatorX(centre.longitude) * scale;
        double cy = mercatorY(centre.latitude) * scale;
        float halfW = getWidth() / 2f;
        float halfH = getHeight() / 2f;

        for (Polyline line : mMap.polylines()) {
            List<LatLng> points = line.getPoints();
            if (points.isEmpty()) {
                continue;
            }
            mPath.reset();
            for (int i = 0; i < points.size(); i++) {
                LatLng p = points.get(i);
                float x = (float) (mercatorX(p.longitude) * scale - cx) + halfW;
                float y = (float) (mercatorY(p.latitude) * scale - cy) + halfH;
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPaint.setColor(line.getColor());
            mPaint.setStrokeWidth(line.getWidth());
            canvas.drawPath(mPath, mPaint);
        }
    }

    /** Longitude to 0..1 across the world. */
    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to 0..1 down the world (clamped near the poles). */
    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.0511, Math.min(85.0511, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
