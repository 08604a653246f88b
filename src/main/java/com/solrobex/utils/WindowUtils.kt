/*
 * Manages a single floating mini-player overlay. Showing it first requests the system overlay
 * permission, and the permission callback builds the view. Visibility and audio-info updates act
 * on the companion-held overlay and are skipped while it is null.
 */
package com.solrobex.utils

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.widget.windowmanager.FFloatView

class WindowUtils {
    fun showManagerWindow(context: AppCompatActivity) {
        XXPermissions.with(context).permission(Permission.SYSTEM_ALERT_WINDOW)
            .request(ShowManagerPermissionCallback(context, this))
    }

    fun hideWindow() {
        mFloatView?.visibility = View.GONE
    }

    fun showWindow() {
        mFloatView?.visibility = View.VISIBLE
    }

    fun updateAudioData() {
        mFloatView?.let {
            // currAudioInfoEntry must be non-null whenever the overlay exists, or the !! throws.
            // The cover loads center-cropped, with a placeholder shown until it arrives.
            Glide.with(it.context).load(KrorainaApplication.currAudioInfoEntry!!.channelCover)
                .apply(
                    RequestOptions().centerCrop()
                        .placeholder(R.drawable.picture_image_placeholder)
                )
                .into(it.findViewById<AppCompatImageView>(R.id.smallImage))
            it.findViewById<AppCompatTextView>(R.id.smallTitleTV).text =
                KrorainaApplication.currAudioInfoEntry!!.title
        }
    }

    var view: View? = null

    companion object {
        /**
         * Shared by every WindowUtils instance and set by the permission callback; it stays null
         * until the overlay is first created.
         */
        var mFloatView: FFloatView? = null
    }
}
