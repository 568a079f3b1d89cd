// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;

/** What renderers read from a chart with x/y axes. */
public interface BarLineScatterCandleBubbleDataProvider {

    Transformer getTransformer(YAxis.AxisDependency axis);

    boolean isInverted(YAxis.AxisDependency axis);

    float getXChartMin();

    float getXChartMax();

    /** Lowest y value shown (left axis). */
    float getYChartMin();

    /** Highest y value shown (left axis). */
    float getYChartMax();
}
