// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bar rectangles of one data set as left, top, right, bottom quadruples, in values (x slot, y
 * value) after feed, in pixels once passed through a Transformer. A stacked entry gives one
 * rectangle per stack value, from the bottom of the stack upwards. Entry i of data set d of n
 * sits in the x slot i * n + d, narrowed by half the bar space on each side.
 */
public class BarBuffer {

    public final float[] buffer;

    protected int index = 0;
    protected final int mDataSetCount;
    protected int mDataSetIndex = 0;
    protected float mBarSpace = 0f;
    protected boolean mInverted = false;
    protected float phaseX = 1f, phaseY = 1f;

    /** size: 4 floats for each stack value of every entry. */
    public BarBuffer(int size, int dataSetCount) {
        buffer = new float[size];
        mDataSetCount = Math.max(1, dataSetCount);
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setBarSpace(float barSpace) {
        mBarSpace = barSpace;
    }

    public void setDataSet(int index) {
        mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    /** Number of floats filled by the last feed. */
    public int size() {
        return index;
    }

    /** Fills the buffer from the entries; phaseX limits how many entries, phaseY scales heights. */
    public void feed(IBarDataSet data) {
        index = 0;
        int count = (int) Math.ceil(data.getEntryCount() * phaseX);
        for (int i = 0; i < count; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float x = e.getXIndex() * mDataSetCount + mDataSetIndex;
            float left = x - 0.5f + mBarSpace / 2f;
            float right = x + 0.5f - mBarSpace / 2f;
            float pos = 0f, neg = 0f;
            for (float v : e.getVals()) {
                if (v >= 0f) {
                    addBar(left, pos, pos + v, right);
                    pos += v;
                } else {
                    addBar(left, neg, neg + v, right);
                    neg += v;
                }
            }
        }
    }

    private void addBar(float left, float from, float to, float right) {
        if (index + 4 > buffer.length) return;
        float top = Math.max(from, to) * phaseY;
        float bottom = Math.min(from, to) * phaseY;
        buffer[index++] = left;
        buffer[index++] = mInverted ? bottom : top;
        buffer[index++] = right;
        buffer[index++] = mInverted ? top : bottom;
    }
}
