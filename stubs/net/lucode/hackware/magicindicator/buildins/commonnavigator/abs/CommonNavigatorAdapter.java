// Part of the MagicIndicator stand-in (see MagicIndicator): the app supplies the number of tabs, a
// title view for each, and the indicator (or null for none). Java, so the app's overrides may declare
// the Context and the results nullable or not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
