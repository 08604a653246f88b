/*
 * Shows the moment list tab and keeps its rows in step with changes made elsewhere. The fragment
 * listens on the default EventBus only while its view exists. A "changeGroup" string resets the
 * sort and reloads group data, and a MomentInfo removes that post from the list. onResume starts
 * the same reload while the presenter still has no group entity. The refresh methods find the
 * RecyclerView's MomentAdapter each time, change counters on its rows in place and then rebind the
 * whole list, so they need a live view.
 */
package com.solrobex.index.fragment.moment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.api.GroupCommentRefresh
import com.solrobex.api.MomentInfo
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.moment.adapter.MomentAdapter

import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

class MomentFragment :
    BaseFragment<MomentFragmentContract.MomentFragmentPresenter, MomentFragmentContract.MomentFragmentView, IndexActivity>(),
    MomentFragmentContract.MomentFragmentView {
    /**
     * Returns this same fragment instance.
     */
    override val mFragment: MomentFragment by lazy { this }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun getPresenterInstance(): MomentFragmentContract.MomentFragmentPresenter {
        return MomentFragmentContract.MomentFragmentPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here and unregistering in onDestroyView ties delivery to the view's
        // lifetime, so handlers that call requireView only run while the view exists.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The group switch and a post deleted on its page, as MomentActivity takes them. Like and
     * comment updates name a row of the list that opened the page (MomentActivity's may be longer),
     * so this tab does not take them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        // Messages of any other type or value are ignored.
        when (message) {
            "changeGroup" -> showMomentProtocolDialog()
            is MomentInfo -> deleteMomentRefresh(message)
        }
    }

    fun showMomentProtocolDialog() {
        // Goes back to the first sort choice and redraws the indicator tabs before the presenter
        // fetches group info, so the new group opens with the default order.
        mPresenter.sort = "-latestReplyTime"
        requireView().findViewById<MagicIndicator>(R.id.magicIndicatorView).navigator.notifyDataSetChanged()
        mPresenter.momentSortDialog.checkedValuePosition = 0
        mPresenter.getGroupInfo()
    }

    override fun onResume() {
        super.onResume()
        // The reload runs only while no group entity is held, so coming back to a loaded tab keeps
        // the user's sort.
        if (mPresenter.mGroupInfoEntity == null) {
            showMomentProtocolDialog()
        }
    }

    /**
    【删除朋友圈后，刷新主页信息】
     */
    fun deleteMomentRefresh(data: MomentInfo) {
        val mAdapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as MomentAdapter
        // Removal matches by equals; if no row matches, the list stays the same but is still
        // rebound.
        mAdapter.mData.remove(data)
        mAdapter.refreshAdapter(mAdapter.mData)
    }

    /**
    局部刷新评论列表
     */
    fun refreshCommentList(message: GroupCommentRefresh) {
        val mAdapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as MomentAdapter
        // Types "1" and "2" index the row by position, while "3" and "4" use momentPosition. For
        // type "3", a count of 10 and a comment with 3 replies gives 10 - (1 + 3) = 6, and null
        // data or replies counts as no replies. Any other type changes nothing, but the adapter is
        // still refreshed.
        when (message.type) {
            "1" -> {
                //添加评论
                mAdapter.mData[message.position].commentCount += 1
            }
            "2" -> {
                mAdapter.mData[message.position].commentCount += 1
            }
            "3" -> {
                //减去该评论及其全部回复
                mAdapter.mData[message.momentPosition].commentCount = mAdapter.mData[message.momentPosition].commentCount - (1 + (message.data?.replies?: arrayListOf()).size)
            }
            "4" -> {
                mAdapter.mData[message.momentPosition].commentCount -= 1
            }
        }
        mAdapter.refreshAdapter(mAdapter.mData)
    }

    /**
    【局部刷新】刷新朋友圈点赞列表
    type,moment_position,isLike,isLikeRefresh
     */
    fun refreshMomentList(message: String) {
        val mAdapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as MomentAdapter
        // The message must have at least four comma-separated fields: [1] is the row index, [2] is
        // "0" to unlike and anything else to like, and only [3] == "0" applies the change. For
        // example, "x,2,1,0" adds one like to row 2 and marks it liked.
        val isLike = message.split(",")[2]
        if (message.split(",")[3] == "0") {
            if (isLike == "0") {
                //取消点赞
                mAdapter.mData[message.split(",")[1].toInt()].likeCount -= 1
                mAdapter.mData[message.split(",")[1].toInt()].isLike = false
            } else {
                //点赞
                mAdapter.mData[message.split(",")[1].toInt()].likeCount += 1
                mAdapter.mData[message.split(",")[1].toInt()].isLike = true
            }
        }
        // Rebinds even when field 3 is not "0" and nothing was changed.
        mAdapter.refreshAdapter(mAdapter.mData)
    }
}
