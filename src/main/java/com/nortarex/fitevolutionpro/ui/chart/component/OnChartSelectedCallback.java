/*
 * Receives the zero-based data index the user selected on a chart.
 */
package com.nortarex.fitevolutionpro.ui.chart.component;

public interface OnChartSelectedCallback {

    void onChartSelected(int dataSetIndex);
}
