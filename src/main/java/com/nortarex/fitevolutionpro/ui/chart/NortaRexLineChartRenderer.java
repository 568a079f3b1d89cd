package com.nortarex.fitevolutionpro.ui.chart;

import android.content.Context;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The project's line renderer, used by NortaRexLineChart and as the LINE part of
 * NortaRexCombinedChartRenderer. It draws lines as its parent does; it takes the context as its
 * bar sibling does.
 */
public class NortaRexLineChartRenderer extends LineChartRenderer {

    public NortaRexLineChartRenderer(Context context, LineDataProvider chart,
                                       ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
