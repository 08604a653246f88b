package com.solrobex.utils

import android.view.View

/**
 * 弹窗位置：锚点下方放得下就显示在下方，否则显示在上方，右边与锚点对齐。
 */
object PopUtils {

    private var isShowDown = true

    /**
     * The screen position [x, y] for showAtLocation of a popup with this content beside anchorView.
     */
    fun calculatePopWindowPos(anchorView: View, contentView: View): IntArray {
        val anchorLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        val screenHeight = anchorView.resources.displayMetrics.heightPixels
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val windowHeight = contentView.measuredHeight
        val windowWidth = contentView.measuredWidth
        isShowDown = screenHeight - anchorLocation[1] - anchorView.height >= windowHeight
        val x = anchorLocation[0] + anchorView.width - windowWidth
        val y = if (isShowDown) anchorLocation[1] + anchorView.height else anchorLocation[1] - windowHeight
        return intArrayOf(x, y)
    }

    /**
     * Whether the last calculated popup opens below its anchor.
     */
    fun getPopWindowShowDirectionIsDown(): Boolean = isShowDown
}
