// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

/**
 * Bars and lines in one chart. The stand-in has no renderer of its own: a subclass sets mRenderer
 * (without one, nothing is drawn).
 */
public class CombinedChart extends BarLineChartBase<CombinedData> implements LineDataProvider, BarDataProvider {

    public enum DrawOrder {
        BAR, LINE
    }

    protected DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.LINE};

    protected boolean mDrawBarShadow = false;
    protected boolean mDrawValueAboveBar = true;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DrawOrder[] getDrawOrder() {
        return mDrawOrder;
    }

    /** With bars, each x index gets a slot of width 1 (per bar data set) centred on it. */
    @Override
    protected void calcMinMax() {
        if (getBarData() != null) {
            mXChartMin = -0.5f;
            mXChartMax = mData.getXValCount() * Math.max(1, getBarData().getDataSetCount()) - 0.5f;
        } else {
            super.calcMinMax();
        }
    }

    @Override
    protected boolean startAtZero() {
        return getBarData() != null;
    }

    @Override
    public LineData getLineData() {
        return mData == null ? null : mData.getLineData();
    }

    @Override
    public BarData getBarData() {
        return mData == null ? null : mData.getBarData();
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }
}
