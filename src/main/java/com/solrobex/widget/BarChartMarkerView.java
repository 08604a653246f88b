/*
 * Draws a chart tooltip for a highlighted bar showing the value, the date and a gender label with
 * a coloured swatch, all chosen from the entry's ChartMarkViewData. draw then places the marker
 * beside the point and flips it left or up when it would run off the chart.
 */
package com.solrobex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
public class BarChartMarkerView extends MarkerView {

    private TextView tvContent;
    private TextView tvTime;
    private TextView tvGender;
    private View legendBgView;

    public BarChartMarkerView(Context context, int resourceId) {
        super(context, resourceId);
        tvContent = findViewById(R.id.tvContent);
        tvTime = findViewById(R.id.tvTime);
        tvGender = findViewById(R.id.tvGender);
        legendBgView = findViewById(R.id.legendBgView);
    }

    // 每次 highlighting chart value 刷新 MarkerView 内容
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The value is formatted in the device locale, so grouping separators vary, for example
        // 12,345. Without ChartMarkViewData the date, label and swatch keep whatever the previous
        // entry set.
        tvContent.setText(NumberFormat.getInstance().format(e.getY()));
        if (e.getData() instanceof ChartMarkViewData) {
            ChartMarkViewData markData = (ChartMarkViewData) e.getData();
            tvTime.setText(markData.getDate());
            // Types 0 and 1 each get their own label and colour. Any other code, including
            // unexpected ones, falls through to the third label on black.
            if (markData.getType() == 0) {
                tvGender.setText("女性");
                legendBgView.setBackgroundColor(Color.parseColor("#F56C6C"));
            } else if (markData.getType() == 1) {
                tvGender.setText("男性");
                legendBgView.setBackgroundColor(Color.parseColor("#45B0EE"));
            } else {
                tvGender.setText("其他");
                legendBgView.setBackgroundColor(Color.BLACK);
            }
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

        // The marker sits 5 dp right of the point unless it would pass the screen width minus 30
        // dp; then it moves to the left by its width plus 5 dp.
        if (screenWidth < posX + width) {
            offset.x = -(Utils.convertDpToPixel(5f) + getWidth());
        } else {
            offset.x = Utils.convertDpToPixel(5f);
        }

        // It goes above the point once posY plus its height passes 150 dp, and below otherwise.
        if (minHeight < posY + height) {
            offset.y = -(Utils.convertDpToPixel(5f) + getHeight());
        } else {
            offset.y = Utils.convertDpToPixel(5f);
        }

        // The translation is undone by restoreToCount. A left flip that would cross x 0 is pinned
        // to x 0.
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
