// Part of the MagicIndicator stand-in (see MagicIndicator): drives a MagicIndicator without a
// ViewPager, for screens that switch their content themselves when a tab is clicked.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

public class FragmentContainerHelper {

    private final MagicIndicator magicIndicator;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    /** Moves the selection (title colours and indicator line) straight to index. */
    public void handlePageSelected(int index) {
        magicIndicator.onPageSelected(index);
        magicIndicator.onPageScrolled(index, 0f, 0);
        magicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
    }
}
