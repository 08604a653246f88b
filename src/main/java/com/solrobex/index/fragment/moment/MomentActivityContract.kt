/*
 * Runs a standalone group screen whose views are all looked up through the activity's decor view.
 * getGroupInfo starts a chain: it loads the group named by intoMomentId, then checkConvention asks
 * whether the convention is agreed, and only then are the moments (from page 1) and the group
 * files loaded; agreeConvention sends the agreement and reruns that check. Moments are paged with
 * the page field and the key in sort, and the first indicator tab shows the current sort title and
 * opens the sort dialog when tapped again. Delete and like reach the presenter through small
 * callable classes handed to MomentAdapter, and their results are posted on EventBus instead of
 * changing the list here.
 */
package com.solrobex.index.fragment.moment

import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import org.greenrobot.eventbus.EventBus
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.R
import com.solrobex.api.AgreeGroupConventionParameter
import com.solrobex.api.CheckGroupConventionParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.GroupDoLikeParameter
import com.solrobex.api.GroupFileEntity
import com.solrobex.api.GroupFileListEntity
import com.solrobex.api.GroupFileListParameter
import com.solrobex.api.GroupInfoEntity
import com.solrobex.api.GroupInviteParameter
import com.solrobex.api.KrorainaService
import com.solrobex.api.MomentInfo
import com.solrobex.api.MomentListEntity
import com.solrobex.api.MomentListParameter
import com.solrobex.constant.intoMomentId
import com.solrobex.index.fragment.moment.adapter.GroupFileAdapter
import com.solrobex.index.fragment.moment.adapter.MomentAdapter
import com.solrobex.index.fragment.moment.change.ChangeMomentActivity
import com.solrobex.index.fragment.moment.dialog.MomentSortDialog
import com.solrobex.index.fragment.moment.send.SendMomentActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * 群组（楼兰群）独立页（从切换群组进入）：群信息、群公约、动态列表（按最新回复或最新动态排序）、群文件、邀请入群、切换群组、发动态。
 */
class MomentActivityContract {
    /**
     * Exposes only the host activity; every view is found by id through it.
     */
    interface MomentActivityView : BaseContract.BaseView {
        val mActivity: MomentActivity
    }

