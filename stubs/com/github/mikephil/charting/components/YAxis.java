// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * A y axis: its value range (fixed by setAxisMinValue / setAxisMaxValue, otherwise taken from the
 * data) and its limit lines. Axis labels and grid lines are not drawn by the stand-in.
 */
public class YAxis extends ComponentBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

    private float mCustomAxisMin = Float.NaN;
    private float mCustomAxisMax = Float.NaN;
    /** The range in use, set by calculate. */
    private float mAxisMinimum = 0f;
    private float mAxisMaximum = 1f;

    private boolean mDrawGridLines = true;
    private float[] mGridDash = null;
    private boolean mDrawZeroLine = false;
    private boolean mDrawLimitLinesBehindData = false;

    public YAxis(AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = max;
    }

    /** Sets the range in use from the data range, unless fixed values were given. */
    public void calculate(float dataMin, float dataMax) {
        mAxisMinimum = Float.isNaN(mCustomAxisMin) ? dataMin : mCustomAxisMin;
        mAxisMaximum = Float.isNaN(mCustomAxisMax) ? dataMax : mCustomAxisMax;
        if (mAxisMaximum <= mAxisMinimum) mAxisMaximum = mAxisMinimum + 1f;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDash = new float[]{lineLength, spaceLength, phase};
    }

    public void setDrawZeroLine(boolean enabled) {
        mDrawZeroLine = enabled;
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLinesBehindData = enabled;
    }

    public boolean isDrawLimitLinesBehindDataEnabled() {
        return mDrawLimitLinesBehindData;
    }
}
