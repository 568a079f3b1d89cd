// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.components;

/** The x axis; its settings are kept, the stand-in does not draw axis labels or lines. */
public class XAxis extends ComponentBase {

    public enum XAxisPosition {
        BOTH_SIDED
    }

    protected XAxisPosition mPosition = XAxisPosition.BOTH_SIDED;

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
