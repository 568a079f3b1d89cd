// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws each line data set as a straight or cubic path through its values, optionally filled down
 * to its fill line, with optional circles, value texts and highlight lines.
 */
public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;
    protected Paint mCirclePaint;

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator,
                             ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.FILL);
    }

    /** Lines need no buffers sized in advance. */
    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        float[] pts = toPixels(dataSet, visibleEntries(dataSet));
        if (pts.length < 2) return;

        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        float intensity = dataSet.getCubicIntensity();
        for (int i = 2; i < pts.length; i += 2) {
            if (dataSet.isDrawCubicEnabled()) {
                int prev = i - 2;
                int prevPrev = Math.max(i - 4, 0);
                int next = Math.min(i + 2, pts.length - 2);
                path.cubicTo(
                        pts[prev] + (pts[i] - pts[prevPrev]) * intensity,
                        pts[prev + 1] + (pts[i + 1] - pts[prevPrev + 1]) * intensity,
                        pts[i] - (pts[next] - pts[prev]) * intensity,
                        pts[i + 1] - (pts[next + 1] - pts[prev + 1]) * intensity,
                        pts[i], pts[i + 1]);
            } else {
                path.lineTo(pts[i], pts[i + 1]);
            }
        }

        if (dataSet.isDrawFilledEnabled()) drawFilled(c, dataSet, path, pts);

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(dataSet.getLineWidth()));
        mRenderPaint.setColor(dataSet.getColor());
        c.drawPath(path, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /** Fills between the line and the fill line (the formatter's value, else the lowest y shown). */
    protected void drawFilled(Canvas c, ILineDataSet dataSet, Path line, float[] pts) {
        float fillValue = dataSet.getFillFormatter() != null
                ? dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart)
                : mChart.getYChartMin();
        float[] base = {0f, fillValue};
        mChart.getTransformer(dataSet.getAxisDependency()).pointValuesToPixel(base);

        Path fill = new Path(line);
        fill.lineTo(pts[pts.length - 2], base[1]);
        fill.lineTo(pts[0], base[1]);
        fill.close();

        Drawable drawable = dataSet.getFillDrawable();
        if (drawable != null) {
            c.save();
            c.clipPath(fill);
            drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                    (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
            drawable.draw(c);
            c.restore();
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(dataSet.getFillColor());
            // The fill is always drawn at alpha 85 here, while the library's renderer uses the
            // data set's own fill alpha, which only defaults to 85.
            mRenderPaint.setAlpha(85);
            c.drawPath(fill, mRenderPaint);
            mRenderPaint.setAlpha(255);
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        // Value texts are drawn here however many entries the chart holds, while the library's
        // renderer draws them only while the value count stays below the chart's maximum visible
        // count times the x scale.
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) continue;
            List<Entry> entries = visibleEntries(set);
            float[] pts = toPixels(set, entries);
            for (int j = 0; j < entries.size(); j++) {
                drawValue(c, set, entries.get(j), i, pts[2 * j], pts[2 * j + 1] - dp(5f));
            }
        }
    }

    /** Circles at the values of sets that have them enabled. */
    @Override
    public void drawExtras(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawCirclesEnabled()) continue;
            float[] pts = toPixels(set, visibleEntries(set));
            mCirclePaint.setColor(set.getCircleColor());
            for (int j = 0; j + 1 < pts.length; j += 2) {
                // Only a solid circle is drawn here, while the library's renderer can also draw a
                // hole of the set's circle hole colour inside each circle.
                c.drawCircle(pts[j], pts[j + 1], dp(set.getCircleRadius()), mCirclePaint);
            }
        }
    }

    /** A vertical (and, if enabled, a horizontal) line through each highlighted value. */
    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        if (data == null || indices == null) return;
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null || !set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXIndex(h.getXIndex());
            if (e == null) continue;
            float[] pt = {e.getXIndex(), e.getVal() * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pt);

            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(dp(set.getHighlightLineWidth()));
            c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mHighlightPaint);
            }
        }
    }

    /** Entries between mMinX and mMaxX, of which the first phaseX part. */
    protected List<Entry> visibleEntries(ILineDataSet set) {
        List<Entry> inRange = new ArrayList<Entry>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getXIndex() >= mMinX && e.getXIndex() <= mMaxX) inRange.add(e);
        }
        int count = (int) Math.ceil(inRange.size() * mAnimator.getPhaseX());
        return inRange.subList(0, Math.min(count, inRange.size()));
    }

    /** Pixel x, y pairs of the entries, with y scaled by phaseY. */
    protected float[] toPixels(ILineDataSet set, List<Entry> entries) {
        float[] pts = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            pts[2 * i] = entries.get(i).getXIndex();
            pts[2 * i + 1] = entries.get(i).getVal() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }
}
