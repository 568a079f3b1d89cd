package com.nortarex.fitevolutionpro.ui.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Line chart drawn by the project's own line renderer (NortaRexLineChartRenderer), which replaces
 * the default one as soon as the chart is created.
 */
public class NortaRexLineChart extends LineChart {

    public NortaRexLineChart(Context context) {
        super(context);
        installRenderer();
    }

    public NortaRexLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        installRenderer();
    }

    public NortaRexLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        installRenderer();
    }

    private void installRenderer() {
        mRenderer = new NortaRexLineChartRenderer(getContext(), this, mAnimator, mViewPortHandler);
    }
}
