// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A chart view with an x axis and two y axes. It keeps the data it is given; onDraw works out the
 * value ranges, then lets mRenderer draw the data, the highlight and the values, and draws the
 * y axes' limit lines and the marker. Touch gestures are not handled: the gesture setters only
 * store their flags.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View
        implements BarLineScatterCandleBubbleDataProvider {

    protected T mData = null;
    protected DataRenderer mRenderer;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;

    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Legend mLegend;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;

    protected MarkerView mMarkerView;
    protected OnChartValueSelectedListener mSelectionListener;
    protected Highlight[] mIndicesToHighlight = null;

    /** x range shown, in x index units; set by calcMinMax. */
    protected float mXChartMin = 0f;
    protected float mXChartMax = 0f;

    protected String mDescription = "";
    protected String mNoDataTextDescription;
    protected boolean mDrawGridBackground = true;
    protected boolean mTouchEnabled = true;
    protected boolean mDragEnabled = true;
    protected boolean mScaleEnabled = true;
    protected boolean mPinchZoomEnabled = false;
    protected int mMaxVisibleCount = 100;

    private final Paint mLimitLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        mAnimator = new ChartAnimator(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        mViewPortHandler = new ViewPortHandler();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLegend = new Legend();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mLimitLinePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
        if (data != null) calcMinMax();
        if (mRenderer != null) mRenderer.initBuffers();
        invalidate();
    }

    /** x range: one step per x label. */
    protected void calcMinMax() {
        mXChartMin = 0f;
        mXChartMax = Math.max(0, mData.getXValCount() - 1);
    }

    /** Whether the y range must contain 0 (charts with bars). */
    protected boolean startAtZero() {
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn without data or a renderer, whereas the library draws its no-data text
        // here, and setNoDataTextDescription adds to that text.
        if (mData == null || mRenderer == null) return;

        // Unlike the library, this draws no grid background, axis lines or labels, legend or
        // description text; setDrawGridBackground, setDescription and the components only store
        // their settings.
        prepareAxes();
        mRenderer.calcXBounds(this, 1);

        if (mAxisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, mAxisLeft, mLeftAxisTransformer);
        if (mAxisRight.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, mAxisRight, mRightAxisTransformer);

        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        mRenderer.drawExtras(canvas);

        if (!mAxisLeft.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, mAxisLeft, mLeftAxisTransformer);
        if (!mAxisRight.isDrawLimitLinesBehindDataEnabled()) drawLimitLines(canvas, mAxisRight, mRightAxisTransformer);

        mRenderer.drawValues(canvas);
        drawMarkers(canvas);
    }

    /** y ranges of both axes from the data (or their fixed values), then the transformers. */
    protected void prepareAxes() {
        calculateAxis(mAxisLeft, YAxis.AxisDependency.LEFT, YAxis.AxisDependency.RIGHT);
        calculateAxis(mAxisRight, YAxis.AxisDependency.RIGHT, YAxis.AxisDependency.LEFT);
        float xRange = mXChartMax - mXChartMin;
        mLeftAxisTransformer.prepare(mXChartMin, xRange, mAxisLeft.getAxisMinimum(),
                mAxisLeft.getAxisMaximum() - mAxisLeft.getAxisMinimum());
        mRightAxisTransformer.prepare(mXChartMin, xRange, mAxisRight.getAxisMinimum(),
                mAxisRight.getAxisMaximum() - mAxisRight.getAxisMinimum());
    }

    private void calculateAxis(YAxis axis, YAxis.AxisDependency dependency, YAxis.AxisDependency other) {
        float min = mData.getYMin(dependency);
        float max = mData.getYMax(dependency);
        if (min > max) { // no data set on this axis: follow the other one
            min = mData.getYMin(other);
            max = mData.getYMax(other);
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        if (startAtZero()) {
            min = Math.min(min, 0f);
            max = Math.max(max, 0f);
        }
        axis.calculate(min, max);
    }

    private void drawLimitLines(Canvas canvas, YAxis axis, Transformer trans) {
        for (LimitLine line : axis.getLimitLines()) {
            float[] pt = {0f, line.getLimit()};
            trans.pointValuesToPixel(pt);
            mLimitLinePaint.setColor(line.getLineColor());
            mLimitLinePaint.setStrokeWidth(line.getLineWidth() * getResources().getDisplayMetrics().density);
            mLimitLinePaint.setPathEffect(line.getDashPathEffect());
            // Only the line is drawn; the library also draws the limit line's label text, which is
            // ignored here.
            canvas.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mLimitLinePaint);
        }
    }

    /** The marker at each highlighted value, filled by its refreshContent. */
    protected void drawMarkers(Canvas canvas) {
        if (mMarkerView == null || mIndicesToHighlight == null) return;
        for (Highlight h : mIndicesToHighlight) {
            IDataSet<?> set = mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = mData.getEntryForHighlight(h);
            if (set == null || e == null) continue;
            float[] pt = {h.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
            getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);

            mMarkerView.refreshContent(e, h);
            mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
            mMarkerView.draw(canvas, pt[0], pt[1]);
        }
    }

    /**
     * Highlights the entry of data set dataSetIndex at xIndex and reports it to the selection
     * listener. An index with no entry clears the highlight without a call to the listener.
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        Entry e = null;
        Highlight h = new Highlight(xIndex, dataSetIndex);
        if (mData != null && xIndex >= 0 && xIndex < mData.getXValCount()) e = mData.getEntryForHighlight(h);

        if (e == null) {
            mIndicesToHighlight = null;
        } else {
            // set before the listener runs, so a listener that highlights again wins
            mIndicesToHighlight = new Highlight[]{h};
            if (mSelectionListener != null) mSelectionListener.onValueSelected(e, dataSetIndex, h);
        }
        invalidate();
    }

    /** A touch (while touch is enabled) highlights the value under the finger, as highlightValue does. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The library pans, zooms and highlights on tap through its touch listener; here down and
        // move only highlight, always in data set 0.
        if (!mTouchEnabled || mData == null || mViewPortHandler.contentRight() <= mViewPortHandler.contentLeft()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float share = (event.getX() - mViewPortHandler.contentLeft())
                    / (mViewPortHandler.contentRight() - mViewPortHandler.contentLeft());
            highlightValue(Math.round(mXChartMin + share * (mXChartMax - mXChartMin)), 0);
        }
        return true;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    public void animateY(int durationMillis) {
        mAnimator.animateY(durationMillis);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    /** Axes are never inverted here. */
    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        // The library returns the axis's own inverted setting instead.
        return false;
    }

    @Override
    public float getXChartMin() {
        return mXChartMin;
    }

    @Override
    public float getXChartMax() {
        return mXChartMax;
    }

    @Override
    public float getYChartMin() {
        return mAxisLeft.getAxisMinimum();
    }

    @Override
    public float getYChartMax() {
        return mAxisLeft.getAxisMaximum();
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /**
     * The count is only stored; in the library, value text is no longer drawn once more entries
     * than this are visible.
     */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }
}
