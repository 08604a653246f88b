// Stand-in for uCrop's util.ScreenUtils of the PictureSelector fork (the served pictureselector
// v2.7.3-rc06 bundles uCrop without it): screen width and dp-to-px, as the app calls them.
package com.yalantis.ucrop.util;

import android.content.Context;

public class ScreenUtils {

    /** Width of the display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp to whole pixels, rounded to the nearest. */
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
