/*
 * RelativeLayout that turns a touch gesture into either a horizontal swipe or a click for one
 * registered listener. The down X is recorded both when intercepting and when handling the event
 * itself. On release, horizontal travel over 100 pixels is reported as a swipe direction, and
 * shorter travel is reported as a click tagged with the ID given to SetListener.
 */
package com.nortarex.fitevolutionpro.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.nortarex.fitevolutionpro.Fitness;

public class TouchAreaLayout extends RelativeLayout {
    private static final String TAG = "TouchAreaLayout";

    /**
     * Tags passed to SetListener and echoed back through OnClick, so one listener can tell several
     * areas apart.
     */
    public static final int ROOT = 0;
    public static final int GO_TO_PREVIOUS_WEEK = 1;
    public static final int GO_TO_NEXT_WEEK = 2;
    public static final int GO_TO_CALENDAR = 3;
    public static final int GO_TO_MENU = 4;

    private static final int MIN_DISTANCE = 100;

    /**
     * Static fields shared by every instance of this class, holding the X of the last down and up
     * events seen by any of them.
     */
    private static float mDownTouch = -1;
    private static float mUpTouch = -1;

    private int mWho = -1;

    private ITouchAreaLayoutListener mITouchAreaLayoutListener = null;

    interface ITouchAreaLayoutListener {
        void OnDragEvent(int direction);    // swipe left : 1, swipe right : -1
        void OnClick(int who);
    }

    public void SetListener(int who, ITouchAreaLayoutListener listener) {
        Fitness.logi(TAG, "SetListener");
        mWho = who;
        mITouchAreaLayoutListener = listener;
    }

    public TouchAreaLayout(Context context) {
        super(context);
    }

    public TouchAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchAreaLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only observes: it records the down X and returns false, so the event still passes on to
        // children.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = ev.getX();
                break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                mUpTouch = ev.getX();
                // Down at 400 and up at 250 gives 150 > 100, which is a swipe; down at 400 and up
                // at 350 gives 50, which is a click.
                if (Math.abs(mDownTouch - mUpTouch) > MIN_DISTANCE) {
                    // A finger moving right to left (down X larger) gives 1, and left to right
                    // gives -1; for 400 to 250 the direction is 1.
                    int direction = (mDownTouch > mUpTouch) ? 1 : -1;
                    if (mITouchAreaLayoutListener != null) {
                        mITouchAreaLayoutListener.OnDragEvent(direction);
                    }
                } else {
                    if (mITouchAreaLayoutListener != null) {
                        mITouchAreaLayoutListener.OnClick(mWho);
                    }
                }
                break;
        }
        // Returning true claims the gesture, so the matching ACTION_UP is delivered here after the
        // down.
        return true;
    }
}
