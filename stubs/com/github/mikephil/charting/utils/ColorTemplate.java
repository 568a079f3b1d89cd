// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** A row of soft pastel colours. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 240, 170), Color.rgb(255, 245, 160), Color.rgb(255, 210, 150),
            Color.rgb(160, 220, 240), Color.rgb(250, 170, 170)
    };

    private ColorTemplate() {
    }
}
