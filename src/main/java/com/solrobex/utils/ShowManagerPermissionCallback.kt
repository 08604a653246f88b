/*
 * Handles the overlay permission result by building the floating mini-player only when
 * WindowUtils' shared companion field is still null, so later grants reuse the existing overlay.
 * On grant it stores the new FFloatView in that shared field and keeps the inflated layout in the
 * calling WindowUtils instance. It then wires the layout's click handling, sets the layout as the
 * view's content and calls addToWindow(true).
 */
package com.solrobex.utils

import android.content.Intent
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.hjq.permissions.OnPermissionCallback
import com.solrobex.R
import com.solrobex.player.PlayerActivity
import com.solrobex.widget.windowmanager.FFloatView

class ShowManagerPermissionCallback(
    private val context: AppCompatActivity,
    private val utils: WindowUtils
) : OnPermissionCallback {
    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
        if (WindowUtils.mFloatView == null) {
            // The application context keeps the overlay and its click handler from holding on to
            // the requesting activity.
            val appContext = context.applicationContext
            WindowUtils.mFloatView = FFloatView(appContext)

            utils.view = LayoutInflater.from(appContext).inflate(R.layout.layout_player_small, null)
            utils.view!!.setOnClickListener {
                // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                // application context rather than an activity.
                appContext.startActivity(
                    Intent(appContext, PlayerActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            utils.view!!.findViewById<AppCompatImageView>(R.id.smallPlayIV).setOnClickListener {

            }

            utils.view!!.findViewById<AppCompatImageView>(R.id.smallFastForwardIV)
                .setOnClickListener {

                }

            utils.view!!.findViewById<AppCompatImageView>(R.id.smallPlayIV)
                .setImageResource(R.mipmap.icon_player_small_pause)
            WindowUtils.mFloatView!!.setContentView(utils.view)
            WindowUtils.mFloatView!!.addToWindow(true)
        }
    }

    override fun onDenied(permissions: MutableList<String>, never: Boolean) {

    }
}
