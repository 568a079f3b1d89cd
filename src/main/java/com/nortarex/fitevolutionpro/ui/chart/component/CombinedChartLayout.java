/*
 * Builds a transparent combined chart of a smoothed line and stacked bars, both filled with random
 * values, inside a linear layout. Callers create the view, can register an
 * OnChartSelectedCallback, then call init(). init() inflates the layout and configures the chart
 * with axes, legend, zoom and dragging turned off, then attaches the line and bar data. Selection
 * is shifted by one in both directions: setHighlight(n) highlights x-index n+1, and a tapped
 * x-index k reaches the callback as k-1. setHighlight needs init() to have run first, because
 * mChart is only assigned there.
 */
package com.nortarex.fitevolutionpro.ui.chart.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.chart.NortaRexCombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CombinedChartLayout  extends LinearLayout implements OnChartValueSelectedListener {

    private NortaRexCombinedChart mChart;
    private Typeface tf;
    /**
     * Month names used as the combined data's x-values and, by position, as bar labels;
     * generateBarData wraps its index with modulo, so any count of bars reuses the twelve names.
     */
    protected String[] mMonths = new String[] {
            "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dec"
    };
    private OnChartSelectedCallback mChartCallback;

    private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
    /**
     * Selections reach the callback only while this flag is false.
     */
    boolean mTouchBlock = false;
    /**
     * Kept for the asset, drawable and display-metrics lookups in the data builders and
     * PixelFromDP.
     */
    Context mContext;


    public CombinedChartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public CombinedChartLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CombinedChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setOnChartSelectedCallback(OnChartSelectedCallback callback){
        mChartCallback = callback;
    }

    /**
     * Each call inflates another copy of the layout into this view, so it is meant to run once
     * after construction.
     */
    public void init(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.combined_chart_layout, this, true);


        mChart = (NortaRexCombinedChart) findViewById(R.id.combined_chart);
        mChart.setDrawGridBackground(false);
        mChart.setDrawBarShadow(false);
        mChart.setPinchZoom(false);
        mChart.setDragEnabled(false);
        mChart.setDrawValueAboveBar(false);
        mChart.setDescription("");
        mChart.setScaleEnabled(false);
        mChart.setBackgroundColor(Color.TRANSPARENT);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(false);

        YAxis axisLeft = mChart.getAxisLeft();
        axisLeft.setEnabled(false);

        YAxis leftAxis = mChart.getAxisRight();
        leftAxis.setEnabled(false);
        mChart.getLegend().setEnabled(false);

        // Both y-axes are hidden, but their minimum is pinned at 0, so bars and line start from a
        // zero baseline instead of a computed minimum.
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinValue(0f);


        leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinValue(0f);


        xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);

        // The month names are the shared x-values; line and bar data each carry their own label
        // lists, and both are attached before the chart receives the data.
        CombinedData data = new CombinedData(mMonths);

        data.setData(generateLineData());
        data.setData(generateBarData());

        // Registers this view so taps reach onValueSelected; animateX runs a 500 ms reveal along
        // the x-axis once setData and invalidate trigger drawing.
        mChart.setOnChartValueSelectedListener(this);
        mChart.animateX(500);
        mChart.setData(data);
        mChart.invalidate();

    }

    /**
     * Returns a value in [startsfrom, startsfrom + range): getRandom(15f, 10f) yields 10 up to
     * just under 25.
     */
    private float getRandom(float range, float startsfrom) {
        return (float) (Math.random() * range) + startsfrom;
    }

    private LineData generateLineData() {

        LineData d = new LineData();

        ArrayList<String> xVals = new ArrayList<String>();
        // Twelve year labels, 1990 to 2001, one for each line entry at x-indices 0 to 11.
        for (int index = 0; index < 12; index++) {
            xVals.add(""+(index+1990));
        }

        ArrayList<Entry> entries = new ArrayList<Entry>();

        for (int index = 0; index < 12; index++) {
            entries.add(new Entry(getRandom(15f, 10f),index));
        }

        LineDataSet set = new LineDataSet(entries, "Line DataSet");
        set.setDrawCubic(true);
        set.setCubicIntensity(0.2f);
        // The later setDrawFilled(false) overrides this, so the fade drawable is configured but
        // the area under the line stays unfilled.
        set.setDrawFilled(true);
        set.setDrawCircles(false);
        set.setLineWidth(4.5f);
        set.setCircleRadius(4f);
        set.setCircleColor(Color.WHITE);
        // A transparent highlight colour hides the selection line, while a selection still fires
        // the listener.
        set.setHighLightColor(Color.TRANSPARENT);
        set.setHighlightLineWidth(2f);
        set.setColor(Color.WHITE);
        set.setFillColor(Color.WHITE);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.fade_red);
        set.setFillDrawable(drawable);
        set.setDrawFilled(false);
        set.setDrawHorizontalHighlightIndicator(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        // Font loaded from assets for value text; value drawing is switched off below, so it only
        // takes effect if that changes.
        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");
        LineData linedata = new LineData(xVals, set);
        linedata.setValueTypeface(tf);
        linedata.setValueTextSize(9f);
        linedata.setDrawValues(false);


        return linedata;
    }

    private BarData generateBarData() {


        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < 12; i++) {
            xVals.add(mMonths[i % mMonths.length]);
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

        // Each value lies in [10, 40): Math.random() times 30, plus 30/3 = 10. Each bar is a stack
        // of val, 0 and val3, so the middle segment has zero height and only the first and third
        // colours show.
        for (int index = 0; index < 12; index++) {
            float mult = 30;
            float val = (float) (Math.random() * mult) + mult / 3;
            float val2 = (float) (Math.random() * mult) + mult / 3;
            float val3 = (float) (Math.random() * mult) + mult / 3;
            // stack barchart
            yVals1.add(new BarEntry(new float[]{val, 0, val3}, index));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
        int lime = Color.parseColor("#ccff1c");

        int purple = Color.parseColor("#9c7dff");
        int cyan = Color.parseColor("#00d3f2");

        // Colours are applied by segment position: the first, second and third value of each stack
        // take index 0, 1 and 2.
        int[] stackColors = new int[3];
        stackColors[0] = lime;
        stackColors[1] = purple;
        stackColors[2] = cyan;

        set1.setColors(stackColors);

        set1.setDrawValues(false);
        // 40 percent of each bar slot is left as the gap between bars.
        set1.setBarSpacePercent(40f);
        set1.setHighlightEnabled(false);
        set1.setStackLabels(new String[]{"Births", "Divorces", "Marriages"});

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);

        BarData d = new BarData(xVals, dataSets);
        // The formatter is attached, but values are not drawn because setDrawValues(false) is set
        // above.
        d.setValueFormatter(new MyValueFormatter());



        return d;
    }

    /**
     * Returning false for every action leaves the whole gesture to the chart child, so its tap
     * selection still works.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = MotionEventCompat.getActionMasked(ev);

        // touch events are never intercepted
        switch (action) {
            default:
                return false;
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates: 18 dp at density 1.5 gives 27
     * px. Any exception during the conversion yields 0.
     */
    public int PixelFromDP(int DP) {
        float px =0;
        try {
            float dp = DP;

            px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());

        } catch (Exception ex) {

        }

        return (int) px;
    }


    /**
     * Shifted by one to mirror onValueSelected: setHighlight(3) highlights x-index 4 of the first
     * data set, which a tap would report back as 3.
     */
    public void setHighlight(int highlight){
        mChart.highlightValue(highlight+1,0);
        mChart.invalidate();

    }

    @Override
    public void onValueSelected(Entry e, int index, Highlight h) {
        Log.i("Test", "OnValueSelected " + (e.getXIndex() - 1));

        // Forwards the x-index minus one, so an entry at x-index 0 is reported as -1.
        if(!mTouchBlock)
            if(mChartCallback!=null)
                mChartCallback.onChartSelected(e.getXIndex() - 1);
    }

    @Override
    public void onNothingSelected() {
    }



    /**
     * Formats with digit grouping and one decimal, then appends " $": 1234.56 becomes "1,234.6 $"
     * in a locale with comma grouping and a dot decimal separator.
     */
    public class MyValueFormatter implements ValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###,##0.0");
            // use one decimal
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {

            return mFormat.format(value) + " $";
        }


    }
}
