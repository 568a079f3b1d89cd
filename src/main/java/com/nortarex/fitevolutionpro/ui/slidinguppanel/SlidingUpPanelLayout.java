package com.nortarex.fitevolutionpro.ui.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The project's sliding panel: the served com.sothree.slidinguppanel library (3.4.0) under the project's name.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