    /**
     * Holds the paging and sort state and makes all service calls; the helper classes below call
     * back into it.
     */
    class MomentActivityPresenter(val v: MomentActivityView) :
        BaseContract.BasePresenter<MomentActivityView>(v) {
        /**
         * Sort key sent with each moment request; sortTitle turns it into the tab label.
         */
        private var sort = "-latestReplyTime"
        /**
         * Next page to request, 1-based; reset to 1 before a refresh and after the convention
         * check passes.
         */
        var page = 1
        /**
         * Tracks whether the sort dialog is open, so that showSortDialog works as a toggle.
         */
        var isPopShow = false
        /**
         * Index of the indicator tab last tapped; MomentIndicatorClick compares against it before
         * overwriting it.
         */
        var selectIndicator = 0
        var indicatorArrowView: AppCompatImageView? = null
        var mGroupInfoEntity: GroupInfoEntity? = null
        val momentList = ArrayList<MomentInfo>()
        val fileList = ArrayList<GroupFileEntity>()
        val sortTitles = arrayListOf("最新回复", "最新动态")
        val indicatorTitles = arrayListOf("最新回复", "群文件")

        /**
         * JvmName renames the generated getter so it does not clash with the explicit
         * getMomentSortDialog() on the JVM; lazy builds the dialog on first use.
         */
        @get:JvmName("momentSortDialogValue") private val momentSortDialog: MomentSortDialog by lazy {
            MomentSortDialog(v.mActivity, MomentSortIndicatorReset(this))
        }

        /** 点开群公约链接时显示公约全文 */
        @get:JvmName("hintDialogValue") private val hintDialog: PlatformQuotaTipDialog by lazy {
            // Built once on first use and reused for every tap on the convention link.
            PlatformQuotaTipDialog(v.mActivity, v.mActivity.getString(R.string.moment_convention), 0, "") {}
        }

        /**
         * First accessed in onCreateView; it holds momentList itself and gets delete and like
         * callbacks bound to this presenter.
         */
        private val mMomentAdapter: MomentAdapter by lazy {
            MomentAdapter(momentList, v.mActivity, false, MomentDelete(this), MomentLike(this))
        }

        /**
         * Every lookup goes through the decor view, so the ids must belong to the activity's own
         * layout.
         */
        private fun view(): View = v.mActivity.window.decorView

        /**
         * Sets up both lists, the two-tab indicator, refresh and load-more, and the click targets;
         * it loads no data itself.
         */
        override fun onCreateView() {
            view().findViewById<RecyclerView>(R.id.recyclerView).apply {
                layoutManager = LinearLayoutManager(v.mActivity)
                adapter = mMomentAdapter
            }
            view().findViewById<RecyclerView>(R.id.fileRecyclerView).apply {
                layoutManager = LinearLayoutManager(v.mActivity)
                adapter = GroupFileAdapter(fileList)
            }
            val navigator = CommonNavigator(v.mActivity)
            navigator.isAdjustMode = true
            navigator.adapter = MomentNavigatorAdapter(this)
            view().findViewById<MagicIndicator>(R.id.magicIndicatorView).navigator = navigator
            view().findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
                // page is reset before the call because getMomentList reads it when building the
                // request.
                setOnRefreshListener { page = 1; getMomentList() }
                // Load-more uses page as left by the last successful response.
                setOnLoadMoreListener { getMomentList() }
            }
            view().findViewById<View>(R.id.sendView).setOnClickListener(this)
            view().findViewById<View>(R.id.changeGroupView).setOnClickListener(this)
            view().findViewById<View>(R.id.inviteView).setOnClickListener(this)
            view().findViewById<View>(R.id.agreeConventionTV).setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                R.id.sendView -> v.mActivity.startActivity(Intent(v.mActivity, SendMomentActivity::class.java))
                R.id.changeGroupView -> v.mActivity.startActivity(Intent(v.mActivity, ChangeMomentActivity::class.java))
                // The email is trimmed here, so a field holding only spaces counts as empty in
                // inviteGroup.
                R.id.inviteView -> inviteGroup(view().findViewById<AppCompatEditText>(R.id.inviteET).text.toString().trim())
                R.id.agreeConventionTV -> agreeConvention()
            }
        }

        /** 选中“动态”页签时再点一次：弹出排序选项 */
        fun showSortDialog(titleView: CommonPagerTitleView) {
            // A call while the dialog is open closes it and does nothing else.
            if (isPopShow) {
                momentSortDialog.dismiss()
                isPopShow = false
                return
            }
            // The arrow on the tapped tab is turned 180 degrees before the dialog opens.
            titleView.findViewById<AppCompatImageView>(R.id.arrowView).rotation = 180f
            momentSortDialog.show(titleView, sortTitles, false, MomentSortItemSelected(titleView, this))
            isPopShow = true
        }

        /**
         * Only stores the key; no new list is requested here.
         */
        fun setSort(sort: String) {
            this.sort = sort
        }

        /**
         * Public access to the private lazy dialog; the first call creates it.
         */
        fun getMomentSortDialog(): MomentSortDialog = momentSortDialog

        /**
         * Any key other than "-createdTime", including the default "-latestReplyTime", gives
         * sortTitles[0].
         */
        fun sortTitle(): String = if (sort == "-createdTime") sortTitles[1] else sortTitles[0]

        fun getHintDialog(): PlatformQuotaTipDialog = hintDialog

        fun getGroupInfo() {
            // With no group id the no-group view is shown and no request is sent.
            if (intoMomentId.isEmpty()) {
                showGroupState(false)
                return
            }
            v.mActivity.sendRequest(false, {
                if (it is GroupInfoEntity && it.succ) {
                    // Stored before checkConvention runs, since that method reads the group id
                    // from it.
                    mGroupInfoEntity = it
                    showGroupInfo(it)
                    checkConvention()
                } else if (it is GroupInfoEntity) {
                    showGroupState(false)
                    v.mActivity.showToast(it.msg)
                }
            }, {}, {}, service().getGroupInfo(intoMomentId))
        }

        private fun showGroupInfo(entity: GroupInfoEntity) {
            showGroupState(true)
            view().findViewById<AppCompatTextView>(R.id.groupNameTV).text = entity.data.title
            view().findViewById<AppCompatTextView>(R.id.groupDescTV).text = entity.data.description
            val linkText = v.mActivity.getString(R.string.moment_convention)
            // The hint is formatted with linkText, and indexOf finds its first occurrence so the
            // span covers exactly linkText.length characters from there.
            val text = SpannableString(v.mActivity.getString(R.string.moment_convention_hint, linkText))
            val start = text.indexOf(linkText)
            text.setSpan(MomentLinkSpan(this, entity.data.convention), start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view().findViewById<AppCompatTextView>(R.id.conventionTV).apply {
                this.text = text
                // LinkMovementMethod lets the clickable span react to taps.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }

        private fun showGroupState(hasGroup: Boolean) {
            // The group layout and the no-group view are always set opposite to each other.
            view().findViewById<View>(R.id.groupLayout).visibility = if (hasGroup) View.VISIBLE else View.GONE
            view().findViewById<View>(R.id.noGroupView).visibility = if (hasGroup) View.GONE else View.VISIBLE
        }

        /** 没同意群公约时只显示公约与“同意”按钮；同意后才加载动态 */
        private fun checkConvention() {
            // Returns without a request until group info has loaded.
            val groupId = mGroupInfoEntity?.data?.id ?: return
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity) {
                    // succ false shows the agree button and hides the moment list.
                    showConventionState(it.succ)
                    if (it.succ) {
                        // Reset so the list is fetched from the start once the convention is
                        // agreed.
                        page = 1
                        getMomentList()
                        getGroupFileList()
                    }
                }
            }, {}, {}, service().checkGroupConvention(CheckGroupConventionParameter(groupId)))
        }

        private fun showConventionState(agreed: Boolean) {
            // The agree button and the refresh layout swap visibility.
            view().findViewById<View>(R.id.agreeConventionTV).visibility = if (agreed) View.GONE else View.VISIBLE
            view().findViewById<View>(R.id.refreshLayout).visibility = if (agreed) View.VISIBLE else View.GONE
        }

        fun agreeConvention() {
            val groupId = mGroupInfoEntity?.data?.id ?: return
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity) {
                    // After a successful agreement the check runs again, which reveals the list
                    // and loads its data.
                    if (it.succ) checkConvention() else v.mActivity.showToast(it.msg)
                }
            }, {}, {}, service().agreeConvention(AgreeGroupConventionParameter(groupId)))
        }

        fun getMomentList() {
            // Nothing is requested until group info has an id.
            val groupId = mGroupInfoEntity?.data?.id ?: return
            // Taken before the request so both callbacks end the spinners on this same layout.
            val refreshLayout = view().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            v.mActivity.sendRequest(false, {
                if (it is MomentListEntity && it.succ) {
                    // Page 1 replaces the list; later pages append.
                    if (page == 1) momentList.clear()
                    momentList.addAll(it.list)
                    // page advances only on a non-empty page, so an empty one leaves it and the
                    // next load-more asks for it again; after pages 1 and 2 have loaded, page is
                    // 3.
                    if (it.list.isNotEmpty()) page++
                    mMomentAdapter.refreshAdapter(momentList)
                    // The empty view reflects the whole list, not only the last page.
                    view().findViewById<View>(R.id.emptyView).visibility =
                        if (momentList.isEmpty()) View.VISIBLE else View.GONE
                }
            }, {
                // Both spinners are ended in both the second and the third callback.
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }, {
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }, service().getMomentList(MomentListParameter(groupId, "", sort, page, 20)))
        }

        fun getGroupFileList() {
            // Unlike moments, files are not paged: each success replaces the whole list.
            v.mActivity.sendRequest(false, {
                if (it is GroupFileListEntity && it.succ) {
                    fileList.clear()
                    fileList.addAll(it.list)
                    // Uses the adapter set in onCreateView, which holds fileList.
                    view().findViewById<RecyclerView>(R.id.fileRecyclerView).adapter?.notifyDataSetChanged()
                }
            }, {}, {}, service().groupFileList(GroupFileListParameter()))
        }

        /** 按邮箱邀请入群；邮箱为空时提示 */
        fun inviteGroup(email: String) {
            // Also catches a field of only spaces, since onClick trims the text.
            if (email.isEmpty()) {
                v.mActivity.showToast(v.mActivity.getString(R.string.moment_invite_empty))
                return
            }
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity) {
                    // Success shows a fixed string; failure shows the server message.
                    v.mActivity.showToast(
                        if (it.succ) v.mActivity.getString(R.string.moment_invite_success) else it.msg
                    )
                }
            }, MomentFragmentPresenterInviteGroupErrorHandler, MomentFragmentPresenterInviteGroupCompleteAction,
                service().groupInvite(GroupInviteParameter(inviteeEmail = email)))
        }

        fun deleteMoment(data: MomentInfo) {
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity && it.succ) {
                    // The deleted item itself is posted and the list here is left unchanged, so
                    // removal is up to whatever receives the event.
                    EventBus.getDefault().post(data)
                }
            }, {}, {}, service().deleteMoment(data.id))
        }

        /** 点赞或取消点赞，成功后按“refreshMoment,位置,是否点赞,0”的格式刷新该条 */
        fun doLike(data: MomentInfo, position: Int) {
            val parameter = GroupDoLikeParameter(data.id, "moment")
            // The current isLike picks the call: liked items are un-liked, the rest liked.
            val request = if (data.isLike) service().groupDisLike(parameter) else service().groupDoLike(parameter)
            // The state after the call: an item liked before gives "0", so for position 3 the
            // posted string is "refreshMoment,3,0,0".
            val liked = if (data.isLike) "0" else "1"
            v.mActivity.sendRequest(false, {
                if (it is EmptyEntity && it.succ) {
                    EventBus.getDefault().post("refreshMoment,$position,$liked,0")
                }
            }, {}, {}, request)
        }

        /**
         * A new service is created from the view's requestInstance on every call.
         */
        private fun service(): KrorainaService = v.requestInstance.create(KrorainaService::class.java)
    }

    /**
     * Delete callback for MomentAdapter; the position argument is not used.
     */
    class MomentDelete(private val presenter: MomentActivityPresenter) : (MomentInfo, Int) -> Unit {
        override fun invoke(data: MomentInfo, position: Int) {
            presenter.deleteMoment(data)
        }
    }

    /**
     * Like callback for MomentAdapter; only the item and position are passed on, and both views
     * are ignored.
     */
    class MomentLike(private val presenter: MomentActivityPresenter) :
        (MomentInfo, Int, AppCompatImageView, AppCompatTextView) -> Unit {
        override fun invoke(data: MomentInfo, position: Int, praiseView: AppCompatImageView, praiseNumView: AppCompatTextView) {
            presenter.doLike(data, position)
        }
    }

    class MomentNavigatorAdapter(private val presenter: MomentActivityPresenter) : CommonNavigatorAdapter() {
        /**
         * One tab per entry of indicatorTitles, so two.
         */
        override fun getCount(): Int = presenter.indicatorTitles.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val titleView = CommonPagerTitleView(context)
            titleView.setContentView(R.layout.layout_moment_indicator)
            // Tab 0 takes its label from the current sort, so indicatorTitles[0] is never shown.
            titleView.findViewById<AppCompatTextView>(R.id.nameView).text =
                if (index == 0) presenter.sortTitle()
                else presenter.indicatorTitles[index]
            // Only tab 0 carries the sort arrow.
            titleView.findViewById<AppCompatImageView>(R.id.arrowView).visibility =
                if (index == 0) View.VISIBLE else View.GONE
            titleView.onPagerTitleChangeListener = MomentTitleChangeListener(titleView, presenter)
            titleView.setOnClickListener(MomentIndicatorClick(presenter, titleView, index))
            return titleView
        }

        /**
         * No indicator is supplied, only the title views.
         */
        override fun getIndicator(context: Context): IPagerIndicator? = null
    }

    class MomentIndicatorClick(
        private val presenter: MomentActivityPresenter,
        private val titleView: CommonPagerTitleView,
        private val index: Int
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            val indicator = presenter.v.mActivity.window.decorView.findViewById<MagicIndicator>(R.id.magicIndicatorView)
            // The dialog toggles only when tab 0 is tapped while it is already the recorded tab:
            // with selectIndicator 1, a tap on tab 0 just switches, and a second tap opens the
            // dialog.
            if (index == 0 && presenter.selectIndicator == 0) {
                presenter.showSortDialog(titleView)
            }
            // The selection is pushed to the indicator directly after the dialog check.
            indicator.onPageSelected(index)
            // Updated last, so the check above compares against the previous tab.
            presenter.selectIndicator = index
        }
    }
}
