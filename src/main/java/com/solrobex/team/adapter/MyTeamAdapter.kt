/*
 * Shows a flat list that mixes team-type section headers with team rows in one RecyclerView.
 * getItemViewType reads each entity's teamViewType, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills whichever holder class it gets. Rows show an avatar
 * character, the name, dimming for disabled or frozen teams, and a divider controlled by
 * bottomLinePos. Tapping a row opens TeamDetailActivity with the team id, role and the hosting
 * activity presenter's myCreateTeamNum.
 */
package com.solrobex.team.adapter

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.solrobex.R
import com.solrobex.api.TeamInfoEntity
import com.solrobex.team.MyTeamActivity
import com.solrobex.team.detail.TeamDetailActivity
import com.solrobex.utils.getFirstEmoji
import java.io.Serializable

/**
 * 我的团队
 */
class MyTeamAdapter(val mData: ArrayList<TeamInfoEntity>, val mActivity: MyTeamActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Values compared against TeamInfoEntity.teamViewType; any other value is inflated as a header
     * by the else branch below.
     */
    companion object{
        const val TEAM_TYPE = 0
        const val TEAM_NAME = 1
    }

    /**
     * Adapter positions whose row divider is hidden. The adapter only reads this list, on every
     * row bind with a linear contains, so a change shows only after that row is rebound.
     */
    val bottomLinePos = ArrayList<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            TEAM_TYPE -> {
                val view = inflater.inflate(R.layout.adapter_team_type_title,parent,false)
                TeamTypeViewHolder(view)
            }
            TEAM_NAME -> {
                val view = inflater.inflate(R.layout.adapter_team_name,parent,false)
                TeamNameViewHolder(view)
            }
            else -> {
                // Unknown view types fall back to the header layout, so onBindViewHolder then
                // treats that entry as a header and shows its teamTypeName.
                val view = inflater.inflate(R.layout.adapter_team_type_title,parent,false)
                TeamTypeViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder's class rather than the view type, so each entry is bound with
        // the layout that onCreateViewHolder actually inflated for it.
        when(viewHolder){
            is TeamTypeViewHolder ->{
                //绑定 团队类型
                viewHolder.mTeamTypeTitleTV.text = mData[position].teamTypeName
            }
            is TeamNameViewHolder ->{
                // Visibility is set in both directions because recycled holders keep whatever
                // state the previous row left.
                viewHolder.mLineView.visibility = if (bottomLinePos.contains(position)) View.GONE else View.VISIBLE
                //绑定 团队名称
                val intList = getFirstEmoji(mData[position].teamName)
                // When getFirstEmoji reports a match starting at index 0, the avatar shows that
                // whole emoji, which may span several UTF-16 chars. For example, [0, 2] gives the
                // first two chars. Otherwise the first character of the name is used.
                when {
                    intList.isNotEmpty() && intList[0] == 0 -> //表情
                        viewHolder.mPhotoTV.text = mData[position].teamName.substring(0, intList[1] - intList[0])
                    else -> //文字
                        viewHolder.mPhotoTV.text = mData[position].teamName.substring(0,1)
                }
                viewHolder.mTeamNameTV.text = mData[position].teamName
                // 被禁用、被冻结的团队 半透明显示
                if (mData[position].disabled || mData[position].frozen){
                    viewHolder.mPhotoTV.alpha = 0.5F
                    viewHolder.mTeamNameTV.alpha = 0.5F
                }else{
                    viewHolder.mPhotoTV.alpha = 1F
                    viewHolder.mTeamNameTV.alpha = 1F
                }
                // The click handler reads mData and the presenter's count when the tap happens,
                // not when the row is bound.
                viewHolder.itemView.setOnClickListener {
                    // Values are typed Any? so the when below can choose the matching putExtra
                    // overload at runtime.
                    val pairs = arrayOf<Pair<String, Any?>>(
                            "teamId" to mData[position].id,
                            "teamRole" to mData[position].teamRole,
                            "myCreateTeamNum" to mActivity.mPresenter.myCreateTeamNum)
                    val intent = Intent(mActivity, TeamDetailActivity::class.java)
                    // 按参数类型放入 Intent
                    for (pair in pairs) {
                        // The first matching branch wins, so a String takes the CharSequence
                        // overload. A null value matches no branch and is simply not put into the
                        // Intent.
                        when (val value = pair.second) {
                            is Int -> intent.putExtra(pair.first, value)
                            is Long -> intent.putExtra(pair.first, value)
                            is CharSequence -> intent.putExtra(pair.first, value)
                            is String -> intent.putExtra(pair.first, value)
                            is Float -> intent.putExtra(pair.first, value)
                            is Double -> intent.putExtra(pair.first, value)
                            is Char -> intent.putExtra(pair.first, value)
                            is Short -> intent.putExtra(pair.first, value)
                            is Boolean -> intent.putExtra(pair.first, value)
                            is Serializable -> intent.putExtra(pair.first, value)
                            is Bundle -> intent.putExtra(pair.first, value)
                            is Parcelable -> intent.putExtra(pair.first, value)
                            is Array<*> -> when {
                                value.isArrayOf<CharSequence>() -> intent.putExtra(pair.first, value)
                                value.isArrayOf<String>() -> intent.putExtra(pair.first, value)
                                value.isArrayOf<Parcelable>() -> intent.putExtra(pair.first, value)
                            }
                            is IntArray -> intent.putExtra(pair.first, value)
                            is LongArray -> intent.putExtra(pair.first, value)
                            is FloatArray -> intent.putExtra(pair.first, value)
                            is DoubleArray -> intent.putExtra(pair.first, value)
                            is CharArray -> intent.putExtra(pair.first, value)
                            is ShortArray -> intent.putExtra(pair.first, value)
                            is BooleanArray -> intent.putExtra(pair.first, value)
                        }
                    }
                    // Launched from the activity itself, so no new-task flag is needed.
                    mActivity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Each entity must carry TEAM_TYPE or TEAM_NAME here for its entry to get the matching layout.
     */
    override fun getItemViewType(position: Int): Int = mData[position].teamViewType

    class TeamTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val mTeamTypeTitleTV: AppCompatTextView = itemView.findViewById(R.id.teamTypeTitleTV)
    }

    /**
     * Child views are looked up once per holder and reused across binds.
     */
    class TeamNameViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        val mPhotoTV: AppCompatTextView = itemView.findViewById(R.id.photoTV)//头像
        val mTeamNameTV: AppCompatTextView = itemView.findViewById(R.id.teamNameTV)//团队名称
        val mNextPageIV: AppCompatImageView = itemView.findViewById(R.id.nextPageIV)//下一页图标
        val mLineView: View = itemView.findViewById(R.id.lineView)//分割线
    }
}
