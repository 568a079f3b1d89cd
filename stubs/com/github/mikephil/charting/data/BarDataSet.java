// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/** Entries drawn as (stacked) bars. */
public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    private float mBarSpace = 0.15f;
    private int mBarShadowColor = Color.rgb(215, 215, 215);
    private String[] mStackLabels = new String[0];

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** Space between bars in percent of a bar's slot. */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    @Override
    public float getBarSpace() {
        return mBarSpace;
    }

    @Override
    public int getBarShadowColor() {
        return mBarShadowColor;
    }

    public void setStackLabels(String[] labels) {
        mStackLabels = labels;
    }

    /** Lowest point of any bar: the sum of an entry's negative values (0 for none). */
    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (BarEntry e : mValues) {
            float neg = 0f;
            for (float v : e.getVals()) if (v < 0f) neg += v;
            min = Math.min(min, neg);
        }
        return min;
    }

    /** Highest point of any bar: the sum of an entry's positive values (0 for none). */
    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (BarEntry e : mValues) {
            float pos = 0f;
            for (float v : e.getVals()) if (v > 0f) pos += v;
            max = Math.max(max, pos);
        }
        return max;
    }
}
