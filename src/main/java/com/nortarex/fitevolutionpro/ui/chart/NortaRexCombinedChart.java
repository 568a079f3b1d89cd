/*
 * Combined bar-and-line chart that replaces the library renderer with its own each time data is
 * set.
 */
package com.nortarex.fitevolutionpro.ui.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;

/**
 * This chart class allows the combination of lines and bars displayed in one chart area.
 */
public class NortaRexCombinedChart extends CombinedChart {

    public NortaRexCombinedChart(Context context) {
        super(context);
    }

    public NortaRexCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NortaRexCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean mDrawHighlightArrow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawBarShadow = false;

    @Override
    public void setData(CombinedData data) {

        mData = null;
        mRenderer = null;

        super.setData(data);

        // Built after super.setData because its constructor picks sub-renderers from the chart's
        // current bar and line data; initBuffers then sizes their buffers for that data.
        mRenderer = new NortaRexCombinedChartRenderer(getContext(), this, mAnimator, mViewPortHandler);
        mRenderer.initBuffers();
    }

    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    protected DrawOrder[] mDrawOrder = {DrawOrder.BAR, DrawOrder.LINE };

}
