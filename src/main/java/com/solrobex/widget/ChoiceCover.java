/*
 * Draws a selection window over its area: two thin borders a set gap apart, red lines along the
 * outer edges, top and bottom, and a translucent shade over everything outside. onLayout creates
 * the borders once at the left edge. Touch handling then moves the whole window without changing
 * its width. On each change it reports the outer left and right x to an OnScrollBorderListener,
 * and it calls onScrollStateChange when the gesture ends. onLayout must run before any touch or
 * draw, since both read the rectangles it creates.
 */
package com.solrobex.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solrobex.R;

public class ChoiceCover extends View {
    private Bitmap bitmap;
    /**
     * rectF is the left border and rectF2 the right one. The window spans rectF.left to
     * rectF2.right, so it is 2 * rectWidth + minPx wide.
     */
    private RectF rectF, rectF2;
    private Paint mPaint;
    private float downX;
    private boolean isScroll;  //是否滑动
    private int rectWidth;

    /**
     * 左右边框最小间隔
     */
    private int minPx;
    private int mWidth, mHeight;

    public ChoiceCover(Context context) {
        super(context);
        init();
    }

    public ChoiceCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChoiceCover(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true); //设置抗锯齿
        int lineWidth = (int) getResources().getDimension(R.dimen.dp_2);
        mPaint.setStrokeWidth(lineWidth);  //画笔宽
        rectWidth = (int) getResources().getDimension(R.dimen.dp_2);
        minPx = (int) getResources().getDimension(R.dimen.dp_28);
    }

    private OnScrollBorderListener onScrollBorderListener;

    public interface OnScrollBorderListener {
        void OnScrollBorder(float downX, float upX);

        void onScrollStateChange();
    }

    /**
     * The gap is clamped to the view width once that width is known. It moves no rectangle itself:
     * called before the first layout it sets the starting gap, and afterwards it takes effect only
     * at the next recentre or edge clamp.
     */
    public void setMinInterval(int minPx) {
        if (mWidth > 0 && minPx > mWidth) {
            minPx = mWidth;
        }
        this.minPx = minPx;
    }

    public void setOnScrollBorderListener(OnScrollBorderListener onScrollBorderListener) {
        this.onScrollBorderListener = onScrollBorderListener;
    }

    /**
     * 获取左边框左边距
     */
    public float getLeftInterval() {
        return rectF.left;
    }

    /**
     * 获取右边框右边距
     */
    public float getRightInterval() {
        return rectF2.right;
    }

    /**
     * True from the first move of a drag until the gesture ends.
     */
    boolean scrollChange;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs only on the first layout, so later size changes keep the old width and rectangles.
        // Example: rectWidth 4 px and minPx 56 px give borders at 0 to 4 and 60 to 64.
        if (mWidth == 0) {
            mWidth = getWidth();
            mHeight = getHeight();
            //rectF 为左边框区域，rectF2 为右边框区域
            rectF = new RectF();
            rectF.left = 0;
            rectF.top = 0;
            rectF.right = rectWidth;
            rectF.bottom = mHeight;

            rectF2 = new RectF();
            rectF2.left = rectWidth + minPx;
            rectF2.top = 0;
            rectF2.right = rectWidth * 2 + minPx;
            rectF2.bottom = mHeight;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        move(event);
        // Both ACTION_DOWN branches set isScroll, so the view returns true and keeps receiving the
        // gesture; after lift or cancel it returns false.
        return isScroll;
    }

    private boolean move(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // A touch between the outer edges drags the window. A touch anywhere else
                // recentres the window on the touch point.
                if (downX > rectF.left && downX < rectF2.right) {    //点击位置在两个边框之间，直接拖动
                    isScroll = true;
                } else {
                    // With minPx 56 and rectWidth 4, a touch at 200 puts the borders at 168 to 172
                    // and 228 to 232. minPx / 2 is integer division, so an odd gap comes out one
                    // pixel short.
                    rectF.left = downX - minPx / 2 - rectWidth;
                    rectF.right = downX - minPx / 2;

                    rectF2.left = downX + minPx / 2;
                    rectF2.right = downX + minPx / 2 + rectWidth;

                    // Each clamp rebuilds the whole window against that edge instead of trimming
                    // it, so the width is kept. For example, a touch at 10 with the window at the
                    // right gives a left of -22, which snaps back to 0.
                    if (rectF.left < 0) {
                        rectF.left = 0;
                        rectF.right = rectWidth;
                        rectF2.left = rectWidth + minPx;
                        rectF2.right = rectWidth * 2 + minPx;
                    }
                    if (rectF2.right > mWidth) {
                        rectF2.right = mWidth;
                        rectF2.left = mWidth - rectWidth;
                        rectF.right = mWidth - minPx - rectWidth;
                        rectF.left = mWidth - minPx - rectWidth * 2;
                    }
                    isScroll = true;
                    invalidate();
                    if (onScrollBorderListener != null) {
                        onScrollBorderListener.OnScrollBorder(rectF.left, rectF2.right);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float move = event.getX();
                // mx is the change since the previous event. Because downX is updated below,
                // repeated moves add up rather than being measured from the first touch.
                float mx = move - downX;
                if (isScroll) {
                    rectF.left += mx;
                    rectF.right += mx;
                    rectF2.left += mx;
                    rectF2.right += mx;

                    if (rectF.left < 0) {
                        rectF.left = 0;
                        rectF.right = rectWidth;
                        rectF2.left = rectWidth + minPx;
                        rectF2.right = rectWidth * 2 + minPx;
                    }
                    if (rectF2.right > mWidth) {
                        rectF2.right = mWidth;
                        rectF2.left = mWidth - rectWidth;
                        rectF.right = mWidth - minPx - rectWidth;
                        rectF.left = mWidth - minPx - rectWidth * 2;
                    }

                    scrollChange = true;
                    invalidate();
                    if (onScrollBorderListener != null) {
                        onScrollBorderListener.OnScrollBorder(rectF.left, rectF2.right);
                    }
                }
                downX = move;
                return true;
            // Cancel is handled the same as lift, so the listener hears the end of every gesture.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                downX = 0;
                isScroll = false;
                if (onScrollBorderListener != null) {
                    onScrollBorderListener.onScrollStateChange();
                }
                scrollChange = false;
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setColor(Color.RED);
        canvas.drawLine(rectF.left, rectF.top, rectF.left, rectF.bottom, mPaint);   //绘制红色实线
        canvas.drawLine(rectF2.right, rectF2.top, rectF2.right, rectF2.bottom, mPaint);   //绘制红色实线
        canvas.drawLine(rectF.left, 0, rectF2.right, 0, mPaint);   //绘制红色实线
        canvas.drawLine(rectF.left, mHeight, rectF2.right, mHeight, mPaint);   //绘制红色实线
        mPaint.setColor(Color.parseColor("#99313133"));       //绘制黑色半透明隐藏区

        // The shaded areas run from the left edge to rectF.left and from rectF2.right to the view
        // width, leaving the window itself clear.
        RectF rect1 = new RectF();
        rect1.left = 0;
        rect1.top = 0;
        rect1.right = rectF.left;
        rect1.bottom = mHeight;
        canvas.drawRect(rect1, mPaint);
        RectF rect2 = new RectF();
        rect2.left = rectF2.right;
        rect2.top = 0;
        rect2.right = mWidth;
        rect2.bottom = mHeight;
        canvas.drawRect(rect2, mPaint);
    }
}
