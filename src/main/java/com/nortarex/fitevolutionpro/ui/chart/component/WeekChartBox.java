/*
 * Draws one day cell of the week strip. It inflates a layout holding an image and a text, picks a
 * disabled, normal or highlighted look and labels the text with the day name from R.array.week.
 * The look depends on whether the three values passed in add up to more than zero and on whether
 * the day is the selected one. init and changeHighlight run the same steps, so either can be
 * called first and either can be called again on the same view.
 */
package com.nortarex.fitevolutionpro.ui.chart.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortarex.fitevolutionpro.R;

public class WeekChartBox extends LinearLayout
{
    /**
     * Used only to read the R.array.week string array when labelling the cell.
     */
    Context mContext;

    public WeekChartBox(Context context)
    {
        super(context);
        mContext=context;
    }

    public WeekChartBox(Context context, AttributeSet attrs)
    {
        super(context,attrs);
        mContext=context;
    }

    public WeekChartBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context,attrs,defStyleAttr);
        mContext=context;
    }

    /**
     * Inflates the cell layout into this view if it has none yet, then styles it for day 0..6
     * (index into R.array.week). A day outside 0..6 returns after inflating, leaving the layout
     * unstyled.
     */
    public void init(int day, boolean isHighlight, int run, int train, int exercies)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
        // Inflated only when this view has no children yet, so calling init again restyles the
        // same copy of the layout.
        if(getChildCount()==0)
            li.inflate(com.nortarex.fitevolutionpro.R.layout.week_chart_box_layout, this, true);

        // Styling stops here for an out-of-range day, so the image and text keep whatever look
        // they had before.
        if(day<0||day>6)return;

        ImageView img;
        TextView txt;

        // Status 0 is kept whenever the three values sum to 0 or less, even when isHighlight is
        // true. For example, (0, 0, 0) with isHighlight true still draws the disabled cell; (10,
        // 0, 0) gives 2 when highlighted and 1 when not.
        int status=0;//disable

        if(run+train+exercies>0)
        {
            if(isHighlight)status=2;//highlight
            else status=1;//normal
        }

        // These ids live in week_chart_box_layout, so the inflate above must have run before this
        // lookup.
        img = (ImageView) this.findViewById(R.id.weekImage);
        txt = (TextView) this.findViewById(R.id.weekText);

        // The disabled and normal looks both use white text and differ in the drawable and in text
        // alpha (0.3 vs 1). The highlighted look switches to the focus drawable and dark text at
        // full alpha.
        switch(status)
        {
            case 0:
            {
                img.setImageResource(R.drawable.img_main_graph_day_dis);
                txt.setTextColor(Color.parseColor("#ffffff"));
                txt.setAlpha(0.3f);
                break;
            }
            case 1:
            {
                img.setImageResource(R.drawable.img_main_graph_day_nor);
                txt.setTextColor(Color.parseColor("#ffffff"));
                txt.setAlpha(1f);
                break;
            }
            case 2:
            {
                img.setImageResource(R.drawable.img_main_graph_day_foc);
                txt.setTextColor(Color.parseColor("#2e2e2e"));
                txt.setAlpha(1f);
                break;
            }
        }

        // day is already limited to 0..6 by the check above, so R.array.week needs at least seven
        // entries, with index 0 labelling the first cell.
        String []week = mContext.getResources().getStringArray ( R.array.week );
        txt.setText(week[day]);
    }

    /**
     * Same styling as init; inflates the layout only when this view has no children yet, so a
     * highlight change restyles the existing copy of the layout.
     */
    public void changeHighlight(int day, boolean isHighlight, int run, int train, int exercies)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
        if(getChildCount()==0)
            li.inflate(com.nortarex.fitevolutionpro.R.layout.week_chart_box_layout, this, true);

        // Out-of-range days return after the inflate, exactly as in init.
        if(day<0||day>6)return;

        ImageView img;
        TextView txt;

        int status=0;//disable

        // Same status rule as init: the highlight only shows when the three values sum above zero.
        if(run+train+exercies>0)
        {
            if(isHighlight)status=2;//highlight
            else status=1;//normal
        }

        img = (ImageView) this.findViewById(R.id.weekImage);
        txt = (TextView) this.findViewById(R.id.weekText);

        switch(status)
        {
            case 0:
            {
                img.setImageResource(R.drawable.img_main_graph_day_dis);
                txt.setTextColor(Color.parseColor("#ffffff"));
                txt.setAlpha(0.3f);
                break;
            }
            case 1:
            {
                img.setImageResource(R.drawable.img_main_graph_day_nor);
                txt.setTextColor(Color.parseColor("#ffffff"));
                txt.setAlpha(1f);
                break;
            }
            case 2:
            {
                img.setImageResource(R.drawable.img_main_graph_day_foc);
                txt.setTextColor(Color.parseColor("#2e2e2e"));
                txt.setAlpha(1f);
                break;
            }
        }

        // The label is rewritten on every call, so a highlight change also refreshes the day name.
        String []week = mContext.getResources().getStringArray ( R.array.week );
        txt.setText(week[day]);
    }
}
