package com.nortarex.fitevolutionpro.ui.chart.component;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.nortarex.fitevolutionpro.R;

/**
 * Marker of the heart-rate chart: shows the selected heart-rate value, centred above its point.
 * The layout (custom_marker_view) must hold a TextView with the id tvContent.
 */
public class DailyChartMarker extends MarkerView {

    private final TextView mContent;

    public DailyChartMarker(Context context, int layoutResource) {
        super(context, layoutResource);
        mContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // heart rates are whole beats per minute
        mContent.setText(String.valueOf(Math.round(e.getVal())));
    }

    @Override
    public int getXOffset(float xpos) {
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight();
    }
}
