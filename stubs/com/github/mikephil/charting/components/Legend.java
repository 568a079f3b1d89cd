// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.components;

/** The chart legend; this stand-in does not draw one. */
public class Legend extends ComponentBase {
}
