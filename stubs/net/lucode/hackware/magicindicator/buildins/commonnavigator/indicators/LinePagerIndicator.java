// Part of the MagicIndicator stand-in (see MagicIndicator): a rounded line along the bottom under the
// current title, as wide as the title (MODE_MATCH_EDGE) or its text/content (MODE_WRAP_CONTENT), in the
// first of the colours set; during a swipe it slides towards the next title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private List<Integer> colors = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineHeight;
    private List<Rect> titleBounds = new ArrayList<>();
    private List<Rect> contentBounds = new ArrayList<>();
    private int position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
        // The line height is fixed at 3dp here; the library's LinePagerIndicator starts at the
        // same 3dp but lets setLineHeight change it.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
        invalidate();
    }

    @Override
    public void onTitlesLaidOut(List<Rect> titleBounds, List<Rect> contentBounds) {
        this.titleBounds = titleBounds;
        this.contentBounds = contentBounds;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Rect> boxes = mode == MODE_WRAP_CONTENT ? contentBounds : titleBounds;
        if (position < 0 || position >= boxes.size()) return;
        Rect current = boxes.get(position);
        float left = current.left;
        float right = current.right;
        if (offset > 0f && position + 1 < boxes.size()) {
            Rect next = boxes.get(position + 1);
            left += (next.left - current.left) * offset;
            right += (next.right - current.right) * offset;
        }
        // Only the first colour is used here, or black if none is set; the library's indicator
        // instead picks a colour by page position and blends it towards the next page's colour
        // during a swipe.
        paint.setColor(colors.isEmpty() ? Color.BLACK : colors.get(0));
        float bottom = getHeight();
        canvas.drawRoundRect(new RectF(left, bottom - lineHeight, right, bottom), lineHeight / 2, lineHeight / 2, paint);
    }
}
