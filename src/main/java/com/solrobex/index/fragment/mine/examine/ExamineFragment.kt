/*
 * Shows a list of entries loaded through ExamineFragmentContract.ExamineFragmentPresenter,
 * narrowed by four filter chips (platform, oAuth, audit status, time range) and a search field
 * with saved history. Each chip opens a popup anchored under the chip row; choices are kept either
 * as tags on the chip labels or in the presenter's pushContentAuditStatus and time fields, and
 * each choice ends with mRefreshLayout.autoRefresh(). clearConditionView restyles every chip after
 * any popup closes or a filter changes, and reads the presenter's time list, so time must be
 * updated before it runs. The first page is requested at the end of onViewCreated, after the chip
 * tags have been set to "". Deletions from the list and the detail dialog are applied locally
 * through the refresh methods near the end.
 */
package com.solrobex.index.fragment.mine.examine

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseFragment
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.SearchHistoryInfo
import com.solrobex.event.ContentSortByTopicEventEntity
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.adapter.PostSearchHistoryAdapter
import com.solrobex.index.fragment.mine.dialog.PostConditionDialog
import com.solrobex.index.fragment.mine.dialog.PostConditionTimeDialog
import com.solrobex.index.fragment.mine.dialog.SubjectContentDetailDialog
import com.solrobex.review.dialog.PopWindow
import com.solrobex.utils.deleteSearchHistoryData
import com.solrobex.utils.getSearchHistoryData
import com.solrobex.utils.getSearchHistoryList
import com.solrobex.utils.saveSearchHistoryData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Retrofit

