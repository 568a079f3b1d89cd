// Stand-in for MPAndroidChart 2.2.x (not served): only the members this project calls.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * A view drawn by the chart at a highlighted value. It holds the inflated layout; subclasses fill
 * it in refreshContent and place it relative to the value's pixel with the offsets.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Called before each draw with the highlighted entry. */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Horizontal offset in pixels from the value's x position to the marker's left edge. */
    public abstract int getXOffset(float xpos);

    /** Vertical offset in pixels from the value's y position to the marker's top edge. */
    public abstract int getYOffset(float ypos);

    /** Draws the (measured and laid out) marker at the given value pixel. */
    public void draw(Canvas canvas, float posx, float posy) {
        canvas.save();
        canvas.translate(posx + getXOffset(posx), posy + getYOffset(posy));
        draw(canvas);
        canvas.restore();
    }
}
