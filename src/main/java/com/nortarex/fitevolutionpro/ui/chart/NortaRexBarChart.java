package com.nortarex.fitevolutionpro.ui.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

/**
 * Bar chart drawn by NortaRexBarChartRenderer, so its stacked bars get rounded ends. The renderer
 * replaces the default one as soon as the chart is created.
 */
public class NortaRexBarChart extends BarChart {

    public NortaRexBarChart(Context context) {
        super(context);
        installRenderer();
    }

    public NortaRexBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        installRenderer();
    }

    public NortaRexBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        installRenderer();
    }

    private void installRenderer() {
        mRenderer = new NortaRexBarChartRenderer(getContext(), this, mAnimator, mViewPortHandler);
    }
}
