/*
 * Keeps the Instagram-style pager's count label, indicator highlight and indicator scroll position
 * in step with the selected page.
 */
package com.solrobex.widget

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solrobex.R

class PicShowPageListener(private val layout: PostImageLayout) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        layout.view.findViewById<AppCompatTextView>(R.id.insImageCountView).text = "${position + 1}/${layout.mediaList.size}"
        layout.insIndicatorChoosePosition = position
        layout.view.findViewById<RecyclerView>(R.id.insIndicatorLayout).adapter?.notifyDataSetChanged()
        // The first three pages keep the strip at its start. From page 3 on, it scrolls toward
        // position - 2, so page 5, for example, asks the strip to bring indicator 3 into view.
        when (position) {
            0, 1, 2 -> {
                layout.view.findViewById<RecyclerView>(R.id.insIndicatorLayout).smoothScrollToPosition(0)
            }
            in 3 until layout.mediaList.size -> {
                layout.view.findViewById<RecyclerView>(R.id.insIndicatorLayout).smoothScrollToPosition(position - 2)
            }
        }

    }
}
