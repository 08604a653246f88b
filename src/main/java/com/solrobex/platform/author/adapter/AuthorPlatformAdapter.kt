/*
 * Binds each OAuth account in the list to one row: it fills in the names, source icon, push count
 * and avatar, then picks which status area the row shows. Every bind first resets the row to its
 * info state. It then applies the unauthorized, module-disabled and frozen checks in that order,
 * so a later check overrides an earlier one. The restart view calls the unfreezeAccount callback.
 * The authorize area calls the listener stored through setOnReauthorizeListener, which must be set
 * before any row can be tapped.
 */
package com.solrobex.platform.author.adapter

import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.util.showToast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.OauthInfoEntity
import com.solrobex.constant.workplaceId
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.utils.setOauthSource

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation

class AuthorPlatformAdapter(
    val mData: ArrayList<OauthInfoEntity>,
    val mActivity: AuthorPlatformActivity,
    val unfreezeAccount: (type: String, id: String) -> Unit
) :
    BaseRecyclerViewAdapter(mData) {
    /**
     * Stays null until setOnReauthorizeListener is called, and the authorize click handler
     * dereferences it with !!, so a tap before then throws a NullPointerException.
     */
    private var onReauthorizeListener: ReauthorizeListener? = null

    override fun getLayoutResource(): Int = R.layout.adapter_author_platform

    override fun doThings(
        holder: BaseViewHolder,
        position: Int
    ) {
        // Row views are recycled, so the username view's visibility is set on both branches to
        // keep a previous row's state from carrying over.
        if (mData[position].username.isNullOrEmpty()) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).isVisible = false
            holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView)
                .setOnClickListener(null)
            holder.itemView.findViewById<AppCompatTextView>(R.id.nicknameView)
                .setOnClickListener(null)
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).isVisible = true
        }
        // The toast shows the nickname alone when there is no username, or for example nick "Ann"
        // with username "ann1" gives "Ann @ann1".
        holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).setOnClickListener {
            if (mData[position].username.isNullOrEmpty()) {
                showToast(mActivity, mData[position].nick.toString())
            } else {
                showToast(mActivity, mData[position].nick + " @" + mData[position].username)
            }
        }
        // Tapping the nickname runs the username view's click handler, so both views show the same
        // toast.
        holder.itemView.findViewById<AppCompatTextView>(R.id.nicknameView).setOnClickListener {
            holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView).callOnClick()
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.usernameView)
            .text = "@${mData[position].username}"
        setOauthSource(mData[position].oauthType.orEmpty(),
            holder.itemView.findViewById<AppCompatImageView>(R.id.typeView), 0) {}
        holder.itemView.findViewById<AppCompatTextView>(R.id.restartAccountView).setOnClickListener {
            // Null oauthType or id values are passed on as empty strings.
            unfreezeAccount(mData[position].oauthType.orEmpty(), mData[position].id.orEmpty())
        }
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.authorizeLayout).setOnClickListener {
            onReauthorizeListener!!.onReauthorize(mData[position].oauthType.orEmpty())
        }
        holder.itemView.findViewById<AppCompatTextView>(R.id.pushCountView)
            .text = mData[position].pushContentsCount
        holder.itemView.findViewById<AppCompatTextView>(R.id.nicknameView).text =
            mData[position].nick
        // These four lines reset the row to its default state, with only the info area shown,
        // before the checks below. Without them a recycled row would keep the status views of the
        // account it showed before.
        holder.itemView.findViewById<AppCompatTextView>(R.id.unReleaseView).isVisible = false
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.infoLayout).isVisible = true
        holder.itemView.findViewById<LinearLayoutCompat>(R.id.authorizeLayout).isVisible = false
        holder.itemView.findViewById<AppCompatTextView>(R.id.restartAccountView).isVisible = false
        // WeChat avatars are loaded over https
        val headImg =
            if (mData[position].avatar.toString().startsWith("http://wx.qlogo.cn/")) {
                mData[position].avatar.toString().replaceFirst("http", "https")
            } else {
                mData[position].avatar
            }
        Glide.with(holder.itemView.context)
            .load(headImg)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgView))
        // Clears any grayscale filter left on a recycled row by a frozen account; the frozen
        // branch below sets it again when needed.
        holder.itemView.findViewById<AppCompatImageView>(R.id.typeView).colorFilter = null
        // Unauthorized accounts show the authorize area in place of the info area. A PODCAST
        // account shows the unreleased label instead.
        if (mData[position].unAuthorized) {
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.infoLayout).isVisible = false
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.authorizeLayout).isVisible = true
            holder.itemView.findViewById<AppCompatTextView>(R.id.restartAccountView).isVisible =
                false
            if (mData[position].oauthType == "PODCAST") {
                holder.itemView.findViewById<AppCompatTextView>(R.id.unReleaseView).isVisible = true
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.authorizeLayout).isVisible =
                    false
            }
        }
        // A disabled module also brings up the authorize area, and this overrides the PODCAST
        // label choice made above.
        if (!mData[position].moduleEnabled) {
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.infoLayout).isVisible = false
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.authorizeLayout).isVisible = true
            holder.itemView.findViewById<AppCompatTextView>(R.id.restartAccountView).isVisible =
                false
        }
        // A frozen account overrides both earlier checks: only the restart view is shown. The
        // avatar is loaded again into the same ImageView as a grayscale circle, which replaces the
        // normal load started above.
        if (mData[position].frozen) {
            // frozen accounts are shown in grayscale
            Glide.with(holder.itemView.context)
                .load(mData[position].avatar).apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            GrayscaleTransformation(),
                            CropCircleWithBorderTransformation(0, 0)
                        )
                    ).error(R.mipmap.icon_default_face)
                        .placeholder(R.mipmap.icon_default_face)
                ).into(holder.itemView.findViewById<ImageView>(R.id.imgView))
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.infoLayout).isVisible = false
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.authorizeLayout).isVisible = false
            holder.itemView.findViewById<AppCompatTextView>(R.id.restartAccountView).isVisible =
                true
            holder.itemView.findViewById<AppCompatTextView>(R.id.unReleaseView).isVisible = false

            holder.itemView.findViewById<AppCompatImageView>(R.id.typeView).colorFilter =
                ColorMatrixColorFilter(ColorMatrix().apply {
                    // A saturation of 0 drops all colour from the source icon.
                    setSaturation(0F)
                })
        }
        // For a non-personal list, the info area is hidden whenever workplaceId is neither "false"
        // nor null or empty.
        if (!isPersonal && workplaceId != "false") {
            if (workplaceId.isNullOrEmpty().not()) {
                holder.itemView.findViewById<LinearLayoutCompat>(R.id.infoLayout).isVisible = false
            }
        }
        // isVisible = false sets GONE, so this is true only when none of the three status views is
        // shown. The authorize area is then made INVISIBLE, so it still takes up its space in the
        // row.
        if (holder.itemView.findViewById<LinearLayoutCompat>(R.id.authorizeLayout).isGone && holder.itemView.findViewById<AppCompatTextView>(
                R.id.unReleaseView
            ).isGone && holder.itemView.findViewById<AppCompatTextView>(R.id.restartAccountView).isGone
        ) {
            holder.itemView.findViewById<LinearLayoutCompat>(R.id.authorizeLayout).isInvisible = true
        }
    }

    fun setOnReauthorizeListener(onReauthorizeListener: ReauthorizeListener) {
        this.onReauthorizeListener = onReauthorizeListener
    }

    /**
     * Read on every bind, so a change shows up only after the rows are bound again.
     */
    var isPersonal: Boolean = true

    /**
     * Receives the row's oauthType, or an empty string if it is null.
     */
    interface ReauthorizeListener {
        fun onReauthorize(type: String)
    }
}
