/*
 * Keeps the Douyin-style pager's count label and indicator strip in step with the selected page,
 * sharing the selected index through the layout.
 */
package com.solrobex.widget

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.solrobex.R

class DouyinPageListener(private val layout: PostImageLayout) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Set before the indicator refresh so that rows rebound during it read the new page.
        layout.insIndicatorChoosePosition = position
        // For example, position 0 of five images shows 1/5.
        layout.view.findViewById<AppCompatTextView>(R.id.douyinImageCountView).text = "${position + 1}/${layout.mediaList.size}"
        layout.view.findViewById<RecyclerView>(R.id.douyinIndicatorLayout).adapter?.notifyDataSetChanged()
    }
}
