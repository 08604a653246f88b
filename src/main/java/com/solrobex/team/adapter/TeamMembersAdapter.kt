/*
 * Binds each TeamMemberEntity in mData to one row of adapter_team_members, filling in the avatar,
 * nickname, role label, invitation status and a deleted-account note. The caller steers rows
 * through fields that doThings reads at bind time. isShowCheckBox turns on selection mode, and
 * selectData decides which boxes start checked. topViewPos and bottomLinePos list the positions
 * whose leading view is shown or whose bottom divider is hidden. Checkbox taps go to the
 * SelectListener set through setOnSelectListener, and the adapter itself never changes selectData.
 */
package com.solrobex.team.adapter

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.TeamMemberEntity
import com.yalantis.ucrop.util.ScreenUtils

/**
 * 团队成员adapter
 */
class TeamMembersAdapter
//构造方法，传入数据
(
    val mData: MutableList<TeamMemberEntity>,
    val mActivity: AppCompatActivity
) :
    BaseRecyclerViewAdapter(mData) {
    // Stays null until setOnSelectListener is called, and checkbox taps before that are ignored.
    private var onSelectListener: SelectListener? = null
    // When true, rows show chooseCB instead of nextTV and reserve a wider margin beside the
    // nickname.
    var isShowCheckBox = false

    //需要显示前面装饰View的位置
    val topViewPos = ArrayList<Int>()

    //需要隐藏后面分割线的位置
    val bottomLinePos = ArrayList<Int>()

    //选中的成员
    var selectData: MutableList<TeamMemberEntity> = ArrayList()
    fun setOnSelectListener(onSelectListener: SelectListener) {
        this.onSelectListener = onSelectListener
    }

    override fun getLayoutResource(): Int {
        return R.layout.adapter_team_members
    }

    // Runs for each bound row and looks every view up again with findViewById; a recycled row
    // keeps the view state of the member it showed before, so most views get their visibility and
    // text set on both branches.
    override fun doThings(
        holder: BaseViewHolder,
        position: Int
    ) {
        // The error and placeholder images are both icon_default_face, so a missing or failing
        // avatar still shows the default face, cropped to a circle.
        Glide.with(holder.itemView.context)
            .load(mData[position].avatar)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(holder.itemView.findViewById<View>(R.id.faceIV) as AppCompatImageView)
        //设置成员昵称
        holder.itemView.findViewById<View>(R.id.nickNameTV1).let {
            (it as AppCompatTextView).text = mData[position].nickname
        }
        //团队身份，2：团队管理员，3：创建者
        holder.itemView.findViewById<View>(R.id.roleNameTV).let {
            (it as AppCompatTextView).text = when(mData[position].teamRole){
                // teamRole 2 gives the administrator label and 3 gives the creator label; any
                // other value falls to the normal-member label.
                2 -> holder.itemView.context.getString(R.string.role_team_administrator)
                3 -> holder.itemView.context.getString(R.string.team_creator)
                else -> holder.itemView.context.getString(R.string.role_normal_member)
            }
        }
        //隐藏nickNameTV
        holder.itemView.findViewById<View>(R.id.nickNameTV).setVisibility(View.GONE)
        // Only nickNameTV1 carries the name, because nickNameTV was just hidden.
        holder.itemView.findViewById<View>(R.id.nickNameTV1).setVisibility(View.VISIBLE)
        // Keeps the name on one line within the maxWidth computed in the posted blocks below.
        holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV1).maxLines = 1
        // invitationStatus is matched as an exact string; "IN" makes nextTV INVISIBLE rather than
        // GONE, so it still takes up its width, which is subtracted from the nickname width below.
        if (mData[position].invitationStatus == "IN"){
            holder.itemView.findViewById<View>(R.id.nextTV).let {
                (it as AppCompatTextView).text = holder.itemView.context.getString(R.string.joined)
            }
            holder.itemView.findViewById<View>(R.id.nextTV).setVisibility(View.INVISIBLE)
        }else if (mData[position].invitationStatus == "WAIT"){
            // "WAIT" shows the to-be-confirmed label in its own text color.
            holder.itemView.findViewById<View>(R.id.nextTV).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<View>(R.id.nextTV).let {
                (it as AppCompatTextView).text = holder.itemView.context.getString(R.string.to_be_confirmed)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).setTextColor(
                Color.parseColor("#E6A742")
            )
        }else if (mData[position].invitationStatus == "OUT"){
            // "OUT" shows the refused label in a different text color.
            holder.itemView.findViewById<View>(R.id.nextTV).setVisibility(View.VISIBLE)
            holder.itemView.findViewById<View>(R.id.nextTV).let {
                (it as AppCompatTextView).text = holder.itemView.context.getString(R.string.tab_post_refuse)
            }
            holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).setTextColor(
                Color.parseColor("#DE464C")
            )
        }

        // A deleted account shows the bracketed delete_account note in unsubscribeTV and switches
        // the nickname to another text color.
        if (mData[position].userDelete) {
            // Code to be executed when the user account is deleted
            holder.itemView.findViewById<AppCompatTextView>(R.id.unsubscribeTV).visibility =
                View.VISIBLE
            holder.itemView.findViewById<AppCompatTextView>(R.id.unsubscribeTV).setText("（" +
                    holder.itemView.context.getString(R.string.delete_account) + "）")
            holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV1).setTextColor(
                Color.parseColor("#999999")
            )
        } else {
            // Code to be executed when the user account is not deleted
            holder.itemView.findViewById<AppCompatTextView>(R.id.unsubscribeTV).visibility =
                View.GONE
            // Clearing the text as well as hiding the view stops a recycled row from carrying
            // another member's note.
            holder.itemView.findViewById<AppCompatTextView>(R.id.unsubscribeTV).text = ""
            holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV1).setTextColor(
                Color.parseColor("#333333")
            )
        }
        //是否显示勾选按钮
        if (isShowCheckBox) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).visibility = View.GONE
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).visibility = View.VISIBLE
            // The checked state comes from selectData.contains, which uses TeamMemberEntity
            // equality, so the box follows the caller's list rather than state left in the view.
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked =
                selectData.contains(mData[position])
            //延迟操作，等待view布局完成后再获取宽度
            holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).post {
                // The nested post calls run the calculation after nextTV and nextIV have been laid
                // out, so their widths are measured values; mData[position] is read when the block
                // runs.
                holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).post {
                    // Nickname max width = screen width − reserved margin − nextTV width − nextIV
                    // width. Selection mode reserves (95*2+20) = 210 dp for deleted accounts and
                    // 140 dp otherwise. For example, on a 1080 px screen at density 3, with a 120
                    // px label and a 60 px arrow, a normal member gets 1080 − 420 − 120 − 60 = 480
                    // px.
                    if (mData[position].userDelete) {
                        //设置昵称的最大宽度
                        holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV1).maxWidth =
                            ScreenUtils.getScreenWidth(holder.itemView.context) -
                                    ScreenUtils.dip2px(holder.itemView.context, (95 * 2 + 20).toFloat()) -
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).width -
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).width
                    } else {
                        //设置昵称的最大宽度
                        holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV1).maxWidth =
                            ScreenUtils.getScreenWidth(holder.itemView.context) -
                                    ScreenUtils.dip2px(holder.itemView.context, 140f) -
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).width -
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).width
                    }
                }
            }
        } else {
            // Outside selection mode, nextTV keeps the visibility set by invitationStatus above.
            holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).visibility = View.GONE
            //延迟操作，等待view布局完成后再获取宽度
            holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).post {
                holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).post {
                    // Without the checkbox the margins shrink to (75*2+20) = 170 dp for deleted
                    // accounts and 100 dp otherwise, which is 300 px at density 3.
                    if (mData[position].userDelete) {
                        //设置昵称的最大宽度
                        holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV1).maxWidth =
                            ScreenUtils.getScreenWidth(holder.itemView.context) -
                                    ScreenUtils.dip2px(holder.itemView.context, (75 * 2 + 20).toFloat()) -
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).width -
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).width
                    } else {
                        //设置昵称的最大宽度
                        holder.itemView.findViewById<AppCompatTextView>(R.id.nickNameTV1).maxWidth =
                            ScreenUtils.getScreenWidth(holder.itemView.context) -
                                    ScreenUtils.dip2px(holder.itemView.context, 100f) -
                                    holder.itemView.findViewById<AppCompatTextView>(R.id.nextTV).width -
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.nextIV).width
                    }
                }
            }
        }
        //是否显示前面装饰的View
        holder.itemView.findViewById<View>(R.id.view1)
            .setVisibility(if (topViewPos.contains(position)) View.VISIBLE else View.GONE)
        //是否显示后面装饰的分割线
        holder.itemView.findViewById<View>(R.id.line1)
            .setVisibility(if (bottomLinePos.contains(position)) View.GONE else View.VISIBLE)
        // The click listener captures this bind's position and reads isChecked after the click has
        // already toggled the box, so onSelect receives the new state; selectData is what restores
        // the box on rebind, so the listener's owner has to update it.
        holder.itemView.findViewById<View>(R.id.chooseCB).setOnClickListener { checkView: View? ->
            if (onSelectListener != null) {
                onSelectListener!!.onSelect(
                    position,
                    mData[position],
                    holder.itemView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked
                )
            }
        }
    }

    /**
     * 成员勾选监听器
     */
    interface SelectListener {
        /**
         * 勾选框点击的回调事件
         */
        fun onSelect(position: Int,mTeamMemberEntity: TeamMemberEntity,isChecked: Boolean)
    }

}
