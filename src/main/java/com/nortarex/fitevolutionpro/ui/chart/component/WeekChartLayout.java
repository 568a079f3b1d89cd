/*
 * Shows a week as seven day cells and seven single-bar stacked charts. init scales each day's
 * three raw amounts into percentages of a 0..100 bar and styles every WeekChartBox from those
 * percentages and the highlight index. It then gives each chart one stacked entry. Touch listeners
 * on the day layouts report a tap on a day with data that is not highlighted through
 * OnChartSelectedCallback. changeHighlightInWeek restyles the boxes and replays the chosen chart's
 * animation. mWeekData, mBox, mChart and mHighlight are filled by init and read by the other
 * paths, so init must run first.
 */
package com.nortarex.fitevolutionpro.ui.chart.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.chart.NortaRexBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class WeekChartLayout extends LinearLayout implements OnChartValueSelectedListener
{
    Context mContext;
    /**
     * Called directly by the touch listener with no null check, so it must be set before a user
     * can tap a day that has data.
     */
    private OnChartSelectedCallback mChartCallback;

    /**
     * Index 0..6 maps to the Sun..Sat views found in init; both arrays hold nulls until init runs.
     */
    NortaRexBarChart[] mChart = new NortaRexBarChart[7];
    WeekChartBox[] mBox = new WeekChartBox[7];
    /**
     * Per day, the three values after scaling. Each row sums to at most 100 once init has run,
     * matching the fixed 0..100 chart axis.
     */
    protected int[][] mWeekData = new int[7][3];
    /**
     * 7200. A day whose raw total exceeds this is drawn as shares of a full bar; smaller totals
     * are drawn as a fraction of this value.
     */
    protected int mMaxTime = 2 * 60 * 60;
    /**
     * Index of the selected day. In init, a value outside 0..6 leaves every box unhighlighted.
     */
    private int mHighlight, mMaxHRM, mMinHRM;
    private Typeface tf, mTf;

    public WeekChartLayout(Context context)
    {
        super(context);
        mContext = context;
    }

    public WeekChartLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
    }

    public WeekChartLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setOnChartSelectedCallback(OnChartSelectedCallback cb)
    {
        mChartCallback = cb;
    }

    /**
     * graphData needs at least 7 rows of at least 3 values; row 0 feeds the Sun views and row 6
     * the Sat views.
     */
    public void init(int[][] graphData, int highlight)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
        // Inflated on the first call only; a later week reuses the same boxes and charts.
        if(getChildCount()==0)
            li.inflate(com.nortarex.fitevolutionpro.R.layout.week_chart_layout, this, true);

        int ratio1, ratio2;

        for (int y = 0; y < 7; y++) {
            // Example: raw 3600, 3600, 1800 total 9000, which is over 7200. That gives
            // 3600*100/9000 = 40, 40, and the third takes the rest, 20. Integer truncation loss
            // always lands in the third value, so the row sums to exactly 100.
            if (graphData[y][0] + graphData[y][1] + graphData[y][2] > mMaxTime) {
                ratio1 = graphData[y][0] * 100 / (graphData[y][0] + graphData[y][1] + graphData[y][2]);
                ratio2 = graphData[y][1] * 100 / (graphData[y][0] + graphData[y][1] + graphData[y][2]);
                mWeekData[y][0] = ratio1;
                mWeekData[y][1] = ratio2;
                mWeekData[y][2] = 100 - ratio1 - ratio2;
            } else {
                // Example: raw 600, 0, 60 gives 600*100/7200 = 8, 0 and 60*100/7200 = 0 before the
                // adjustments below.
                mWeekData[y][0] = graphData[y][0] * 100 / mMaxTime;
                mWeekData[y][1] = graphData[y][1] * 100 / mMaxTime;
                mWeekData[y][2] = graphData[y][2] * 100 / mMaxTime;

                for (int j = 0; j < 3; j++) {
                    // A value of 1..14 is raised to 15; in the example 8 becomes 15.
                    if (mWeekData[y][j] < 15 && mWeekData[y][j] > 0) {
                        mWeekData[y][j] = 15;
                    }
                    // This runs after the 15 rule in the same pass, so a raw value that truncated
                    // to 0 ends at 5, not 15. The example row becomes 15, 0, 5.
                    if (mWeekData[y][j] == 0 && graphData[y][j] != 0) {
                        mWeekData[y][j] = 5;
                    }
                }

                // The raised minimums can push the row over 100. Example: raw 6000, 600, 500 gives
                // 83, 8→15, 6→15, which sums to 113. The largest value absorbs the excess: 83 - 13
                // = 70, giving exactly 100.
                if (mWeekData[y][0] + mWeekData[y][1] + mWeekData[y][2] > 100) {
                    int max = -1, index = -1;

                    // The strict < keeps the first index when two values tie for largest.
                    for (int i = 0; i < 3; i++) {
                        if (max < mWeekData[y][i]) {
                            max = mWeekData[y][i];
                            index = i;
                        }
                    }

                    mWeekData[y][index] += 100 - (mWeekData[y][0] + mWeekData[y][1] + mWeekData[y][2]);
                }
            }
        }

        mBox[0] = (WeekChartBox) this.findViewById(R.id.boxSun);
        mBox[1] = (WeekChartBox) this.findViewById(R.id.boxMon);
        mBox[2] = (WeekChartBox) this.findViewById(R.id.boxTue);
        mBox[3] = (WeekChartBox) this.findViewById(R.id.boxWen);
        mBox[4] = (WeekChartBox) this.findViewById(R.id.boxThu);
        mBox[5] = (WeekChartBox) this.findViewById(R.id.boxFri);
        mBox[6] = (WeekChartBox) this.findViewById(R.id.boxSat);

        mHighlight = highlight;

        // Boxes receive the scaled values, not raw ones. A positive raw value never scales to 0 in
        // either branch, so a day with any positive time is not drawn disabled.
        for (int i = 0; i < 7; i++) {
            if (mHighlight == i) {
                mBox[i].init(i, true, mWeekData[i][0], mWeekData[i][1], mWeekData[i][2]);
            } else {
                mBox[i].init(i, false, mWeekData[i][0], mWeekData[i][1], mWeekData[i][2]);
            }
        }

        mChart[0] = (NortaRexBarChart) this.findViewById(R.id.graphSun);
        mChart[1] = (NortaRexBarChart) this.findViewById(R.id.graphMon);
        mChart[2] = (NortaRexBarChart) this.findViewById(R.id.graphTue);
        mChart[3] = (NortaRexBarChart) this.findViewById(R.id.graphWen);
        mChart[4] = (NortaRexBarChart) this.findViewById(R.id.graphThu);
        mChart[5] = (NortaRexBarChart) this.findViewById(R.id.graphFri);
        mChart[6] = (NortaRexBarChart) this.findViewById(R.id.graphSat);

        LinearLayout layout;

        // All seven day layouts share one listener, which tells them apart by view id.
        layout = (LinearLayout) this.findViewById(R.id.layoutSun);
        layout.setOnTouchListener(mTouchEvent);

        layout = (LinearLayout) this.findViewById(R.id.layoutMon);
        layout.setOnTouchListener(mTouchEvent);

        layout = (LinearLayout) this.findViewById(R.id.layoutTue);
        layout.setOnTouchListener(mTouchEvent);

        layout = (LinearLayout) this.findViewById(R.id.layoutWen);
        layout.setOnTouchListener(mTouchEvent);

        layout = (LinearLayout) this.findViewById(R.id.layoutThu);
        layout.setOnTouchListener(mTouchEvent);

        layout = (LinearLayout) this.findViewById(R.id.layoutFri);
        layout.setOnTouchListener(mTouchEvent);

        layout = (LinearLayout) this.findViewById(R.id.layoutSat);
        layout.setOnTouchListener(mTouchEvent);

        //init all the chart
        for (int i = 0; i < 7; i++) {
            // if more than 60 entries are displayed in the chart, no values will be
            // drawn
            mChart[i].setMaxVisibleValueCount(60);
            mChart[i].setPinchZoom(false);
            mChart[i].setDrawGridBackground(false);
            mChart[i].setDrawBarShadow(false);

            mChart[i].setDragEnabled(false);
            mChart[i].setDrawValueAboveBar(false);
            mChart[i].setDescription("");

            mChart[i].setScaleEnabled(false);
            // The charts take no touch input; day selection goes through the layout listeners set
            // above.
            mChart[i].setTouchEnabled(false);
            mChart[i].setBackgroundColor(Color.TRANSPARENT);

            YAxis y = mChart[i].getAxisLeft();

            y.setEnabled(false);

            // The fixed 0..100 range matches mWeekData, so a row summing to 100 fills the chart's
            // full height.
            y.setAxisMaxValue(100f);
            y.setAxisMinValue(0f);

            YAxis yRight = mChart[i].getAxisRight();

            yRight.setEnabled(false);

            XAxis x = mChart[i].getXAxis();

            x.setEnabled(false);

            Legend l = mChart[i].getLegend();

            l.setEnabled(false);

            // With zero offsets, the single bar spans the whole chart view with no margins.
            mChart[i].setViewPortOffsets(0, 0, 0, 0);

            // setData reads mWeekData[i], so the scaling loop above must finish before this call.
            setData(i);

        }
        // The short 150 ms animation starts only after every chart has data.
        for (int i = 0; i < 7; i++) {
            mChart[i].animateY(150);
            mChart[i].invalidate();
        }

    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h)
    {

    }

    @Override
    public void onNothingSelected()
    {

    }

    /**
     * Builds one x label " " and one BarEntry at x index 0 whose three values are stacked in
     * order. The three colours map to stack segments 0, 1 and 2 in the same order.
     */
    private void setData(int selectID) {
        int count = 1;

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
            xVals.add(" ");
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        for (int i = 0; i < count; i++) {
            float val1 = mWeekData[selectID][0];
            float val2 = mWeekData[selectID][1];
            float val3 = mWeekData[selectID][2];
            yVals1.add(new BarEntry(new float[]{val1, val2, val3}, i));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "Day");

        int[]colors = new int[3];
        colors[0] = Color.parseColor("#ccff1c");
        colors[1] = Color.parseColor("#9c7dff");
        colors[2] = Color.parseColor("#00d3f2");
        set1.setColors(colors);

        set1.setDrawValues(false);
        set1.setHighlightEnabled(false);//禁止選中效果
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        // Values are not drawn because setDrawValues(false) is set above.
        data.setValueFormatter(new MyValueFormatter());

        mChart[selectID].setData(data);
    }

    private int[] getColors() {

        // have as many colors as stack-values per entry
        int[] colors = new int[2];

        for (int i = 0; i < colors.length; i++) {
            colors[i] = ColorTemplate.VORDIPLOM_COLORS[i];
        }

        return colors;
    }

    private View.OnTouchListener mTouchEvent = new View.OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent event)
        {
            int viewID;
            viewID = v.getId();

            final int action = event.getAction();

            // Only ACTION_DOWN triggers a selection. Returning true for every event keeps the rest
            // of the gesture going to this listener.
            if (action == MotionEvent.ACTION_DOWN)
            {
                switch (viewID)
                {
                    case R.id.layoutSun:
                    {
                        // The callback fires only when the day has data and is not already
                        // highlighted. Only mHighlight is updated here; no box or chart is
                        // restyled in this listener.
                        if (mWeekData[0][0] + mWeekData[0][1] + mWeekData[0][2] > 0 && GetHighLight() != 0) {
                            mChartCallback.onChartSelected(0);
                            mHighlight=0;
                        }
                        break;
                    }
                    case R.id.layoutMon:
                    {
                        if (mWeekData[1][0] + mWeekData[1][1] + mWeekData[1][2] > 0 && GetHighLight() != 1) {
                            mChartCallback.onChartSelected(1);
                            mHighlight=1;
                        }
                        break;
                    }
                    case R.id.layoutTue:
                    {
                        if (mWeekData[2][0] + mWeekData[2][1] + mWeekData[2][2] > 0 && GetHighLight() != 2) {
                            mChartCallback.onChartSelected(2);
                            mHighlight=2;
                        }
                        break;
                    }
                    case R.id.layoutWen:
                    {
                        if (mWeekData[3][0] + mWeekData[3][1] + mWeekData[3][2] > 0 && GetHighLight() != 3) {
                            mChartCallback.onChartSelected(3);
                            mHighlight=3;
                        }
                        break;
                    }
                    case R.id.layoutThu:
                    {
                        if (mWeekData[4][0] + mWeekData[4][1] + mWeekData[4][2] > 0 && GetHighLight() != 4) {
                            mChartCallback.onChartSelected(4);
                            mHighlight=4;
                        }
                        break;
                    }
                    case R.id.layoutFri:
                    {
                        if (mWeekData[5][0] + mWeekData[5][1] + mWeekData[5][2] > 0 && GetHighLight() != 5) {
                            mChartCallback.onChartSelected(5);
                            mHighlight=5;
                        }
                        break;
                    }
                    case R.id.layoutSat:
                    {
                        if (mWeekData[6][0] + mWeekData[6][1] + mWeekData[6][2] > 0 && GetHighLight() != 6) {
                            mChartCallback.onChartSelected(6);
                            mHighlight=6;
                        }
                        break;
                    }
                }
            }
            return true;
        }
    };

    /**
     * day must be 0..6 because it indexes mChart, and init must already have filled mBox and
     * mChart. A call with the current mHighlight does nothing. Otherwise all seven boxes are
     * restyled from the stored mWeekData, and only the chosen chart replays a 750 ms animation.
     */
    public void changeHighlightInWeek(int day)
    {
        if (mHighlight != day)
        {
            mHighlight = day;

            for (int i = 0; i < 7; i++)
            {
                if (mHighlight == i)
                {
                    mBox[i].changeHighlight(i, true, mWeekData[i][0], mWeekData[i][1], mWeekData[i][2]);
                }
                else
                {
                    mBox[i].changeHighlight(i, false, mWeekData[i][0], mWeekData[i][1], mWeekData[i][2]);
                }
            }

            mChart[mHighlight].animateY(750);
            mChart[mHighlight].invalidate();
        }
    }

    private int GetHighLight()
    {
        return mHighlight;
    }

    /**
     * Formats with grouping and one decimal, then appends " $". For example, 1234.5 gives "1,234.5
     * $" under a locale that groups with commas, and 0.04 gives "0.0 $".
     */
    public class MyValueFormatter implements ValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,##0.0");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value) + " $";
        }
    }

    /**
     * Same pattern and suffix for axis labels, e.g. 100 gives "100.0 $".
     */
    public class MyYAxisValueFormatter implements YAxisValueFormatter {

        private DecimalFormat mFormat;

        public MyYAxisValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,##0.0");
        }

        @Override
        public String getFormattedValue(float value, YAxis yAxis) {
            return mFormat.format(value) + " $";
        }
    }


}
