/*
 * Shows a filterable, searchable list of the user's posts, picking its status set from the integer
 * `currType` argument (1005 or 1006). The fragment only handles the view side: it fills the
 * presenter's `pushStatuses`, `sendStatus` and `time`, stores selected filter ids in the `tag`s of
 * the filter labels, and then triggers a reload through the refresh layout's `autoRefresh`. Five
 * filter chips open shared popups from `typeLayout`: team, member, platform, account and status.
 * Choosing a team clears member, platform and account; choosing a member clears platform and
 * account. Search terms are saved per `currType` in a history list that a panel shows under the
 * search field. While `isLoading` is true, most filter taps are ignored.
 */
package com.solrobex.index.fragment.mine.send

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.BaseFragment
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.api.SearchHistoryInfo
import com.solrobex.constant.workplaceId
import com.solrobex.event.ContentSortByTopicEventEntity
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.adapter.PostSearchHistoryAdapter
import com.solrobex.index.fragment.mine.dialog.PostConditionDialog
import com.solrobex.index.fragment.mine.dialog.PostConditionTimeDialog
import com.solrobex.index.fragment.mine.dialog.PostStatusPopWindow
import com.solrobex.index.fragment.mine.dialog.SubjectContentDetailDialog
import com.solrobex.index.fragment.mine.dialog.SubjectPostListDeleteDialog
import com.solrobex.utils.deleteSearchHistoryData
import com.solrobex.utils.getSearchHistoryData
import com.solrobex.utils.getSearchHistoryList
import com.solrobex.utils.saveSearchHistoryData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_send_post.*
import retrofit2.Retrofit

