/*
 * Draws each bar data set so that the bars are clipped to one rounded rectangle, using two
 * chart-sized offscreen bitmaps. Bars and shadows go into a drawing bitmap, and a rounded
 * rectangle goes into a mask bitmap. The mask is composited onto the drawing bitmap with DST_IN,
 * and the result is drawn onto the chart canvas. Both bitmaps are reused across calls while the
 * chart's pixel size stays the same, and both are cleared at the start of each call.
 */
package com.nortarex.fitevolutionpro.ui.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;

public class NortaRexBarChartRenderer extends BarChartRenderer {

    protected Canvas                    mBitmapCanvas   = null;
    protected Canvas                    mMaskCV         = null;
    /**
     * Each bitmap is held through a weak reference and is rebuilt, together with its canvas, when
     * the chart's pixel size changes.
     */
    protected WeakReference<Bitmap>     mDrawBitmap     = null;
    protected WeakReference<Bitmap>     mMaskBitmap     = null;
    Context mContext;

    public NortaRexBarChartRenderer(Context context, BarDataProvider chart,
                                      ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mContext = context;
    }


    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index){

        int                 width = (int)mViewPortHandler.getChartWidth ();
        int                 height= (int)mViewPortHandler.getChartHeight();

        if (      null == mMaskBitmap
                    || mMaskBitmap.get().getWidth() != width
                    || mMaskBitmap.get().getHeight() != height)
        {
            // A chart with no size yet draws nothing; Bitmap.createBitmap rejects zero or negative
            // dimensions.
            if (width <=0 || height <=0) return;
            mMaskBitmap = new WeakReference<Bitmap>( Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 ) );
            mMaskCV = new Canvas( mMaskBitmap.get() );
        }
        mMaskBitmap.get().eraseColor(Color.TRANSPARENT);

        Paint pnt;
        if (      null == mDrawBitmap
                    || mDrawBitmap.get().getWidth() != width
                    || mDrawBitmap.get().getHeight() != height)
        {
            if (width <=0 || height <=0) return;
            mDrawBitmap = new WeakReference<Bitmap>( Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 ) );
            mBitmapCanvas = new Canvas( mDrawBitmap.get() );
        }
        mDrawBitmap.get().eraseColor(Color.TRANSPARENT);

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mShadowPaint.setColor(dataSet.getBarShadowColor());

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // The buffer holds four floats per bar (left, top, right, bottom), first as values and,
        // after pointValuesToPixel, as screen pixels.
        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setBarSpace(dataSet.getBarSpace());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));

        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        if (mChart.isDrawBarShadowEnabled()) {
            for (int j = 0; j < buffer.size(); j += 4) {

                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                    break;

                // draw the bar shadow before the values
                mBitmapCanvas.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(),
                        buffer.buffer[j + 2], mViewPortHandler.contentBottom(), mShadowPaint);

            }
        }

        // The mask spans only the first bar horizontally (its left and right) and runs vertically
        // from the top of the last bar to the bottom of the first.
        int length = buffer.buffer.length;
        float left = buffer.buffer[0];
        float right = buffer.buffer[2];
        float top = buffer.buffer[length - 3];
        float bot = buffer.buffer[3];

        float a = bot - top;

        // When that span is under 20 px, the method returns before drawing any bar or compositing,
        // so nothing of this data set reaches c.
        if (a < 20) {
            return;
        }

        if (dataSet.getColors().size() > 1) {

            for (int j = 0; j < buffer.size(); j += 4) {

                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                    break;

                // j / 4 is the bar index, so the colour list is indexed per bar.
                mRenderPaint.setColor(dataSet.getColor(j / 4));

                mBitmapCanvas.drawRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mRenderPaint);
            }
        } else {
            mRenderPaint.setColor(dataSet.getColor());
            for (int j = 0; j < buffer.size(); j += 4) {

                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                    break;

                // A single-colour set is drawn straight onto c, not into the offscreen bitmap,
                // with each bar shortened by 10 px at top and bottom; the mask below therefore
                // does not clip these bars.
                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1] + 10,
                        buffer.buffer[j + 2],
                        buffer.buffer[j + 3] - 10, mRenderPaint);
            }
        }

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setAlpha(0);
        paint.setColor(Color.RED); // Does not matter which color
        paint.setStrokeWidth(5); // Does not matter which width

        // The mask is widened 2 px on each side, with 30 px corner radii. Under DST_IN only the
        // mask's alpha counts, so offscreen content survives only inside this rounded rectangle.
        mMaskCV.drawRoundRect(new RectF(left - 2, top, right + 2, bot),
                30, 30, paint);

        pnt = new Paint(Paint.ANTI_ALIAS_FLAG);
        pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // The offscreen bitmap is erased at the start of each call, so only this frame's bars
        // are in it.
        mBitmapCanvas.drawBitmap(mMaskBitmap.get(), 0, 0, pnt);

        // The clipped drawing bitmap goes onto the chart canvas, over anything already drawn
        // there.
        c.drawBitmap(mDrawBitmap.get(), 0, 0, null);
    }
}
