/*
 * Lays children out left to right, like words in a paragraph, and starts a new row when the next
 * visible child no longer fits the width inside the padding. onMeasure measures every child first.
 * Unless the height is fixed, it then asks getDesiredHeight to replay the same wrap rule and uses
 * the result as an exact height. onLayout runs the rule a third time to place the children. These
 * loops must stay in step, or the measured height will not match where the children end up. Child
 * margins are not taken into account.
 */
package com.solrobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局
 */
public class AutoLinefeedLayout extends ViewGroup {
    public AutoLinefeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoLinefeedLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoLinefeedLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutHorizontal();
    }

    /**
     * A row is as tall as its tallest child. When a child is wider than what is left of the row,
     * that row's height is added to the top offset and the child starts the next row at the left
     * padding.
     */
    private void layoutHorizontal() {
        int lineCount = getChildCount();
        int lineWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getPaddingTop();
        int maxHeight = 0;
        int tagLeft = getPaddingLeft();
        int widthRemaining = lineWidth;
        for (int i = 0; i < lineCount; i++) {
            View child = getChildAt(i);
            if (null == child || child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // A child wider than the whole line still gets a row to itself and runs past the right
            // padding. If it is the very first child, maxHeight is still 0, so it stays at the top
            // padding.
            if (widthRemaining < childWidth) {
                widthRemaining = lineWidth;
                tagLeft = getPaddingLeft();
                viewHeight += maxHeight;
                maxHeight = 0;
            }
            setChildFrame(child, tagLeft, viewHeight, childWidth, childHeight);
            tagLeft += childWidth;
            widthRemaining -= childWidth;
            maxHeight = Math.max(maxHeight, childHeight);
        }
    }

    private void setChildFrame(View child, int l, int t, int w, int h) {
        child.layout(l, t, w + l, h + t);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int lineCount = getChildCount();
        for (int i = 0; i < lineCount; i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }

        // For AT_MOST and UNSPECIFIED the wrapped height replaces the given limit, so an AT_MOST
        // bound is not held to; EXACTLY heights are passed through as given.
        if (heightSpecMode == MeasureSpec.AT_MOST || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
            int selfHeight = getDesiredHeight(selfWidth);
            int heightSpec = MeasureSpec.makeMeasureSpec(selfHeight, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Example: 300 px inside the padding and children of 120x40, 120x50 and 100x30. The first two
     * fit with 60 px left, the third wraps, so the result is the vertical padding plus 50 plus 30.
     */
    private int getDesiredHeight(int selfWidth) {
        int lineWidth = selfWidth - getPaddingLeft() - getPaddingRight();
        int selfHeight = getPaddingTop() + getPaddingBottom();
        int widthRemaining = lineWidth;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (null == child || child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (widthRemaining < childWidth) {
                widthRemaining = lineWidth;
                selfHeight += maxHeight;
                maxHeight = 0;
            }
            widthRemaining -= childWidth;
            maxHeight = Math.max(childHeight, maxHeight);
        }
        selfHeight += maxHeight;
        return selfHeight;
    }
}
