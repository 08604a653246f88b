/*
 * Handles a platform choice: it maps the platform key to a display label and shows it, stores the
 * key on the fragment's presenter, reloads the oauth list, and then closes the platform dialog and
 * the pop state.
 */
package com.solrobex.chart.fragment

import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.R

class PlatformSelectedAction internal constructor(private val fragment: ChartFragment) : (String) -> Unit {
    override fun invoke(value: String) {
        // Keys not listed here, including the all-platforms label itself, fall through to the
        // literal all-platforms text.
        val name = when (value) {
            "WECHAT_MP" -> fragment.getString(R.string.personal_center_weChat_cn)
            "YANGSHIPIN" -> fragment.getString(R.string.personal_center_yangshipin)
            "BILIBILI" -> fragment.getString(R.string.personal_center_bilibili)
            "DOUYIN" -> fragment.getString(R.string.personal_center_douyin)
            "FACEBOOK" -> fragment.getString(R.string.personal_center_facebook)
            "WEIBO" -> fragment.getString(R.string.personal_center_weibo)
            "INSTAGRAM" -> fragment.getString(R.string.personal_center_instagram)
            "TWITTER" -> fragment.getString(R.string.personal_center_twitter)
            "LINKEDIN" -> fragment.getString(R.string.personal_center_linkedin)
            "GOOGLE" -> fragment.getString(R.string.personal_center_youtube)
            "VK" -> fragment.getString(R.string.personal_center_vk)
            "PODCAST" -> fragment.getString(R.string.personal_center_podcast)
            else -> "全部平台"
        }

        fragment.requireView().findViewById<AppCompatTextView>(R.id.platformView).text = name

        // Only the exact all-platforms label clears the filter to an empty string, and any other
        // unlisted value is still passed to the presenter unchanged.
        fragment.mPresenter.platform = if (value == "全部平台") "" else value
        fragment.mPresenter.getOauthList(true)
        fragment.platformDialog.dismiss()
        fragment.setPopShow(false)
    }
}