class ExamineFragment :
    BaseFragment<ExamineFragmentContract.ExamineFragmentPresenter, ExamineFragmentContract.ExamineFragmentView, IndexActivity>(),
    ExamineFragmentContract.ExamineFragmentView {
    /**
     * Read but never set in this file; while true, the condition chips, the time-clear arrow and
     * the keyboard search action do nothing.
     */
    var isLoading = false
    override val mFragment: ExamineFragment by lazy {
        this
    }
    /**
     * These view lookups call requireView(), so they must first be touched after onCreateView has
     * returned a view; by lazy then keeps the first view found for later calls.
     */
    override val mRecyclerViewData: RecyclerView by lazy {
        requireView().findViewById(R.id.recyclerViewData)
    }
    override val mRefreshLayout: SmartRefreshLayout by lazy {
        requireView().findViewById(R.id.refreshLayout)
    }
    override val mNetworkStatusLayout: LinearLayoutCompat by lazy {
        requireView().findViewById(R.id.networkStatusLayout)
    }
    override val mNoContentLayout: LinearLayoutCompat by lazy {
        requireView().findViewById(R.id.noContentLayout)
    }
    override val mSortView: AppCompatImageView by lazy {
        requireView().findViewById(R.id.sortView)
    }
    /**
     * Built against the parent activity; it is shown or hidden only while the presenter's
     * isTopicSort is true (see onConfigurationChanged, hideDetailDialog, showDetailDialog).
     */
    override val mDetailDialog: SubjectContentDetailDialog by lazy {
        SubjectContentDetailDialog(getParentActivity())
    }
    /**
     * Stays -1 until onViewCreated copies the parent activity's getWorkplaceTeamPosition() into it
     * and then into teamOrSingleTypePop.
     */
    private var defaultPosition = -1

    //团队、平台类型选择弹窗
    val teamOrSingleTypePop by lazy {
        PostConditionDialog(getParentActivity()) {
            clearConditionView()
        }
    }

    //时间选择弹窗
    val timePicker by lazy {
        PostConditionTimeDialog(getParentActivity()) {
            clearConditionView()
        }
    }
    /**
     * Used by the audit-status chip to show its fixed three-entry list.
     */
    val defaultPop by lazy {
        PopWindow(getParentActivity()) {
            clearConditionView()
        }
    }


    /**
     * An empty listener, so the fragment adds no scroll behaviour of its own.
     */
    override val onScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {}
    override val mGuideView: View by lazy {
        requireView().findViewById(R.id.guideView)
    }
    override val mGuideEndView: View by lazy {
        requireView().findViewById(R.id.guideEndView)
    }
    override val mViewEndTimeView: AppCompatTextView by lazy {
        requireView().findViewById(R.id.vipEndTimeView)
    }

    /**
     * 搜索历史记录
     */
    private val postSearchHistoryAdapter: PostSearchHistoryAdapter by lazy {
        val adapter = PostSearchHistoryAdapter(getSearchHistoryList()).apply {
            setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onItemClick(item: Any?) {
                // The clicked item must be a SearchHistoryInfo; a null or any other type throws
                // here.
                val it = (item as SearchHistoryInfo).content
                requireView().findViewById<AppCompatEditText>(R.id.searchView).setText(it)
                // Picking an entry saves it again under key 1001, the key every save in this file
                // uses, then runs the search exactly as a typed query would.
                saveSearchHistoryData(1001, it)
                requireView().findViewById<View>(R.id.historyView).setVisibility(View.GONE)
                hideInput()
                mRefreshLayout.autoRefresh()
                }
            })
            setOnItemDeleteClick(object : PostSearchHistoryAdapter.ItemDeleteClick {
                override fun onItemDeleteClick() {
                // The adapter has already deleted the entry. The panel is hidden once the adapter
                // reports no items.
                postSearchHistoryAdapter.notifyDataSetChanged()
                if (postSearchHistoryAdapter.itemCount <= 0) {
                    requireView().findViewById<View>(R.id.historyView).setVisibility(View.GONE)
                }
                }
            })
        }

        adapter
    }

    /**
     * Taken from the parent activity's system services and reused for both showing and hiding the
     * keyboard.
     */
    private val imm: InputMethodManager by lazy {
        getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun getPresenterInstance(): ExamineFragmentContract.ExamineFragmentPresenter {
        return ExamineFragmentContract.ExamineFragmentPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * Puts all four chips back to their unselected look; a rotation of 360f draws the arrow the
     * same as 0, pointing down, while the open handlers set 180f to point it up.
     */
    internal fun clearConditionView() {
        requireView().findViewById<LinearLayoutCompat>(R.id.postStatusLayout)
            .setBackgroundResource(R.drawable.bg_condition_item)
        requireView().findViewById<AppCompatTextView>(R.id.tvPostStatus)
            .setTextColor(Color.parseColor("#333333"))
        requireView().findViewById<AppCompatImageView>(R.id.ivPostStatusArrow).rotation = 360f

        requireView().findViewById<LinearLayoutCompat>(R.id.platformLayout)
            .setBackgroundResource(R.drawable.bg_condition_item)
        requireView().findViewById<AppCompatTextView>(R.id.tvPlatform)
            .setTextColor(Color.parseColor("#333333"))
        requireView().findViewById<AppCompatImageView>(R.id.ivPlatformArrow).rotation = 360f

        requireView().findViewById<LinearLayoutCompat>(R.id.oAuthLayout)
            .setBackgroundResource(R.drawable.bg_condition_item)
        requireView().findViewById<AppCompatTextView>(R.id.tvOauth)
            .setTextColor(Color.parseColor("#333333"))
        requireView().findViewById<AppCompatImageView>(R.id.ivOauthArrow).rotation = 360f

        requireView().findViewById<LinearLayoutCompat>(R.id.timeLayout)
            .setBackgroundResource(R.drawable.bg_condition_item)
        // The time chip keeps its highlight colour and shows the close icon whenever a range is
        // stored, so a chosen range stays visible after its popup closes and the arrow becomes the
        // clear button handled on ivTimeArrow.
        if (getMPresenter().time.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvTime)
                .setTextColor(Color.parseColor("#7d7af7"))
            requireView().findViewById<AppCompatImageView>(R.id.ivTimeArrow)
                .setImageResource(R.mipmap.icon_post_time_condition_close)
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvTime)
                .setTextColor(Color.parseColor("#999999"))
            requireView().findViewById<AppCompatImageView>(R.id.ivTimeArrow)
                .setImageResource(R.mipmap.icon_arrow_down_dark)
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivTimeArrow).rotation = 360f
    }

    /**
     * 清空搜索
     */
    fun clearSearch() {
        requireView().findViewById<AppCompatEditText>(R.id.searchView).setText("")
    }

    /**
     * Resets every filter: both chip tags to "", the audit status to "", the time list emptied,
     * labels back to placeholders. It does not refresh; the caller decides when to reload.
     */
    fun setPostConditionDefaultData() {
        requireView().findViewById<AppCompatTextView>(R.id.tvPlatform)
            .setText("选择平台")
        requireView().findViewById<AppCompatTextView>(R.id.tvPlatform).tag = ""
        requireView().findViewById<AppCompatTextView>(R.id.tvOauth).text =
            getString(R.string.choose_platform)
        requireView().findViewById<AppCompatTextView>(R.id.tvOauth).tag = ""
        requireView().findViewById<AppCompatTextView>(R.id.tvPostStatus).text =
            getString(R.string.examine_type)
        getMPresenter().pushContentAuditStatus = ""
        requireView().findViewById<AppCompatTextView>(R.id.tvTime).text =
            getString(R.string.choose_time)
        // The time list is cleared before clearConditionView so that the time chip is restyled as
        // unselected.
        getMPresenter().time.clear()
        clearConditionView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_examine, container, false)
    }

    /**
     * s is the chosen id and name its label. Example: ("5", "X") sets the label to X and the tag
     * to "5"; an empty id or the "all" string resets the label and tag. In every case the oAuth
     * chip is reset to its placeholder and empty tag.
     */
    internal fun platformConditionChangeData(s: String, name: String) {
        if (s != getString(R.string.fragment_index_data_change_all) && s.isNotEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvPlatform).text = name
            requireView().findViewById<AppCompatTextView>(R.id.tvPlatform).tag = s
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvPlatform)
                .setText("选择平台")
            requireView().findViewById<AppCompatTextView>(R.id.tvPlatform).tag = ""
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvOauth).text =
            getString(R.string.choose_platform)
        requireView().findViewById<AppCompatTextView>(R.id.tvOauth).tag = ""
    }

    /**
     * An empty id puts back the placeholder label with an empty tag; any other id shows name and
     * keeps the id as the tag.
     */
    internal fun oAuthConditionChangeData(s: String, name: String) {
        requireView().findViewById<AppCompatTextView>(R.id.tvOauth).tag = s
        if (s.isEmpty()) {
            requireView().findViewById<AppCompatTextView>(R.id.tvOauth).text =
                getString(R.string.choose_platform)
            requireView().findViewById<AppCompatTextView>(R.id.tvOauth).tag = ""
        } else {
            requireView().findViewById<AppCompatTextView>(R.id.tvOauth).text = name
            requireView().findViewById<AppCompatTextView>(R.id.tvOauth).tag = s
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both tags start as "" so they hold a value before the first request at the end of this
        // method.
        requireView().findViewById<AppCompatTextView>(R.id.tvPlatform).tag = ""
        requireView().findViewById<AppCompatTextView>(R.id.tvOauth).tag = ""
        // Content is disabled while loading or refreshing so the list can't be tapped mid-update.
        mRefreshLayout.setDisableContentWhenLoading(true)
        mRefreshLayout.setDisableContentWhenRefresh(true)
        // Tapping the network-error layout requests page 1 again.
        requireView().findViewById<LinearLayoutCompat>(R.id.networkStatusLayout).setOnClickListener {
            getMPresenter().mineListRequest(1)
        }
        requireView().findViewById<AppCompatTextView>(R.id.upgradeTV).setOnClickListener {
            getParentActivity().startActivity(
                Intent(
                    getParentActivity(),
                    PackageTypeActivity::class.java
                )
            )
        }
        // Forwards to upgradeTV so both controls share one handler.
        requireView().findViewById<AppCompatTextView>(R.id.upgradeTVend).setOnClickListener {
            requireView().findViewById<AppCompatTextView>(R.id.upgradeTV).performClick()
        }

        // The dialog's team position comes from the parent activity; its other two positions start
        // at 0.
        defaultPosition = getParentActivity().getWorkplaceTeamPosition()
        teamOrSingleTypePop.teamChoosePosition = defaultPosition
        teamOrSingleTypePop.membersChoosePosition = 0
        teamOrSingleTypePop.membersPlatformPosition = 0
        // Every chip handler follows one order: ignore the tap while loading, restyle all chips,
        // close the other popup, highlight this chip with its arrow turned up, then open its
        // popup.
        requireView().findViewById<LinearLayoutCompat>(R.id.platformLayout).setOnClickListener {
            if (isLoading) {
                return@setOnClickListener
            }
            clearConditionView()
            defaultPop.popupWindow.dismiss()
            requireView().findViewById<LinearLayoutCompat>(R.id.platformLayout)
                .setBackgroundResource(R.drawable.bg_condition_item_check)
            requireView().findViewById<AppCompatTextView>(R.id.tvPlatform)
                .setTextColor(Color.parseColor("#7d7af7"))
            requireView().findViewById<AppCompatImageView>(R.id.ivPlatformArrow).rotation = 180f
            // The callback gives (name, id) and they are passed on in the order (id, name), then
            // the list reloads.
            teamOrSingleTypePop.show(requireView().findViewById<HorizontalScrollView>(R.id.conditionLayout),
                3
            ) { platformName, id ->
                platformConditionChangeData(id, platformName)
                mRefreshLayout.autoRefresh()
            }
        }
        requireView().findViewById<LinearLayoutCompat>(R.id.oAuthLayout).setOnClickListener {
            if (isLoading) {
                return@setOnClickListener
            }
            clearConditionView()
            defaultPop.popupWindow.dismiss()
            requireView().findViewById<LinearLayoutCompat>(R.id.oAuthLayout)
                .setBackgroundResource(R.drawable.bg_condition_item_check)
            requireView().findViewById<AppCompatTextView>(R.id.tvOauth)
                .setTextColor(Color.parseColor("#7d7af7"))
            requireView().findViewById<AppCompatImageView>(R.id.ivOauthArrow).rotation = 180f
            // Same dialog as the platform chip, opened with 4; the result only sets the oAuth tag
            // and label.
            teamOrSingleTypePop.show(requireView().findViewById<HorizontalScrollView>(R.id.conditionLayout),
                4
            ) { platformName, id ->
                oAuthConditionChangeData(id, platformName)
                mRefreshLayout.autoRefresh()
            }
        }
        // This handler closes teamOrSingleTypePop before showing the status list; its result is
        // applied through setPushContentAuditStatus.
        requireView().findViewById<LinearLayoutCompat>(R.id.postStatusLayout)
            .setOnClickListener {
                if (isLoading) {
                    return@setOnClickListener
                }
                clearConditionView()
                teamOrSingleTypePop.popupWindow.dismiss()
                requireView().findViewById<LinearLayoutCompat>(R.id.postStatusLayout)
                    .setBackgroundResource(R.drawable.bg_condition_item_check)
                requireView().findViewById<AppCompatTextView>(R.id.tvPostStatus)
                    .setTextColor(Color.parseColor("#7d7af7"))
                requireView().findViewById<AppCompatImageView>(R.id.ivPostStatusArrow).rotation =
                    180f
                // The current label is passed as the third argument alongside the three entries,
                // whose order fixes the index mapping in setPushContentAuditStatus.
                defaultPop.show(
                    requireView().findViewById<HorizontalScrollView>(R.id.conditionLayout),
                    arrayListOf(
                        getString(R.string.tab_post_examine),
                        getString(R.string.tab_post_refuse),
                        "已撤回"
                    ), requireView().findViewById<AppCompatTextView>(R.id.tvPostStatus).text
                        .toString()
                ) { type, position ->
                    clearConditionView()
                    requireView().findViewById<AppCompatTextView>(R.id.tvPostStatus).text =
                        type
                    // position is converted to Int. Example: choosing the second entry gives 1,
                    // which stores "101".
                    setPushContentAuditStatus(position.toInt())
                    mRefreshLayout.autoRefresh()
                }
            }
        // All three popups are closed here before the time picker opens.
        requireView().findViewById<LinearLayoutCompat>(R.id.timeLayout).setOnClickListener {
            if (isLoading) {
                return@setOnClickListener
            }
            clearConditionView()
            teamOrSingleTypePop.popupWindow.dismiss()
            defaultPop.popupWindow.dismiss()
            requireView().findViewById<LinearLayoutCompat>(R.id.timeLayout)
                .setBackgroundResource(R.drawable.bg_condition_item_check)
            requireView().findViewById<AppCompatTextView>(R.id.tvTime)
                .setTextColor(Color.parseColor("#7d7af7"))
            requireView().findViewById<AppCompatImageView>(R.id.ivTimeArrow).rotation = 180f
            // The dialog hands back "yyyy.M.d - yyyy.M.d": the label shows it, and its two dates
            // are the request's range.
            timePicker.show(requireView().findViewById<HorizontalScrollView>(R.id.conditionLayout)) { time ->
                getMPresenter().time.apply { clear(); addAll(time.split(" - ")) }
                // The label keeps the whole string; if it has no " - ", split leaves time with a
                // single element.
                requireView().findViewById<AppCompatTextView>(R.id.tvTime).text = time
                mRefreshLayout.autoRefresh()
            }
        }

        // This listener takes taps on the arrow, so they never open the picker; with a range
        // stored it clears time first, so clearConditionView restores the down arrow, then resets
        // the label and reloads. With no range stored the tap does nothing.
        requireView().findViewById<AppCompatImageView>(R.id.ivTimeArrow).setOnClickListener {
            if (isLoading) {
                return@setOnClickListener
            }
            if (getMPresenter().time.isNotEmpty()) {
                getMPresenter().time.clear()
                clearConditionView()
                defaultPop.popupWindow.dismiss()
                timePicker.popupWindow.dismiss()
                teamOrSingleTypePop.popupWindow.dismiss()

                requireView().findViewById<AppCompatTextView>(R.id.tvTime)
                    .setText(getString(R.string.choose_time))
                mRefreshLayout.autoRefresh()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.searchHistoryRV)
            .setLayoutManager(LinearLayoutManager(getParentActivity()))
        requireView().findViewById<RecyclerView>(R.id.searchHistoryRV)
            .setAdapter(postSearchHistoryAdapter)
        // 1001 matches the key passed to every saveSearchHistoryData call in this file.
        getSearchHistoryData(1001)
        // Tapping the history overlay closes it and the keyboard without searching.
        requireView().findViewById<View>(R.id.historyView).setOnClickListener {
            requireView().findViewById<View>(R.id.historyView).setVisibility(View.GONE)
            hideInput()
        }
        // The panel opens only when saved history exists; the adapter is notified so entries saved
        // since the last display appear.
        requireView().findViewById<AppCompatEditText>(R.id.searchView).setOnClickListener {
            if (getSearchHistoryList().size > 0)
                requireView().findViewById<View>(R.id.historyView).setVisibility(View.VISIBLE)
            postSearchHistoryAdapter.notifyDataSetChanged()
            openKeyboard()
        }
        // Only IME_NULL (e.g. the Enter key) and the search action run a search. While
        // isLoading is true, returning false leaves the key to default handling and does not start
        // a second refresh.
        requireView().findViewById<AppCompatEditText>(R.id.searchView)
            .setOnEditorActionListener(TextView.OnEditorActionListener { ss, actionId, event ->
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isLoading) {
                        return@OnEditorActionListener false
                    }
                    requireView().findViewById<View>(R.id.historyView).setVisibility(View.GONE)
                    saveSearchHistoryData(
                        1001,
                        requireView().findViewById<AppCompatEditText>(R.id.searchView).text.toString()
                    )
                    hideInput()
                    mRefreshLayout.autoRefresh()
                    return@OnEditorActionListener true
                } else {
                    return@OnEditorActionListener false
                }
            })
        // Same steps as the keyboard search action: hide the panel, save the current text, hide
        // the keyboard, reload; this handler does not check isLoading.
        requireView().findViewById<AppCompatImageView>(R.id.searchIV).setOnClickListener {
            requireView().findViewById<View>(R.id.historyView).setVisibility(View.GONE)
            saveSearchHistoryData(
                1001,
                requireView().findViewById<AppCompatEditText>(R.id.searchView).text.toString()
            )
            hideInput()
            mRefreshLayout.autoRefresh()
        }
        // Both clear controls make the same call with an empty SearchHistoryInfo and true, then
        // notify the adapter and hide the panel.
        requireView().findViewById<AppCompatTextView>(R.id.clearSearchHistoryTV)
            .setOnClickListener {
                deleteSearchHistoryData(SearchHistoryInfo(), true)
                postSearchHistoryAdapter.notifyDataSetChanged()
                requireView().findViewById<View>(R.id.historyView).setVisibility(View.GONE)
            }
        requireView().findViewById<AppCompatImageView>(R.id.clearSearchHistoryIV)
            .setOnClickListener {
                deleteSearchHistoryData(SearchHistoryInfo(), true)
                postSearchHistoryAdapter.notifyDataSetChanged()
                requireView().findViewById<View>(R.id.historyView).setVisibility(View.GONE)
            }
        //首次进来刷新数据
        getMPresenter().mineListRequest(1)
    }

    /**
     * Maps the status list's index to the code kept by the presenter: 0 to "100", 1 to "101", 2 to
     * "103". Any other index leaves the stored status as it was.
     */
    fun setPushContentAuditStatus(status: Int) {
        when (status) {
            0 -> {
                getMPresenter().pushContentAuditStatus = "100"
            }
            1 -> {
                getMPresenter().pushContentAuditStatus = "101"
            }
            2 -> {
                getMPresenter().pushContentAuditStatus = "103"
            }
        }
    }

    /**
     * The detail dialog is hidden before the reload starts.
     */
    fun refreshData() {
        mDetailDialog.hide()
        mRefreshLayout.autoRefresh()
    }

    /**
     * Any exception from either dismiss call is caught and dropped, so callers never see a failure
     * from this method.
     */
    fun refreshTeamAndPlatformAccountDialog() {
        try {
            teamOrSingleTypePop.popupWindow.dismiss()
            defaultPop.popupWindow.dismiss()
        } catch (e: Exception) {
        }
    }

    /**
     * Scans the whole list and keeps the last index whose id matches. Example: ids [4, 7, 9] with
     * data.id 7 gives index 1, leaving [4, 9] and hiding the empty view. When no id matches,
     * nothing changes.
     */
    fun refreshDataForDelete(data: MineListDataEntity) {
        var findIndex = -1
        getMPresenter().mDataList.forEachIndexed { index, mineListDataEntity ->
            if (mineListDataEntity.id == data.id) findIndex = index
        }
        if (findIndex >= 0) {
            getMPresenter().mDataList.removeAt(findIndex)
            getMPresenter().mMineAdapter?.refreshAdapter(getMPresenter().mDataList)
            if (getMPresenter().mDataList.isEmpty()) {
                mNoContentLayout.visibility = View.VISIBLE
            } else {
                mNoContentLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Only a negative position is skipped; otherwise the whole event goes to the topic adapter, if
     * one exists.
     */
    fun refreshDialogDataForDelete(data: ContentSortByTopicEventEntity) {
        var findIndex = data.position
        if (findIndex >= 0) {
            getMPresenter().mMineByTopicAdapter?.refresh(data)
        }
    }

    /**
     * Has an effect only in topic-sort mode: landscape hides the detail dialog and portrait shows
     * it; any other orientation leaves it as it is.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (getMPresenter().isTopicSort) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                mDetailDialog.hide()
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
                mDetailDialog.show()
            }
        }
    }

    fun hideDetailDialog() {
        if (getMPresenter().isTopicSort) {
            mDetailDialog.hide()
        }
    }

    fun showDetailDialog() {
        if (getMPresenter().isTopicSort) {
            mDetailDialog.show()
        }
    }

    /**
     * The search field is made focusable and given focus before the keyboard is requested.
     */
    private fun openKeyboard() {
        requireView().findViewById<AppCompatEditText>(R.id.searchView).setFocusable(true);
        requireView().findViewById<AppCompatEditText>(R.id.searchView)
            .setFocusableInTouchMode(true);
        requireView().findViewById<AppCompatEditText>(R.id.searchView).requestFocus();
        imm.showSoftInput(
            requireView().findViewById<AppCompatEditText>(R.id.searchView),
            InputMethodManager.SHOW_FORCED
        );
    }

    /**
     * Uses whichever view in the activity holds focus, so the keyboard hides even if focus has
     * left the search field; nothing happens when no view is focused.
     */
    private fun hideInput() {
        //隐藏软键盘
        if (getParentActivity().currentFocus != null) {
            imm.hideSoftInputFromWindow(
                getParentActivity().currentFocus!!.windowToken,
                0
            )
        }
    }

    /**
     * Uses the search field's own window token rather than the focused view's.
     */
    private fun closeKeyboard() {
        imm.hideSoftInputFromWindow(
            requireView().findViewById<AppCompatEditText>(R.id.searchView).getWindowToken(),
            0
        )
    }

    /**
     * 隐藏搜索历史
     */
    fun hideSearchLayout() {
        requireView().findViewById<View>(R.id.historyView).setVisibility(View.GONE)
        hideInput()
    }

    /**
     * Restyles the chips, closes all three popups, then hides the history panel and keyboard.
     */
    fun hideDialogAndSearchLayout() {
        clearConditionView()
        teamOrSingleTypePop.popupWindow.dismiss()
        timePicker.popupWindow.dismiss()
        defaultPop.popupWindow.dismiss()
        hideSearchLayout()
    }

    /**
     * Only teamOrSingleTypePop is dismissed on pause; the other two popups are left as they are.
     */
    override fun onPause() {
        super.onPause()
        teamOrSingleTypePop.popupWindow.dismiss()
    }

    fun refreshMessageCount() {}

}
