/*
 * Hosts a content area whose active child screen is tracked by the presenter, and forwards
 * refresh, delete, reset and pause requests to whichever child is currently shown. Every
 * forwarding method asks mPresenter.getCurrFragment(), does nothing when it returns null, and
 * dispatches by the child's concrete type, so a child type not listed in a given method silently
 * ignores that request. The header and container views are looked up lazily from the inflated
 * layout for the contract's view side.
 */
package com.solrobex.index.fragment.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.event.ContentSortByTopicEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.examine.ExamineFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment
import com.solrobex.index.fragment.mine.send.SendPostFragment
import com.solrobex.review.fragment.ReviewListFragment
import retrofit2.Retrofit

class PostFragment : BaseFragment<PostContract.PostPresenter, PostContract.PostView, IndexActivity>(),
    PostContract.PostView {
    override fun getPresenterInstance(): PostContract.PostPresenter {
        return PostContract.PostPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_post, container, false)
    }

    /**
     * 当前碎片的实例对象
     */
    override val mFragment: PostFragment by lazy {
        this@PostFragment
    }

    /**
     * 团队选择按钮控件对象
     */
    override val mTeamSelectIV: AppCompatImageView by lazy {
        // Each of these lazy lookups uses view!!, so the first access must come after onCreateView
        // has returned a view; an earlier access throws, and the view found on first access is
        // cached for later reads.
        view!!.findViewById(R.id.teamSelectIV)
    }

    /**
     * 主标题文本控件对象
     */
    override val mPostTitleTV: AppCompatTextView by lazy {
        view!!.findViewById(R.id.postTitleTV)
    }

    /**
     * 箭头图标控件对象
     */
    override val mArrowIV: AppCompatImageView by lazy {
        view!!.findViewById(R.id.arrowIV)
    }

    /**
     * 子碎片的容器帧布局控件对象
     */
    override val mContainerFL: FrameLayout by lazy {
        view!!.findViewById(R.id.containerFL)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * 刷新删除旧稿的消息列表
     * @param data MineListDataEntity 删除旧稿的对象
     */
    fun refreshDataForDelete(data: MineListDataEntity){
        // Only the send and examine lists handle deleted drafts; any other current child, or no
        // child at all, leaves the call without effect.
        var currFragment = mPresenter.getCurrFragment()
        if(currFragment != null) {
            if (currFragment is SendPostFragment) {
                currFragment.refreshDataForDelete(data)
            } else if (currFragment is ExamineFragment) {
                currFragment.refreshDataForDelete(data)
            }
        }
    }

    /**
     * 刷新删除话题消息列表
     * @param data ContentSortByTopicEventEntity 删除话题的对象
     */
    fun refreshDialogDataForDelete(data: ContentSortByTopicEventEntity){
        var currFragment = mPresenter.getCurrFragment()
        if(currFragment != null) {
            if (currFragment is SendPostFragment) {
                currFragment.refreshDialogDataForDelete(data)
            } else if (currFragment is ExamineFragment) {
                currFragment.refreshDialogDataForDelete(data)
            }
        }
    }

    /**
     * 刷新删除话题底片发的文的消息列表
     * @param postId String 文章 UUID
     */
    fun refreshTopicPostDataForDelete(postId: String){
        // Only the send list reacts to a removed topic post; every other child type is skipped.
        val currFragment = mPresenter.getCurrFragment()
        if(currFragment != null) {
            if (currFragment is SendPostFragment) {
                currFragment.refreshTopicPostDataForDelete(postId)
            }
        }
    }

    /**
     * 刷新团队及平台账号对话框
     */
    fun refreshTeamAndPlatformAccountDialog(){
        // Unlike the delete methods, this also reaches the review list, so three child types
        // refresh their team and platform account dialog.
        var currFragment = mPresenter.getCurrFragment()
        if(currFragment != null) {
            if (currFragment is SendPostFragment) {
                currFragment.refreshTeamAndPlatformAccountDialog()
            } else if (currFragment is ExamineFragment) {
                currFragment.refreshTeamAndPlatformAccountDialog()
            } else if (currFragment is ReviewListFragment) {
                currFragment.refreshTeamAndPlatformAccountDialog()
            }
        }
    }

    /**
     * 刷新数据
     * @param refreshType Int 0 全部，1 发稿，2 审核
     */
    fun refreshData(refreshType:Int = 0){
        // refreshType filters by child: 1 refreshes only a send list, and 2 refreshes an examine
        // or review list. For example, refreshType 1 while ExamineFragment is shown does nothing.
        // A LiveListFragment refreshes for any refreshType, so an unlisted value such as 3 still
        // reaches it.
        var currFragment = mPresenter.getCurrFragment()
        if(currFragment != null) {
            if (currFragment is SendPostFragment && (refreshType == 0 || refreshType == 1)) {
                currFragment.refreshData()
            } else if (currFragment is ExamineFragment && (refreshType == 0 || refreshType == 2)) {
                currFragment.refreshData()
            } else if (currFragment is ReviewListFragment && (refreshType == 0 || refreshType == 2)) {
                currFragment.refreshData()
            } else if (currFragment is LiveListFragment) {
                currFragment.refreshData()
            }
        }
    }

    /**
     * 展示指定类型的碎片
     * @param type Int 指定碎片的类型
     */
    fun showCurrFragment(type : Int){
        // Delegates switching to the presenter; which type value maps to which child is decided
        // there.
        mPresenter.showCurrFragment(type)
    }

    override fun onPause() {
        // Open dialogs and search layouts in the send or examine child are hidden before the base
        // pause runs; other children keep theirs.
        var currFragment = mPresenter.getCurrFragment()
        if(currFragment != null) {
            if (currFragment is SendPostFragment) {
                currFragment.hideDialogAndSearchLayout()
            } else if (currFragment is ExamineFragment) {
                currFragment.hideDialogAndSearchLayout()
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * 恢复默认筛选条件并刷新数据
     */
    fun setDefaultData(){
        var currFragment = mPresenter.getCurrFragment()
        if(currFragment != null) {
            if (currFragment is SendPostFragment) {
                // The order matters: search text and filter conditions are reset before
                // refreshData, so the reload uses the default criteria.
                currFragment.run {
                    clearSearch()
                    setPostConditionDefaultData()
                    refreshData()
                }
            } else if (currFragment is ExamineFragment) {
                currFragment.run {
                    clearSearch()
                    setPostConditionDefaultData()
                    refreshData()
                }
            } else if (currFragment is ReviewListFragment) {
                // The review list has no search to clear here, so only its conditions are reset
                // before reloading; a live list is not reset at all.
                currFragment.run {
                    setPostConditionDefaultData()
                    refreshData()
                }
            }
        }
    }
}