class SendPostFragment
    :
    BaseFragment<SendPostFragmentContract.SendPostFragmentPresenter, SendPostFragmentContract.SendPostFragmentView, IndexActivity>(),
    SendPostFragmentContract.SendPostFragmentView {

    // Lazy self-reference that satisfies the base class's `mFragment` property.
    override val mFragment by lazy { this }

    override fun getPresenterInstance() = SendPostFragmentContract.SendPostFragmentPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()

    // These view lookups call `requireView()`, so they must not be read before `onCreateView`
    // returns a view, and they cache the first lookup.
    override val mRecyclerViewData by lazy { requireView().findViewById<RecyclerView>(R.id.recyclerViewData) }
    override val mRefreshLayout by lazy { requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    override val mNetworkStatusLayout by lazy { requireView().findViewById<LinearLayoutCompat>(R.id.networkStatusLayout) }
    override val mNoContentLayout by lazy { requireView().findViewById<LinearLayoutCompat>(R.id.noContentLayout) }
    override val mSortView by lazy { requireView().findViewById<AppCompatImageView>(R.id.sortView) }

    // The value comes from the fragment arguments and defaults to 1005 when the key is absent.
    // Only 1005 and 1006 get status lists; any other value leaves `pushStatuses` untouched at
    // startup and empty after `setPushStatusesValue`.
    val currType by lazy { requireArguments().getInt("currType", 1005) }
    // Team index taken from the parent activity when a workplace is bound; -1 means no matching
    // team was found.
    private var defaultPosition = -1
    // Status label as laid out, shown again when the filters are reset.
    private var defaultStatusText: CharSequence = ""

    // Checked by the filter-chip and search-IME handlers, which do nothing while it is true; it is
    // a public var so other code can set it.
    var isLoading = false

    val loadingFragmentDialog by lazy {
        LoadingFragmentDialog()
    }

    override val mDetailDialog by lazy {
        SubjectContentDetailDialog(getParentActivity())
    }

    // After a post is deleted through this dialog, the whole list is reloaded with `autoRefresh`
    // instead of removing one row, so `topicId` and `position` are not used here.
    override val mSubjectPostListDeleteDialog by lazy {
        SubjectPostListDeleteDialog(getParentActivity()) {}.also { dialog ->
            dialog.setOnDeletePushByTopicListener(object : SubjectPostListDeleteDialog.DeletePushByTopicListener {
                override fun onDelete(topicId: String, position: Int) {
                    mRefreshLayout.autoRefresh()
                }
            })
        }
    }

    // Each of the three popups gets `clearConditionView` as its constructor callback, so the chip
    // highlights are reset however the popup is closed.
    val timePicker by lazy {
        PostConditionTimeDialog(getParentActivity()) { clearConditionView() }.also { dialog ->
            dialog.setOnAllConditionChangeDataListener(object : PostConditionTimeDialog.AllConditionChangeDataListener {
                override fun onChange(type: Int, id: String, name: String) {
                }
                override fun onFinish() {
                }
            })
        }
    }

    val postConditionDialog by lazy {
        PostConditionDialog(getParentActivity()) { clearConditionView() }.also { dialog ->
            dialog.setOnAllConditionChangeDataListener(object : PostConditionDialog.AllConditionChangeDataListener {
                override fun onChange(type: Int, id: String, name: String) {
                }
                // Only `onFinish` reloads. `onChange` does nothing here, because the per-chip
                // lambdas given to `show` already update the labels.
                override fun onFinish() {
                    mRefreshLayout.autoRefresh()
                }
            })
        }
    }

    val postStatusPop by lazy {
        PostStatusPopWindow(getParentActivity(), currType) { clearConditionView() }
    }

    // Starts at 1 and is not read or written anywhere else in this file.
    var currTeamCheckPosition = 1

    // An anonymous listener with no overrides, supplied for the base type's property.
    override val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {}

    override val mTvTeamOrSingle by lazy { requireView().findViewById<AppCompatTextView>(R.id.tvTeamOrSingle) }

    override val mGuideEndView by lazy { requireView().findViewById<View>(R.id.payEndLayout) }
    override val mViewEndTimeView by lazy { requireView().findViewById<AppCompatTextView>(R.id.vipEndTimeView) }

    // Tapping a history entry searches for it again: it fills the search field, closes the panel
    // and reloads. Deleting one refreshes the list and hides the panel once no entries remain.
    val postSearchHistoryAdapter: PostSearchHistoryAdapter by lazy {
        PostSearchHistoryAdapter(getSearchHistoryList()).also { adapter ->
            adapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.ItemClickListener {
                override fun onItemClick(position: Int) {
                    // The entry is read again from `getSearchHistoryList()` at click time, so
                    // `position` has to index the list as it currently stands.
                    searchView.setText(getSearchHistoryList()[position].content)
                    hideSearchLayout()
                    mRefreshLayout.autoRefresh()
                }
            })
            adapter.setOnItemDeleteClick(object : PostSearchHistoryAdapter.ItemDeleteClick {
                override fun onItemDeleteClick() {
                    // Refreshes rows after a delete; the panel is hidden once the stored list is
                    // empty, so a blank panel is never left open.
                    postSearchHistoryAdapter.notifyDataSetChanged()
                    if (getSearchHistoryList().size == 0) {
                        historyView.visibility = View.GONE
                    }
                }
            })
        }
    }

    // Lazily fetched from the parent activity; it is shared by the show and hide keyboard helpers
    // below.
    private val imm by lazy {
        getParentActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(R.layout.fragment_send_post, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Taken from the layout as inflated and before any status is picked, so
        // `setPostConditionDefaultData` can restore this exact label later.
        typeLayout.setBackgroundColor(Color.WHITE)
        defaultStatusText = postStatusView.text
        upgradeTVend.setOnClickListener {
            getParentActivity().startActivity(Intent(getParentActivity(), PackageTypeActivity::class.java))
        }

        // Sets the starting status filter by type: 1005 gets five statuses and 1006 gets two. For
        // 1006 the sort icon is made invisible, which keeps its space in the layout. This matches
        // what `setPushStatusesValue` produces with an empty `sendStatus`.
        when (currType) {
            1005 -> {
                mPresenter.pushStatuses.clear()
                mPresenter.pushStatuses.add("1")
                mPresenter.pushStatuses.add("0")
                mPresenter.pushStatuses.add("-1")
                mPresenter.pushStatuses.add("102")
                mPresenter.pushStatuses.add("-1000")
            }
            1006 -> {
                sortView.visibility = View.INVISIBLE
                mPresenter.pushStatuses.clear()
                mPresenter.pushStatuses.add("2")
                mPresenter.pushStatuses.add("4")
            }
        }

        // Every filter label's tag holds its chosen id, and the empty string means no choice. They
        // are set before any popup can write to them.
        mTvTeamOrSingle.tag = ""
        tvAccount.tag = ""
        tvPlatform.tag = ""
        tvMembersView.tag = ""

        searchHistoryRV.layoutManager = LinearLayoutManager(getParentActivity())
        searchHistoryRV.adapter = postSearchHistoryAdapter

        historyView.setOnClickListener {
            historyView.visibility = View.GONE
            hideInput()
        }

        // Called with `currType` before the search handlers below are installed, so the history
        // that the panel reads matches this list type.
        getSearchHistoryData(currType)

        // Tapping the field opens the history panel only when entries exist, refreshes its rows
        // and forces the keyboard open.
        searchView.setOnClickListener {
            if (getSearchHistoryList().size > 0) {
                historyView.visibility = View.VISIBLE
            }
            postSearchHistoryAdapter.notifyDataSetChanged()
            openKeyboard()
        }

        // Both the unspecified action and the search action (IME_ACTION_UNSPECIFIED,
        // IME_ACTION_SEARCH) run a search. The handler returns true to consume the event only when
        // not loading; otherwise it returns false and the default IME handling goes ahead.
        searchView.setOnEditorActionListener { textView, actionId, event ->
            var result = false
            when (actionId) {
                EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_SEARCH -> {
                    if (!isLoading) {
                        historyView.visibility = View.GONE
                        saveSearchHistoryData(currType, searchView.text.toString())
                        hideInput()
                        mRefreshLayout.autoRefresh()
                        result = true
                    }
                }
            }
            result
        }
        // The search icon runs the same steps as the IME action: hide the panel, save the term,
        // hide the keyboard, reload. It does not check `isLoading`.
        searchIV.setOnClickListener {
            historyView.visibility = View.GONE
            saveSearchHistoryData(currType, searchView.text.toString())
            hideInput()
            mRefreshLayout.autoRefresh()
        }

        // The text button and the icon both call `deleteSearchHistoryData` with a blank entry and
        // `true`, then refresh the rows and hide the panel.
        clearSearchHistoryTV.setOnClickListener {
            deleteSearchHistoryData(SearchHistoryInfo(), true)
            postSearchHistoryAdapter.notifyDataSetChanged()
            historyView.visibility = View.GONE
        }

        clearSearchHistoryIV.setOnClickListener {
            deleteSearchHistoryData(SearchHistoryInfo(), true)
            postSearchHistoryAdapter.notifyDataSetChanged()
            historyView.visibility = View.GONE
        }

        // SmartRefreshLayout blocks touches on the content during refresh and load-more, so rows
        // cannot be tapped while a request is in flight.
        mRefreshLayout.setDisableContentWhenLoading(true)
        mRefreshLayout.setDisableContentWhenRefresh(true)
        // Tapping the network-status layout retries by starting a refresh.
        networkStatusLayout.setOnClickListener {
            mRefreshLayout.autoRefresh()
        }

        // A workplace id of "false", null or empty means no workplace is bound, so the user may
        // pick a team; otherwise the team is fixed and its chip is hidden.
        if (workplaceId == "false" || workplaceId.isNullOrEmpty()) {
            mTvTeamOrSingle.text = getString(R.string.review_select_team)
            mTvTeamOrSingle.tag = ""
            mTvTeamOrSingle.setTextColor(Color.parseColor("#333333"))
            ivTeamOrSingleArrow.setImageResource(R.mipmap.icon_arrow_down_dark)

            teamOrSingleLayout.visibility = View.VISIBLE
            teamOrSingleLayout.setOnClickListener {
                // Each chip handler follows the same order: ignore while loading, reset all
                // highlights, close the other popups, highlight this chip with its arrow turned
                // 180°, then open the shared condition popup. The second argument to `show`
                // selects the section, and 1 to 4 map to team, member, platform and account.
                if (isLoading) return@setOnClickListener
                clearConditionView()
                postStatusPop.popupWindow.dismiss()
                timePicker.popupWindow.dismiss()
                teamOrSingleLayout.setBackgroundResource(R.drawable.bg_condition_item_check)
                mTvTeamOrSingle.setTextColor(Color.parseColor("#7d7af7"))
                ivTeamOrSingleArrow.rotation = 180f
                postConditionDialog.show(typeLayout, 1) { id: String, name: String ->
                    teamConditionChangeData(id, name)
                }
            }
        } else {
            // The bound workplace's team index is passed to the condition popup so that its team
            // section starts on that entry.
            defaultPosition = getParentActivity().getWorkplaceTeamPosition()
            postConditionDialog.teamChoosePosition = defaultPosition
            // With no matching team the label is blank, but the tag still carries `workplaceId`,
            // so the team filter stays set to the workplace.
            if (defaultPosition == -1) {
                tvTeamOrSingle.text = ""
                tvTeamOrSingle.tag = workplaceId
            } else {
                // The same index reads both name and id. A missing entity or list gives "", but an
                // index outside a non-null list throws.
                tvTeamOrSingle.text = KrorainaApplication.mTeamWithSocialAccountEntity?.data?.get(defaultPosition)?.teamName ?: ""
                tvTeamOrSingle.tag = KrorainaApplication.mTeamWithSocialAccountEntity?.data?.get(defaultPosition)?.id ?: ""
            }

            teamOrSingleLayout.visibility = View.GONE
        }

        membersLayout.setOnClickListener {
            if (isLoading) return@setOnClickListener
            clearConditionView()
            postStatusPop.popupWindow.dismiss()
            timePicker.popupWindow.dismiss()
            membersLayout.setBackgroundResource(R.drawable.bg_condition_item_check)
            tvMembersView.setTextColor(Color.parseColor("#7d7af7"))
            ivmembersView.rotation = 180f
            postConditionDialog.show(typeLayout, 2) { id: String, name: String ->
                memberConditionChangeData(id, name)
            }
        }

        platformLayout.setOnClickListener {
            if (isLoading) return@setOnClickListener
            clearConditionView()
            postStatusPop.popupWindow.dismiss()
            timePicker.popupWindow.dismiss()
            platformLayout.setBackgroundResource(R.drawable.bg_condition_item_check)
            tvPlatform.setTextColor(Color.parseColor("#7d7af7"))
            ivPlatformArrow.rotation = 180f
            postConditionDialog.show(typeLayout, 3) { id: String, name: String ->
                platformConditionChangeData(id, name)
            }
        }

        accountLayout.setOnClickListener {
            if (isLoading) return@setOnClickListener
            clearConditionView()
            postStatusPop.popupWindow.dismiss()
            timePicker.popupWindow.dismiss()
            accountLayout.setBackgroundResource(R.drawable.bg_condition_item_check)
            tvAccount.setTextColor(Color.parseColor("#7d7af7"))
            ivAccountArrow.rotation = 180f
            postConditionDialog.show(typeLayout, 4) { id: String, name: String ->
                oAuthConditionChangeData(id, name)
            }
        }

        ivTimeArrow.setOnClickListener {
            if (isLoading) return@setOnClickListener
            // When a range is set, the arrow shows the close icon (see `clearConditionView`).
            // Tapping it clears the range, resets the label and reloads. With no range, the tap
            // does nothing.
            if (mPresenter.time.isNotEmpty()) {
                mPresenter.time.clear()
                clearConditionView()

                postStatusPop.popupWindow.dismiss()
                timePicker.popupWindow.dismiss()
                postConditionDialog.popupWindow.dismiss()
                tvTime.text = getString(R.string.choose_time)
                mRefreshLayout.autoRefresh()
            }
        }

        postStatusLayout.setOnClickListener {
            if (isLoading) return@setOnClickListener
            clearConditionView()

            postConditionDialog.popupWindow.dismiss()
            timePicker.popupWindow.dismiss()
            postStatusLayout.setBackgroundResource(R.drawable.bg_condition_item_check)
            postStatusView.setTextColor(Color.parseColor("#7d7af7"))
            postStatusArrowView.rotation = 180f
            // Unlike the team, member, platform and account chips, picking a status reloads right
            // away inside the callback.
            postStatusPop.show(typeLayout) { id: String, name: String ->
                statusConditionChangeData(id, name)
                mRefreshLayout.autoRefresh()
            }
        }

        timeLayout.setOnClickListener {
            if (isLoading) return@setOnClickListener
            clearConditionView()

            postStatusPop.popupWindow.dismiss()
            postConditionDialog.popupWindow.dismiss()

            timeLayout.setBackgroundResource(R.drawable.bg_condition_item_check)
            tvTime.setTextColor(Color.parseColor("#7d7af7"))
            ivTimeArrow.rotation = 180f
            // The dialog hands back "yyyy.M.d - yyyy.M.d": the label shows it, and its two dates
            // are the request's range.
            timePicker.show(typeLayout) { range ->
                mPresenter.time.apply { clear(); addAll(range.split(" - ")) }
                tvTime.text = range
                mRefreshLayout.autoRefresh()
            }
        }


        // Loads the first data as soon as the view and filters are ready, without waiting for a
        // pull or `autoRefresh`.
        mPresenter.mineListRequest(1)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only topic-sorted mode uses the detail dialog: it is hidden in landscape and shown again
        // in portrait. Other orientation values change nothing.
        if (mPresenter.isTopicSort) {
            when (newConfig.orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    //横屏
                    mDetailDialog.hide()
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    //竖屏
                    mDetailDialog.show()
                }
            }
        }
    }

    // Returns every chip to the unselected look. 360° rotation draws the same as 0°, which undoes
    // the 180° flip. The time chip is the exception: with a range set it stays highlighted and
    // shows the close icon, so it also acts as a clear button.
    private fun clearConditionView() {
        teamOrSingleLayout.setBackgroundResource(R.drawable.bg_condition_item)
        mTvTeamOrSingle.setTextColor(Color.parseColor("#333333"))
        ivTeamOrSingleArrow.rotation = 360f

        membersLayout.setBackgroundResource(R.drawable.bg_condition_item)
        tvMembersView.setTextColor(Color.parseColor("#333333"))
        ivmembersView.rotation = 360f

        platformLayout.setBackgroundResource(R.drawable.bg_condition_item)
        tvPlatform.setTextColor(Color.parseColor("#333333"))
        ivPlatformArrow.rotation = 360f

        accountLayout.setBackgroundResource(R.drawable.bg_condition_item)
        tvAccount.setTextColor(Color.parseColor("#333333"))
        ivAccountArrow.rotation = 360f

        postStatusLayout.setBackgroundResource(R.drawable.bg_condition_item)
        postStatusView.setTextColor(Color.parseColor("#333333"))
        postStatusArrowView.rotation = 360f


        timeLayout.setBackgroundResource(R.drawable.bg_condition_item)
        if (mPresenter.time.isNotEmpty()) {
            tvTime.setTextColor(Color.parseColor("#7d7af7"))
            ivTimeArrow.setImageResource(R.mipmap.icon_post_time_condition_close)
        } else {
            tvTime.setTextColor(Color.parseColor("#999999"))
            ivTimeArrow.setImageResource(R.mipmap.icon_arrow_down_dark)
        }

        ivTimeArrow.rotation = 360f
    }

    // Resets all filters to their unselected state. `sendStatus` is cleared before
    // `setPushStatusesValue` so the full status set for `currType` comes back. `time` is cleared
    // before `clearConditionView` so the time chip ends grey with the down arrow. No reload is
    // started here.
    fun setPostConditionDefaultData() {
        postConditionDialog.setDefultData()
        postStatusPop.setDefaultData()
        mTvTeamOrSingle.text = getString(R.string.review_select_team)
        mTvTeamOrSingle.tag = ""

        tvMembersView.text = getString(R.string.choose_oauth)
        tvMembersView.tag = ""

        tvPlatform.text = "选择平台"
        tvPlatform.tag = ""

        tvAccount.text = getString(R.string.choose_platform)
        tvAccount.tag = ""

        mPresenter.sendStatus = ""
        postStatusView.text = defaultStatusText
        setPushStatusesValue()
        tvTime.text = getString(R.string.choose_time)
        mPresenter.time.clear()
        clearConditionView()
    }

    fun clearSearch() {
        searchView.setText("")
    }

    fun refreshData() {
        mRefreshLayout.autoRefresh()
    }

    // Closes the condition popup; any exception thrown by `dismiss` is caught and ignored.
    fun refreshTeamAndPlatformAccountDialog() {
        try {
            postConditionDialog.popupWindow.dismiss()
        } catch (e: Exception) {

        }
    }

    // Finds the row by id with a full scan, which keeps the last match, and removes only that row.
    // For example, ids [a, b, a] and target a gives removePosition 2, and [a] remains first. If
    // there is no match, nothing changes and the adapter is not refreshed.
    fun refreshDataForDelete(data: MineListDataEntity) {
        val mDataList = mPresenter.getMDataList()
        var removePosition = -1
        for ((index, entity) in mDataList.withIndex()) {
            if (entity.id == data.id) {
                removePosition = index
            }
        }
        if (removePosition >= 0) {
            mPresenter.getMDataList().removeAt(removePosition)
            mPresenter.mMineAdapter?.refreshAdapter(mPresenter.getMDataList())
        }
    }

    fun refreshDialogDataForDelete(data: ContentSortByTopicEventEntity) {
        // A negative position is treated as "no row" and skipped.
        if (data.position >= 0) {
            mPresenter.mMineByTopicAdapter?.refresh(data)
        }
    }

    fun refreshTopicPostDataForDelete(postId: String) {
        if (mPresenter.isTopicSort) {
            // The id matched against comes from `IndexActivity.mInstance.clickPostId`, and null
            // becomes "", not from the `postId` argument. In list mode the same last-match removal
            // is used as in `refreshDataForDelete`.
            mPresenter.mMineByTopicAdapter?.refreshOnPostId(IndexActivity.mInstance.clickPostId ?: "")
        } else {
            val mDataList = mPresenter.getMDataList()
            var removePosition = -1
            for ((index, entity) in mDataList.withIndex()) {
                if (entity.id == IndexActivity.mInstance.clickPostId ?: "") {
                    removePosition = index
                }
            }
            if (removePosition >= 0) {
                mPresenter.getMDataList().removeAt(removePosition)
                mPresenter.mMineAdapter?.refreshAdapter(mPresenter.getMDataList())
            }
        }
        // Cleared in both modes, so the same clicked id cannot trigger a second removal.
        IndexActivity.mInstance.clickPostId = null
    }

    // These show and hide calls do nothing unless the list is in topic-sorted mode, the only mode
    // that uses the detail dialog.
    fun hideDetailDialog() {
        if (mPresenter.isTopicSort) {
            mDetailDialog.hide()
        }
    }

    fun showDetailDialog() {
        if (mPresenter.isTopicSort) {
            mDetailDialog.show()
        }
    }

    fun refreshMessageCount() {
    }

    //获得焦点
    private fun openKeyboard() {
        searchView.isFocusable = true
        searchView.isFocusableInTouchMode = true
        searchView.requestFocus()
        // Focus is requested first because `showSoftInput` needs the target view to be focusable
        // and focused; `SHOW_FORCED` keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(searchView, InputMethodManager.SHOW_FORCED)
    }

    private fun hideInput() {
        // Uses whatever view holds focus in the activity. If nothing is focused, the keyboard is
        // left as it is.
        if (getParentActivity().currentFocus != null) {
            imm.hideSoftInputFromWindow(getParentActivity().currentFocus!!.windowToken, 0)
        }
    }

    //隐藏键盘
    private fun closeKeyboard() {
        // Unlike `hideInput`, this uses the search field's own window token whether or not it has
        // focus.
        imm.hideSoftInputFromWindow(searchView.windowToken, 0)
    }

    fun hideSearchLayout() {
        historyView.visibility = View.GONE
        hideInput()
    }

    // Resets chip highlights, closes all three popups and hides the history panel and keyboard.
    // Filter values are left as they are.
    fun hideDialogAndSearchLayout() {
        clearConditionView()

        postConditionDialog.popupWindow.dismiss()
        timePicker.popupWindow.dismiss()
        postStatusPop.popupWindow.dismiss()
        hideSearchLayout()
    }

    override fun onPause() {
        super.onPause()
        // Only the condition popup is closed on pause; the status and time popups are left as they
        // are.
        postConditionDialog.popupWindow.dismiss()
    }

    // An id that is empty or "-2" resets the team label to its placeholder. Any team change also
    // clears member, platform and account, because those choices depend on the team. For example,
    // picking team "7" sets the team tag to "7" and the other three tags to "".
    private fun teamConditionChangeData(id: String, name: String) {
        // The team label is only editable when no workplace is bound
        if (workplaceId == "false" || workplaceId.isEmpty()) {
            if (id.isNotEmpty() && id != "-2") {
                tvTeamOrSingle.text = name
                tvTeamOrSingle.tag = id
            } else {
                tvTeamOrSingle.text = getString(R.string.review_select_team)
                tvTeamOrSingle.tag = ""
            }
        }
        tvMembersView.text = getString(R.string.choose_oauth)
        tvMembersView.tag = ""
        tvPlatform.text = "选择平台"
        tvPlatform.tag = ""
        tvAccount.text = getString(R.string.choose_platform)
        tvAccount.tag = ""
        // Outside topic-sorted mode, a team id of "false" hides the member chip and any other id
        // shows it.
        if (!mPresenter.isTopicSort) {
            if (id == "false") {
                membersLayout.visibility = View.GONE
            } else {
                membersLayout.visibility = View.VISIBLE
            }
        }
    }

    // An id that is empty or "-2" resets the member label. A member change also clears platform
    // and account, but keeps the team.
    private fun memberConditionChangeData(id: String, name: String) {
        if (id.isNotEmpty() && id != "-2") {
            tvMembersView.text = name
            tvMembersView.tag = id
        } else {
            tvMembersView.text = getString(R.string.choose_oauth)
            tvMembersView.tag = ""
        }
        tvPlatform.text = "选择平台"
        tvPlatform.tag = ""
        tvAccount.text = getString(R.string.choose_platform)
        tvAccount.tag = ""
    }

    private fun platformConditionChangeData(id: String, name: String) {
        // The localized "all" string, "-2" and empty are all treated as no platform. Any platform
        // change clears the account choice.
        if (id != getString(R.string.fragment_index_data_change_all) && id != "-2" && id.isNotEmpty()) {
            tvPlatform.text = name
            tvPlatform.tag = id
        } else {
            tvPlatform.text = "选择平台"
            tvPlatform.tag = ""
        }
        tvAccount.text = getString(R.string.choose_platform)
        tvAccount.tag = ""
    }

    private fun oAuthConditionChangeData(id: String, name: String) {
        // The account is the last level, so changing it clears nothing else. An id that is "-2" or
        // empty resets the label.
        if (id != "-2" && id.isNotEmpty()) {
            tvAccount.text = name
            tvAccount.tag = id
        } else {
            tvAccount.text = getString(R.string.choose_platform)
            tvAccount.tag = ""
        }
    }

    // The status popup's id becomes `sendStatus` and is then turned into the `pushStatuses` list.
    private fun statusConditionChangeData(id: String, name: String) {
        mPresenter.sendStatus = id
        postStatusView.text = name
        setPushStatusesValue()
    }

    // An empty send status stands for all statuses of the current type
    private fun setPushStatusesValue() {
        // The list is rebuilt from scratch each time. Example: `currType` 1006 with `sendStatus`
        // "" gives ["2", "4"], and with `sendStatus` "4" it gives ["4"]. A `currType` other than
        // 1005 or 1006 leaves the list empty.
        mPresenter.pushStatuses.clear()
        when (currType) {
            1005 -> {
                if (mPresenter.sendStatus == "") {
                    mPresenter.pushStatuses.add("1")
                    mPresenter.pushStatuses.add("0")
                    mPresenter.pushStatuses.add("-1")
                    mPresenter.pushStatuses.add("102")
                    mPresenter.pushStatuses.add("-1000")
                } else {
                    mPresenter.pushStatuses.add(mPresenter.sendStatus)
                }
            }
            1006 -> {
                if (mPresenter.sendStatus == "") {
                    mPresenter.pushStatuses.add("2")
                    mPresenter.pushStatuses.add("4")
                } else {
                    mPresenter.pushStatuses.add(mPresenter.sendStatus)
                }
            }
        }
    }

}
