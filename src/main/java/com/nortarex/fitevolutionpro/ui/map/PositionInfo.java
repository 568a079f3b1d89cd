/*
 * Holds one recorded point of a route: a timestamp plus latitude, longitude and altitude. It is
 * Serializable so MapActivity can receive a whole ArrayList of points through an intent extra.
 */
package com.nortarex.fitevolutionpro.ui.map;

import java.io.Serializable;

public class PositionInfo implements Serializable {
    private long mTimestamp;
    private double mLatitude;
    private double mLongitude;
    private double mAltitude;

    public PositionInfo() {
        // A value of -1 in every field marks a point that has not been set.
        mTimestamp = -1;
        mLatitude = mLongitude = mAltitude = -1;
    }

    public PositionInfo(long timestamp, double latitude, double longitude, double altitude) {
        mTimestamp = timestamp;
        mLatitude = latitude;
        mLongitude = longitude;
        mAltitude = altitude;
    }

    /**
     * Copies all four fields, giving an independent point.
     */
    public PositionInfo(PositionInfo position) {
        mTimestamp = position.mTimestamp;
        mLatitude = position.mLatitude;
        mLongitude = position.mLongitude;
        mAltitude = position.mAltitude;
    }

    /**
     * Returns this same object, not a copy.
     */
    public PositionInfo GetPosition() { return this; }

    public long GetTimestamp() { return mTimestamp; }
    public double GetLatitude() { return mLatitude; }
    public double GetLongitude() { return mLongitude; }
    public double GetAltitude() { return mAltitude; }

    public void SetTimestamp(long timestamp) { mTimestamp = timestamp; }
    public void SetLatitude(double latitude) { mLatitude = latitude; }
    public void SetLongitude(double longitude) { mLongitude = longitude; }
    public void SetAltitude(double altitude) { mAltitude = altitude; }

}
