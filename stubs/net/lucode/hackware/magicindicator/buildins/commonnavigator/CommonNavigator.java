// Part of the MagicIndicator stand-in (see MagicIndicator): the navigator that lays the adapter's title
// views out in a row (scrolling sideways, or sharing the width equally in adjust mode) with the
// adapter's indicator over them, and tells the titles and the indicator which page is current. The
// first selection is handed out after the titles are laid out, when the screen has finished setting up.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the title row and indicator anew on a new adapter, an adjust-mode change or
 * notifyDataSetChanged, then hands the selection to the titles and the indicator. Each layout
 * gives the indicator the titles' bounds and the current page. After a rebuild, the first layout
 * selects the current title, deselects the rest and scrolls the row to it.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean skimOver;
    private boolean followTouch = true;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();
    private int currentIndex;
    private boolean selectionPending;

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    /** Adjust mode: the titles share the whole width equally instead of scrolling. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        if (adapter != null) rebuild();
    }

    public boolean isSkimOver() {
        return skimOver;
    }

    /** Kept for the app; with or without it, only the two titles a swipe moves between are told. */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public boolean isFollowTouch() {
        return followTouch;
    }

    /** Whether the indicator moves along with a swipe, or only jumps when the page changes. */
    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    private void rebuild() {
        removeAllViews();
        titles.clear();
        indicator = null;
        scrollView = null;
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout content = new FrameLayout(getContext());
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            if (!(title instanceof View)) continue;
            titles.add(title);
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, params);
        }
        int width = adjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        content.addView(titleContainer, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        if (adapter != null) {
            IPagerIndicator pagerIndicator = adapter.getIndicator(getContext());
            if (pagerIndicator instanceof View) {
                indicator = pagerIndicator;
                content.addView((View) pagerIndicator, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (adjustMode) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (currentIndex >= titles.size()) currentIndex = Math.max(0, titles.size() - 1);
        selectionPending = true;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) return;
        if (indicator != null) {
            List<Rect> bounds = new ArrayList<>();
            List<Rect> contents = new ArrayList<>();
            for (IPagerTitleView title : titles) {
                View view = (View) title;
                Rect box = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                bounds.add(box);
                contents.add(contentBounds(view, box));
            }
            indicator.onTitlesLaidOut(bounds, contents);
            indicator.onPageSelected(currentIndex);
        }
        if (selectionPending) {
            selectionPending = false;
            for (int i = 0; i < titles.size(); i++) {
                if (i == currentIndex) titles.get(i).onSelected(i, titles.size());
                else titles.get(i).onDeselected(i, titles.size());
            }
            scrollToCurrent();
        }
    }

    /** The part of a title that shows: its text, or its content view, or else its padded inside. */
    private static Rect contentBounds(View view, Rect box) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            Paint paint = textView.getPaint();
            int textWidth = (int) paint.measureText(String.valueOf(textView.getText()));
            int centre = box.centerX();
            return new Rect(centre - textWidth / 2, box.top, centre + textWidth - textWidth / 2, box.bottom);
        }
        if (view instanceof CommonPagerTitleView && ((CommonPagerTitleView) view).getChildCount() > 0) {
            View child = ((CommonPagerTitleView) view).getChildAt(0);
            return new Rect(box.left + child.getLeft(), box.top + child.getTop(),
                    box.left + child.getRight(), box.top + child.getBottom());
        }
        return new Rect(box.left + view.getPaddingLeft(), box.top, box.right - view.getPaddingRight(), box.bottom);
    }

    private void scrollToCurrent() {
        if (scrollView == null || currentIndex >= titles.size()) return;
        View view = (View) titles.get(currentIndex);
        int target = view.getLeft() + view.getWidth() / 2 - scrollView.getWidth() / 2;
        scrollView.smoothScrollTo(Math.max(0, target), 0);
    }

    @Override
    public void onAttachToMagicIndicator() {
        if (adapter != null && titles.isEmpty()) rebuild();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        rebuild();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleContainer == null) return;
        // Here followTouch gates only the indicator and the title row moves only on selection. The
        // library's CommonNavigator also scrolls the row along with the swipe when followTouch is
        // set.
        if (followTouch && indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titles.size();
        if (positionOffset > 0f && position >= 0 && position + 1 < count) {
            titles.get(position).onLeave(position, count, positionOffset, true);
            titles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int previous = currentIndex;
        currentIndex = position;
        if (titleContainer == null || position < 0 || position >= titles.size()) return;
        if (selectionPending) return; // the whole selection is handed out after layout
        if (previous == position) return;
        int count = titles.size();
        if (previous >= 0 && previous < count) {
            titles.get(previous).onDeselected(previous, count);
        }
        titles.get(position).onSelected(position, count);
        if (indicator != null) indicator.onPageSelected(position);
        scrollToCurrent();
    }

    /**
     * Does nothing here, whereas the library's CommonNavigator passes the state on to its
     * indicator.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
