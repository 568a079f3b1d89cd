// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Size of the chart view and the content rectangle inside it: the view size less the offsets
 * set with restrainViewPort.
 */
public class ViewPortHandler {

    protected final RectF mContentRect = new RectF();
    protected float mChartWidth = 0f;
    protected float mChartHeight = 0f;

    private float mOffsetLeft, mOffsetTop, mOffsetRight, mOffsetBottom;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
        update();
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mOffsetLeft = offsetLeft;
        mOffsetTop = offsetTop;
        mOffsetRight = offsetRight;
        mOffsetBottom = offsetBottom;
        update();
    }

    private void update() {
        mContentRect.set(mOffsetLeft, mOffsetTop,
                Math.max(mOffsetLeft, mChartWidth - mOffsetRight),
                Math.max(mOffsetTop, mChartHeight - mOffsetBottom));
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    /** True when pixel x is not left of the content (one pixel of rounding allowed). */
    public boolean isInBoundsLeft(float x) {
        return x + 1f >= mContentRect.left;
    }

    /** True when pixel x is not right of the content (one pixel of rounding allowed). */
    public boolean isInBoundsRight(float x) {
        return x - 1f <= mContentRect.right;
    }
}
