/*
 * Arranges child views in wrapped rows. onMeasure and onLayout walk the children in the same order
 * and break rows by the same rule, so the rows that are placed match the size that was measured.
 * Both passes skip GONE children and add each child's margins through the shared margin helpers.
 * The nested Adapter and ViewHolder fill the layout: setAdapter links the adapter back to this
 * view, and fillFromAdapter runs from setAdapter or notifyDataSetChanged to rebuild the children.
 * The layout-params overrides give the children MarginLayoutParams so their margins can be read.
 */
package com.solrobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and starts a new row when the next child does not fit.
 * Children's margins are kept. With an {@link Adapter} set, the children are the adapter's items;
 * notifyDataSetChanged rebuilds them.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Null when no adapter is set; the children then come only from direct addView calls.
     */
    private Adapter<?> mAdapter;

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Adapter<?> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.mFlowLayout = null;
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mFlowLayout = this;
        }
        // This runs even when adapter is null, so setting null removes every child, including
        // views added directly, because fillFromAdapter always clears first.
        fillFromAdapter();
    }

    private void fillFromAdapter() {
        removeAllViews();
        if (mAdapter != null) {
            mAdapter.addItems(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width the limit is never reached, so all children share one row;
        // otherwise the row limit is the spec size minus horizontal padding.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Nothing is marked as used, so each child is measured against the whole width no
            // matter how full the current row already is.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int childWidth = child.getMeasuredWidth() + horizontalMargins(child);
            int childHeight = child.getMeasuredHeight() + verticalMargins(child);
            // A row breaks only when it already holds a child, so a child wider than the limit
            // sits alone on its own row. Example with a 300 limit and children 120x40, 120x50 and
            // 100x30: the first two make a row 240 wide and 50 high; the third would reach 340, so
            // it wraps, and once the last row is added usedWidth is 240 and totalHeight 80.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                totalHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // The last row never reaches the wrap branch, so it is added here.
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // An exact width is taken as given; otherwise resolveSize caps the widest row plus padding
        // at an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth() + horizontalMargins(child);
            int childHeight = child.getMeasuredHeight() + verticalMargins(child);
            // This uses the same break rule as onMeasure; maxRight is the inner right edge in this
            // view's own coordinates.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            int left = x;
            int top = y;
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                // The slot width already includes both margins, so shifting by the start margin
                // leaves the end margin before the next child.
                left += lp.getMarginStart();
                top += lp.topMargin;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    private static int horizontalMargins(View child) {
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            return lp.getMarginStart() + lp.getMarginEnd();
        }
        return 0;
    }

    private static int verticalMargins(View child) {
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            return lp.topMargin + lp.bottomMargin;
        }
        return 0;
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        // The superclass version casts the params to MarginLayoutParams, so other params fall back
        // to measureChild, which ignores margins.
        if (child.getLayoutParams() instanceof MarginLayoutParams) {
            super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec, heightUsed);
        } else {
            measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Returning false for plain LayoutParams makes ViewGroup convert them through
        // generateLayoutParams(LayoutParams) when a child is added.
        return p instanceof MarginLayoutParams;
    }

    /**
     * Supplies the children of a FlowLayout: one holder per item, created and bound in order.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        /**
         * This is set by setAdapter and cleared when the adapter is replaced; while it is null,
         * notifyDataSetChanged does nothing.
         */
        FlowLayout mFlowLayout;

        public abstract VH onCreateViewHolder(ViewGroup parent);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void notifyDataSetChanged() {
            if (mFlowLayout != null) {
                mFlowLayout.fillFromAdapter();
            }
        }

        void addItems(FlowLayout parent) {
            // getItemCount is read on each pass. Every position gets a new holder that is never
            // reused, and its view is added before it is bound.
            for (int i = 0; i < getItemCount(); i++) {
                VH holder = onCreateViewHolder(parent);
                parent.addView(holder.itemView);
                onBindViewHolder(holder, i);
            }
        }
    }

    public static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
