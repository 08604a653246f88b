/*
 * Draws a round download progress indicator on its own: setProgress stores a clamped value and
 * asks for a redraw, and onDraw paints a full grey ring, a blue arc for the progress and a blue
 * square in the middle. The paints are set up once in the constructor.
 */
package com.solrobex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度圆环：灰色底环上按 progress（0–100）画出蓝色弧线，中间是一个小方块。
 * Values outside 0–100 are clamped.
 */
public class CompletedView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress = 0;

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2dp in pixels: density 3 gives a 6px stroke.
        float stroke = 2 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(Color.parseColor("#DDDDDD"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#438AFF"));
        mCenterPaint.setColor(Color.parseColor("#438AFF"));
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke so the ring is not cut off at the view's edges.
        float half = mRingPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // The ring fits the shorter side and is centred: a 200×100 view gives size 100 and left 50
        // plus half the stroke.
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mOval.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // Starts at the top (-90°) and sweeps clockwise: progress 25 draws 90°.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mProgressPaint);
        // The square's side is a fifth of the ring size, 20px for a 100px ring.
        float square = size / 5;
        canvas.drawRect(getWidth() / 2f - square / 2, getHeight() / 2f - square / 2,
                getWidth() / 2f + square / 2, getHeight() / 2f + square / 2, mCenterPaint);
    }
}
