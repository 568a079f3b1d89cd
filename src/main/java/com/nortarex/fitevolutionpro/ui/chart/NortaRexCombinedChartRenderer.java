/*
 * Delegating renderer that holds an ordered list of sub-renderers, one per bar or line layer
 * present in the chart. It forwards every buffer, draw, highlight and bounds call to each
 * sub-renderer in list order. The list follows the chart's draw order, so earlier entries are
 * painted beneath later ones.
 */
package com.nortarex.fitevolutionpro.ui.chart;

import android.content.Context;
import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class NortaRexCombinedChartRenderer extends DataRenderer {

    protected List<DataRenderer> mRenderers;
    Context mContext;

    public NortaRexCombinedChartRenderer(Context context, CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        // Must be set before createRenderers, which hands mContext to each sub-renderer.
        mContext = context;

        createRenderers(chart, animator, viewPortHandler);
    }

    protected void createRenderers(CombinedChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mRenderers = new ArrayList<DataRenderer>();

        // Only BAR and LINE entries are rendered, and each only when the chart has data of that
        // kind. Other kinds are skipped, so the list can be empty, in which case every forwarded
        // call does nothing.
        CombinedChart.DrawOrder[] orders = chart.getDrawOrder();
        for (CombinedChart.DrawOrder order : orders) {
            switch (order) {
                case BAR:
                    if (chart.getBarData() != null)
                        mRenderers.add(new NortaRexBarChartRenderer(mContext, chart, animator, viewPortHandler));
                    break;
                case LINE:
                    if (chart.getLineData() != null)
                        mRenderers.add(new NortaRexLineChartRenderer(mContext, chart, animator, viewPortHandler));
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void initBuffers() {
        for (DataRenderer renderer : mRenderers)
            renderer.initBuffers();
    }

    @Override
    public void drawData(Canvas c) {

        for (DataRenderer renderer : mRenderers)
            renderer.drawData(c);
    }

    @Override
    public void drawValues(Canvas c) {

        for (DataRenderer renderer : mRenderers)
            renderer.drawValues(c);
    }

    @Override
    public void drawExtras(Canvas c) {

        for (DataRenderer renderer : mRenderers)
            renderer.drawExtras(c);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {

        for (DataRenderer renderer : mRenderers)
            renderer.drawHighlighted(c, indices);
    }

    @Override
    public void calcXBounds(BarLineScatterCandleBubbleDataProvider chart, int xAxisModulus) {

        for (DataRenderer renderer : mRenderers)
            renderer.calcXBounds(chart, xAxisModulus);
    }

    public DataRenderer getSubRenderer(int index) {

        // An out-of-range index yields null instead of throwing.
        if (index >= mRenderers.size() || index < 0)
            return null;
        else
            return mRenderers.get(index);
    }

    public List<DataRenderer> getSubRenderers () {
        return mRenderers;
    }

    /**
     * Replaces the list that every forwarded call iterates; initBuffers is not called on the new
     * renderers here.
     */
    public void setSubRenderers(List<DataRenderer> renderers) {
        this.mRenderers = renderers;
    }
}
