/*
 * Shows a training heart-rate trace as a draggable smoothed line chart, with a min/max summary and
 * a duration label, and reports the chosen sample to an OnChartSelectedCallback. initData builds
 * the chart from an int array and inserts a placeholder entry at x-index 0, so sample i sits at
 * x-index i+1. mHighlight holds that shifted x-index, and callbacks receive mHighlight-1. During a
 * drag, onInterceptTouchEvent sets mTouchBlock so onValueSelected stays quiet; when the finger
 * lifts, the current highlight is reported once. init configures the same chart without data, and
 * initData does not depend on it because it inflates the layout itself when the chart view is
 * missing.
 */
package com.nortarex.fitevolutionpro.ui.chart.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.Fitness;
import com.nortarex.fitevolutionpro.R;
import com.nortarex.fitevolutionpro.ui.chart.NortaRexLineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class DailyChartLayout extends LinearLayout implements OnChartValueSelectedListener {

    private NortaRexLineChart mChart;
    private Typeface tf;
    private OnChartSelectedCallback mChartCallback;

    /**
     * Chart x-index of the current selection, one above the sample index passed to callbacks.
     */
    private int mHighlight;
    /**
     * Smallest and largest sample found by initData; -1 means no sample has been seen yet.
     */
    private int mMinHRM;
    private int mMaxHRM;

    private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;
    /**
     * Set by onInterceptTouchEvent while the finger moves, so selections made by dragging are not
     * sent to the callback one by one.
     */
    boolean mTouchBlock = false;
    Context mContext;


    public DailyChartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

    }

    public DailyChartLayout(Context context) {
        super(context);
        mContext = context;
    }

    public DailyChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setOnChartSelectedCallback(OnChartSelectedCallback callback){
        mChartCallback = callback;
    }

    /**
     * Configures an empty chart with a 58 to 202 y-range and guide lines at 58, 130 and 200. It
     * attaches no data, so the no-data text shows until initData runs. It inflates the layout
     * every time it is called.
     */
    public void init(){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.daily_chart_layout, this, true);

        mChart = (NortaRexLineChart) findViewById(R.id.chart);
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable dragging, disable scaling
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        llXAxis.setLineWidth(4f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxis.setTextSize(10f);


        // hide X-axis
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(false);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");


        LimitLine ll1 = new LimitLine(200f, "");
        ll1.setLineColor(Color.parseColor("#33808080"));
        ll1.setLineWidth(1f);

        LimitLine ll2 = new LimitLine(130f, "");
        ll2.setLineColor(Color.parseColor("#33808080"));
        ll2.setLineWidth(1f);

        LimitLine ll3 = new LimitLine(58f, "");
        ll3.setLineColor(Color.parseColor("#33808080"));
        ll3.setLineWidth(1f);

        // The fixed y-range keeps the guide lines at constant heights whatever the data.
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);
        leftAxis.addLimitLine(ll3);
        leftAxis.setAxisMaxValue(202f);
        leftAxis.setAxisMinValue(58f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        // 18 dp of horizontal padding inside the chart and none vertically; PixelFromDP converts
        // it for the screen density.
        mChart.setViewPortOffsets(PixelFromDP(18),0,PixelFromDP(18),0);

        mChart.getLegend().setEnabled(false);

        mChart.setOnChartValueSelectedListener(this);

        mChart.animateX(500);
        mChart.invalidate();

    }

    /**
     * dp times display density, truncated: 18 dp at density 2 gives 36 px. Any exception during
     * the conversion yields 0.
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
     * Only observes touches and always returns false, so the chart child still receives every
     * gesture.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {

            case MotionEvent.ACTION_UP:
                // report the current selection once the touch ends
                mTouchBlock = false;
                // Reports mHighlight - 1, the sample index, on every finger lift, even if the
                // highlight did not change during the touch.
                if(mChartCallback!=null)
                    mChartCallback.onChartSelected(mHighlight -1);
                break;

            case MotionEvent.ACTION_MOVE:
                mTouchBlock = true;
                break;

            // Down and any other action clear the block, so selections not made by a drag are
            // forwarded.
            default:
                mTouchBlock = false;
                break;
        }

        return false;
    }

    /**
     * Builds the whole chart from heart-rate samples; highlight is a zero-based sample index and
     * period is a duration in seconds. The layout is inflated into this view only if not yet present.
     */
    public void initData(int[] trainingTrackData, int highlight, int period){
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates only when the chart view is absent, so repeated calls, or a prior init(), reuse
        // the same views.
        if (findViewById(R.id.chart) == null)
            inflater.inflate(R.layout.daily_chart_layout, this, true);

        mChart = (NortaRexLineChart) findViewById(R.id.chart);
        mChart.setDrawGridBackground(false);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable dragging, disable scaling
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        // The marker view is drawn at the highlighted entry.
        DailyChartMarker mv = new DailyChartMarker(mContext, R.layout.custom_marker_view);
        mChart.setMarkerView(mv);

        LimitLine llXAxis = new LimitLine(10f, "Index 10");
        llXAxis.setLineWidth(4f);
        llXAxis.enableDashedLine(10f, 10f, 0f);
        llXAxis.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        llXAxis.setTextSize(10f);

        // hide X-axis
        XAxis xAxis = mChart.getXAxis();
        xAxis.setEnabled(false);

        Typeface tf = Typeface.createFromAsset(mContext.getAssets(), "OpenSans-Regular.ttf");


        LimitLine ll1 = new LimitLine(205f, "");
        ll1.setLineColor(Color.parseColor("#33808080"));
        ll1.setLineWidth(1f);

        LimitLine ll2 = new LimitLine(130f, "");
        ll2.setLineColor(Color.parseColor("#33808080"));
        ll2.setLineWidth(1f);

        LimitLine ll3 = new LimitLine(55f, "");
        ll3.setLineColor(Color.parseColor("#33808080"));
        ll3.setLineWidth(1f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setEnabled(false);
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(ll1);
        leftAxis.addLimitLine(ll2);
        leftAxis.addLimitLine(ll3);
        // Y-range 55 to 250, with guide lines at 55, 130 and 205.
        leftAxis.setAxisMaxValue(250f);
        leftAxis.setAxisMinValue(55f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawZeroLine(false);

        // limit lines are drawn behind data (and not on top)
        leftAxis.setDrawLimitLinesBehindData(true);



        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        mChart.setViewPortOffsets(PixelFromDP(18),0,PixelFromDP(18),0);

        mChart.getLegend().setEnabled(false);

        mChart.setOnChartValueSelectedListener(this);

        mChart.animateX(750);

        // The sentinels are reset so that each call recomputes the extremes from this array alone.
        mMinHRM = -1;
        mMaxHRM = -1;

        ArrayList<String> xVals = new ArrayList<String>();
        // Label for the placeholder at x-index 0; sample i then gets the label 1990 + i, so there
        // is one label per entry.
        xVals.add("1990");

        // leading placeholder entry; real values start at index 1
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        vals1.add(new Entry(80f, 0));

        // Tracks extremes while appending: for {90, 120, 75} min ends at 75 and max at 120, and
        // the entries land at x-indices 1, 2 and 3. An empty array leaves both at -1, and the
        // summary text then shows -1.
        for(int i=0;i<trainingTrackData.length;i++){
            xVals.add(""+(i+1990));

            if(mMinHRM==-1 || mMinHRM>trainingTrackData[i])
                mMinHRM = trainingTrackData[i];

            if(mMaxHRM==-1 || mMaxHRM<trainingTrackData[i])
                mMaxHRM = trainingTrackData[i];

            vals1.add(new Entry(trainingTrackData[i], i+1));
        }

        LineDataSet set1 = new LineDataSet(vals1, "");
        set1.setDrawCubic(true);
        set1.setCubicIntensity(0.2f);
        set1.setDrawCircles(false);
        set1.setLineWidth(4.5f);
        set1.setCircleRadius(4f);
        set1.setCircleColor(Color.WHITE);
        set1.setHighLightColor(Color.TRANSPARENT);
        set1.setHighlightLineWidth(2f);
        set1.setColor(Color.WHITE);
        set1.setFillColor(Color.WHITE);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.fade_red);
        set1.setFillDrawable(drawable);
        set1.setDrawFilled(false);
        set1.setDrawHorizontalHighlightIndicator(false);
        // The fill baseline is fixed at y = 50, below the 55 axis minimum, whatever the chart's
        // range; it only shows if filling is turned on, since setDrawFilled(false) is set above.
        set1.setFillFormatter(new FillFormatter()
        {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider)
            {
                float left = dataProvider.getYChartMax();
                float right = dataProvider.getYChartMin();

                LineData data = dataProvider.getLineData();

                // fill always reaches down to a fixed baseline
                return 50f;
            }
        });

        LineData linedata = new LineData(xVals, set1);
        linedata.setValueTypeface(tf);
        linedata.setValueTextSize(9f);
        linedata.setDrawValues(false);
        mChart.setData(linedata);

        // Summary text reads min label, value, unit, slash, max label, value, unit, with every
        // label taken from string resources.
        String tmpStr = mContext.getResources().getString(R.string.minHRM)+" "+mMinHRM+" "+mContext.getResources().getString(R.string.metricHRM)+"/"+mContext.getString(R.string.maxHRM)+" "+mMaxHRM+" "+mContext.getResources().getString(R.string.metricHRM);

        TextView tmpTextView = (TextView) findViewById(R.id.minMax);
        tmpTextView.setText(tmpStr);




        // Hours are shown only for at least 3600 seconds: 3725 becomes 01:02:05, and 125 becomes
        // 02:05.
        if(period/3600>0){
            tmpStr = String.format("%02d:%02d:%02d",period/3600, (period/60)%60,period%60);

        }else{
            tmpStr = String.format("%02d:%02d", period/60, period%60);

        }

        tmpTextView = (TextView) findViewById(R.id.endTime);
        tmpTextView.setText(tmpStr);


        // Converts the zero-based sample index to the shifted x-index: highlight 0 selects x-index
        // 1, the first real sample.
        mHighlight = highlight+1;
        mChart.highlightValue(mHighlight, 0);

        mChart.invalidate();
    }


    /**
     * Moves the highlight and updates mHighlight, so the next ACTION_UP reports the new value.
     */
    public void setHighlight(int highlight){
        // Example: setHighlight(4) highlights x-index 5, and the next finger lift reports 4.
        mHighlight = highlight+1;
        mChart.highlightValue(highlight+1,0);
        mChart.invalidate();

    }

    @Override
    public void onValueSelected(Entry e, int index, Highlight h) {
        // X-index 0 is the placeholder, so it is moved to 1 and highlighted again; the first
        // sample is therefore the lowest reachable selection.
        mHighlight = e.getXIndex();
        if(mHighlight==0){
            mHighlight = 1;
            mChart.highlightValue(mHighlight,0);
        }

        // Reported as mHighlight - 1, and only when no drag is in progress and a callback is set.
        if(!mTouchBlock && mChartCallback!=null)
            mChartCallback.onChartSelected(mHighlight -1);

    }

    @Override
    public void onNothingSelected() {
        // Re-applies the last highlight, so tapping empty space does not clear the selection.
        mChart.highlightValue(mHighlight,0);
    }

    /**
     * Line data set whose colour at each x-index depends on that entry's value: below 5, below 45,
     * or otherwise. For example, a value of 30 takes rgb(247, 249, 0).
     */
    public class MyBarDataSet extends LineDataSet {

        public MyBarDataSet(List<Entry> yVals, String label) {
            super(yVals, label);
        }

        @Override
        public int getColor(int index) {
            // Logs each colour lookup with the entries found at that x-index.
            Fitness.logi("Chart","getColor "+index+" value "+String.valueOf(getEntriesForXIndex(index)));


            if(getEntryForXIndex(index).getVal()<5)
                return Color.rgb(0, 128, 0);
            if(getEntryForXIndex(index).getVal()<45)
                return Color.rgb(247, 249, 0);
            return Color.rgb(199, 0, 5);
        }
    }

}
