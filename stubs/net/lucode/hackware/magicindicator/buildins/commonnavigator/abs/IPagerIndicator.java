// Part of the MagicIndicator stand-in (see MagicIndicator): the mark (a View laid over the titles) that
// shows which tab is current. The navigator gives it each title's box and content box after layout.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onTitlesLaidOut(List<Rect> titleBounds, List<Rect> contentBounds);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);
}
