/*
 * Binds each SocialAccountInfo in mData to a team-member row showing the nickname, an "@"-prefixed
 * username, a platform icon, an avatar, a permission label and an arrow/checkbox pair. Every bind
 * reads the public flags (isShowCheckBox, isRemoveMember, currMemberTeamRole, userTeamRole) and
 * the position lists topViewPos and bottomLinePos. Callers must therefore set these before rows
 * are bound, or refresh the list after changing them. Taps go to the NextListener and
 * SelectListener, and selectData is only read here to restore checkbox state.
 */
package com.solrobex.team.adapter

import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.solrobex.R
import com.solrobex.api.SocialAccountInfo
import com.solrobex.utils.setOauthSource

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation
import jp.wasabeef.glide.transformations.GrayscaleTransformation

import kotlinx.android.synthetic.main.adapter_team_members.view.*

class TeamMemberDetailAdapter(
    val mData: MutableList<SocialAccountInfo>, val userTeamRole: Int
) : BaseRecyclerViewAdapter(mData) {
    // Turns on selection mode: the checkbox is shown and the arrow is rotated 90 degrees.
    var isShowCheckBox: Boolean = false
    // Hides the arrow on every row, which also blocks next-taps. It also stops statusString "2"
    // rows from being locked as already added.
    var isRemoveMember: Boolean = false
    private var onNextListener: NextListener? = null
    private var onSelectListener: SelectListener? = null
    // Row positions that show the view1 spacer above the row.
    val topViewPos = arrayListOf<Int>()
    // Row positions whose bottom divider line1 is hidden.
    val bottomLinePos = arrayListOf<Int>()
    // Keyed by member id. A selectable row is shown checked when its id is a key; the values are
    // not read here.
    var selectData: MutableMap<String, String> = mutableMapOf()
    // 3 marks the team creator
    var currMemberTeamRole: Int = 1

    interface SelectListener {
        fun onSelect(position: Int, mSocialAccountInfo: SocialAccountInfo, isChecked: Boolean)
    }

    fun setOnSelectListener(onSelectListener: SelectListener) {
        this.onSelectListener = onSelectListener
    }

    interface NextListener {
        fun onNext(position: Int, mSocialAccountInfo: SocialAccountInfo)
    }

    fun setOnNextListener(onNextListener: NextListener) {
        this.onNextListener = onNextListener
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_team_members
    }

    // Later steps override earlier ones: the role check sets the arrow first, selection mode may
    // reset it, and isRemoveMember has the final say.
    override fun doThings(holder: BaseRecyclerViewAdapter.BaseViewHolder, position: Int) {
        with(holder.itemView) {
            nickNameTV.text = mData[position].nick
            roleNameTV.text = "@${mData[position].username}"

            platformIV.visibility = View.VISIBLE

            setOauthSource(mData[position].oauthType.orEmpty(), platformIV, 0) {}

            // The arrow shows only when userTeamRole is 2 or 3 and currMemberTeamRole is 1. For
            // example, userTeamRole 2 with currMemberTeamRole 3 leaves it invisible.
            if (userTeamRole != 3
                && userTeamRole != 2
            ) {
                nextIV.visibility = View.INVISIBLE
            } else {
                if (currMemberTeamRole == 1) {
                    nextIV.visibility = View.VISIBLE
                    nextIV.setImageResource(R.mipmap.arrow_right_gray_99)
                } else {
                    nextIV.visibility = View.INVISIBLE
                }
            }

            // When currMemberTeamRole is 3, every row gets the creator label whatever the member's
            // own teamRole is. Otherwise teamRole 1 to 4 picks the label, and any other value
            // falls back to the teamRole 1 label.
            nextTV.text = when {
                currMemberTeamRole == 3 -> {

                    context.getString(R.string.team_creator)
                }

                mData[position].teamRole == 1 -> {
                    context.getString(R.string.purview_see)
                }

                mData[position].teamRole == 2 -> {
                    context.getString(R.string.purview_create)
                }

                mData[position].teamRole == 3 -> {
                    context.getString(R.string.purview_create_and_interaction)
                }

                mData[position].teamRole == 4 -> {
                    context.getString(R.string.purview_manage)
                }

                else -> context.getString(R.string.purview_see)
            }

            // Frozen or unauthorized members get a grayscale circular avatar with light text. The
            // default face image is used while loading and on error.
            if (mData[position].frozen || mData[position].unAuthorized) {
                Glide.with(context).load(mData[position].avatar).apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            GrayscaleTransformation(), CropCircleWithBorderTransformation(0, 0)
                        )
                    ).error(R.mipmap.icon_default_face)
                        .placeholder(R.mipmap.icon_default_face)
                ).into(faceIV)
                nickNameTV.setTextColor(Color.parseColor("#dddddd"))
                roleNameTV.setTextColor(Color.parseColor("#dddddd"))
            } else {
                Glide.with(context).load(mData[position].avatar).circleCrop()
                    .error(R.mipmap.icon_default_face)
                    .placeholder(R.mipmap.icon_default_face)
                    .into(faceIV)
                nickNameTV.setTextColor(Color.parseColor("#333333"))
                roleNameTV.setTextColor(Color.parseColor("#999999"))
            }


            view1.visibility = if (topViewPos.contains(position)) {
                View.VISIBLE
            } else View.GONE

            line1.visibility = if (bottomLinePos.contains(position)) {
                View.GONE
            } else View.VISIBLE

            // statusString "2" (unless removing) shows the added text in green, checked and
            // locked. "3" or "4" leaves the box locked and unchecked. Any other value is enabled,
            // with its check state taken from selectData.
            if (isShowCheckBox) {
                chooseCB.visibility = View.VISIBLE
                nextIV.rotation = 90f
                if (mData[position].statusString == "2" && !isRemoveMember) {
                    nextTV.text = context.getString(R.string.added)
                    nextTV.setTextColor(Color.parseColor("#18BC25"))
                    nextIV.visibility = View.INVISIBLE
                    chooseCB.isChecked = true
                    chooseCB.isEnabled = false
                } else if (mData[position].statusString == "3"
                    || mData[position].statusString == "4"
                ) {
                    chooseCB.isEnabled = false
                    chooseCB.isChecked = false
                    nextTV.setTextColor(Color.parseColor("#999999"))
                    nextIV.visibility = View.INVISIBLE
                } else {
                    nextIV.visibility = View.VISIBLE
                    chooseCB.isEnabled = true
                    nextTV.setTextColor(Color.parseColor("#999999"))
                    chooseCB.isChecked = selectData.containsKey(mData[position].id)
                }

                // Arrow visibility is recomputed from the enabled state alone, overriding what
                // each branch above set.
                if (chooseCB.isEnabled) {
                    nextIV.visibility = View.VISIBLE
                    nextIV.setImageResource(R.mipmap.arrow_right_gray_99)
                } else {
                    nextIV.visibility = View.INVISIBLE
                }
            } else {
                chooseCB.visibility = View.GONE
                nextIV.rotation = 0f
                nextTV.setTextColor(Color.parseColor("#999999"))
            }

            // Applied last so it wins over every earlier arrow choice.
            if (isRemoveMember) {
                nextIV.visibility = View.INVISIBLE
            }

            // Arrow visibility doubles as the gate for next-taps. The position is captured at bind
            // time.
            nextTV.setOnClickListener { if (nextIV.visibility == View.VISIBLE) onNextListener?.onNext(position, mData[position]) }
            // The checkbox toggles before its click listener runs, so isChecked is the new state.
            chooseCB.setOnClickListener {
                onSelectListener?.onSelect(position, mData[position], chooseCB.isChecked)
            }
        }
    }

}
