/*
 * Draws a chart tooltip for a highlighted bar. refreshContent fills in the value and the date for
 * the entry, then draw places the marker beside the point and flips it left or up when it would
 * overflow. The gender label and colour swatch are hidden here.
 */
package com.solrobex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Utils;
import com.solrobex.R;
import com.solrobex.api.ChartMarkViewData;
import com.yalantis.ucrop.util.ScreenUtils;

import java.text.NumberFormat;

/**
 * 自定义 BarChart 标记视图
 */
public class BarChartCustomMarkerView extends MarkerView {

    private TextView tvContent;
    private TextView tvTime;
    private TextView tvGender;
    private View legendBgView;

    public BarChartCustomMarkerView(Context context, int resourceId) {
        super(context, resourceId);
        tvContent = findViewById(R.id.tvContent);
        tvTime = findViewById(R.id.tvTime);
        tvGender = findViewById(R.id.tvGender);
        legendBgView = findViewById(R.id.legendBgView);
    }

    // 每次 highlighting chart value 刷新 MarkerView 内容
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // NumberFormat follows the device locale, so 12345 shows as 12,345 in an English locale.
        // If the entry carries no ChartMarkViewData, the date keeps the previous entry's text.
        tvContent.setText(NumberFormat.getInstance().format(e.getY()));
        if (e.getData() instanceof ChartMarkViewData) {
            ChartMarkViewData markData = (ChartMarkViewData) e.getData();
            tvTime.setText(markData.getDate());
            tvGender.setVisibility(GONE);
            legendBgView.setVisibility(View.GONE);
        }
        super.refreshContent(e, highlight);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = new MPPointF();

        final float width = getWidth();
        final float height = getHeight();

        final float screenWidth = ScreenUtils.getScreenWidth(getContext()) - Utils.convertDpToPixel(30f);
        final float minHeight = Utils.convertDpToPixel(150f);

        // Horizontal: the marker sits 5 dp right of the point unless its right edge would pass the
        // screen width minus 30 dp; then it moves 5 dp plus its own width to the left.
        if (screenWidth < posX + width) {
            offset.x = -(Utils.convertDpToPixel(5f) + getWidth());
        } else {
            offset.x = Utils.convertDpToPixel(5f);
        }

        // Vertical: below the point unless posY plus the height exceeds 150 dp; then above. For
        // example, at density 2, posY 100 and height 80 give 180, which is under 300, so it stays
        // below.
        if (minHeight < posY + height) {
            offset.y = -(Utils.convertDpToPixel(5f) + getHeight());
        } else {
            offset.y = Utils.convertDpToPixel(5f);
        }

        // The save is undone after drawing. A left flip that would go past x 0 is pinned to x 0.
        int saveId = canvas.save();
        // translate to the correct position and draw
        if ((offset.x + posX) < 0) {
            canvas.translate(0, posY + offset.y);
        } else {
            canvas.translate(posX + offset.x, posY + offset.y);
        }
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

}
