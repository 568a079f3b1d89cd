// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /** Space between bars as a fraction (0..1) of a bar's slot. */
    float getBarSpace();

    int getBarShadowColor();
}
