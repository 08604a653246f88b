// Small working stand-in for MagicIndicator (net.lucode.hackware.magicindicator; not served by any
// registry), written from the app's calls: a tab strip view that shows its navigator (a CommonNavigator
// of title views with a LinePagerIndicator under the selected one) and passes page events to it, fed
// by ViewPagerHelper.bind (a ViewPager) or FragmentContainerHelper.handlePageSelected (tab clicks).
package net.lucode.hackware.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

public class MagicIndicator extends FrameLayout {

    private IPagerNavigator navigator;
    private int selectedPosition = -1;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        if (this.navigator == navigator) return;
        if (this.navigator != null) this.navigator.onDetachFromMagicIndicator();
        removeAllViews();
        this.navigator = navigator;
        if (navigator == null) return;
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        navigator.onAttachToMagicIndicator();
        if (selectedPosition >= 0) navigator.onPageSelected(selectedPosition);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /** Remembered, so a navigator set later starts on this page. */
    public void onPageSelected(int position) {
        selectedPosition = position;
        if (navigator != null) navigator.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) navigator.onPageScrollStateChanged(state);
    }
}
