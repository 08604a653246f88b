/*
 * Shows a team's linked social accounts as one list grouped by platform, which can be filtered by
 * platform, account status and a search keyword. The presenter attaches its listeners in
 * onCreateView, and each filter change ends in getTeamSocialAccounts. That method sends the
 * current source, keyword and accountStatus to the server and rebuilds mData as a header row per
 * platform followed by that platform's accounts. The platform choices in the filter popup
 * (platformOwned) are built only on the first load. Members with role 3 also get add and remove
 * controls, which open TeamAddOrRemoveOperateActivity with different extras.
 */
package com.solrobex.team.account

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.SearchTeamOauthUserParameter
import com.solrobex.api.SocialAccountInfo
import com.solrobex.api.TeamOauthUserEntity
import com.solrobex.team.adapter.TeamSocialAccountsAdapter
import com.solrobex.team.dialog.TeamStatusPopWindow
import com.solrobex.team.operate.TeamAddOrRemoveOperateActivity

/**
 * Holds the view contract and the presenter for the team social accounts screen.
 */
class TeamSocialAccountsContract {
    /**
     * The presenter reads every widget through these properties; mTeamId goes out both as an
     * Intent extra and as the workspace request header, and mTeamRole equal to 3 unlocks the
     * management controls.
     */
    interface TeamSocialAccountsView : BaseContract.BaseView {
        val mActivity: TeamSocialAccountsActivity
        val mSearchLL: LinearLayoutCompat
        val mAllPlatformTV: AppCompatTextView
        val mAllPlatformArrowIV: AppCompatImageView
        val mAllStatusTV: AppCompatTextView
        val mAllStatusArrowIV: AppCompatImageView
        val mSearchSocialAccountET: AppCompatEditText
        val mSocialAccountRV: RecyclerView
        val mEmptyLL: LinearLayoutCompat
        val mAddSocialAccountsTV: AppCompatTextView
        val mRemoveAccountTV: AppCompatTextView
        val mAccountHintTV: AppCompatTextView
        val mAddAccountLL: LinearLayoutCompat
        val mTeamId: String
        val mTeamRole: Int
    }

    /**
     * Keeps the filter state, the list data and the shared popup, and reloads the list whenever
     * any filter changes.
     */
    class TeamSocialAccountsPresenter(val v: TeamSocialAccountsView) :
        BaseContract.BasePresenter<TeamSocialAccountsView>(v) {

        /**
         * Used by hideInput and openKeyboard to hide or show the keyboard for the search field.
         */
        val imm = v.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        /**
         * Rows for the adapter. getTeamSocialAccounts clears and refills it in place, then calls
         * notifyDataSetChanged; it never assigns a new list.
         */
        val mData: MutableList<SocialAccountInfo> = mutableListOf()
        /**
         * Created the first time onCreateView attaches it to the RecyclerView; its bottomLinePos
         * indices must match positions in mData.
         */
        private val mTeamSocialAccountsAdapter: TeamSocialAccountsAdapter by lazy { TeamSocialAccountsAdapter(mData, v.mActivity) }

        /**
         * Changes only when a search action commits the field text or when the field is emptied,
         * so typing alone never reloads the list.
         */
        private var keyword = ""
        /**
         * Platform id picked in the popup; an empty value counts as "no platform filter" in the
         * empty-view check.
         */
        var source = ""
        /**
         * Null means all statuses: an empty id from the popup is stored as null, so no status
         * filter is sent.
         */
        private var accountStatus: String? = null
        /**
         * Shown on the platform filter label and passed to setCheckData so the popup marks the
         * current choice.
         */
        var platformName: String = v.mActivity.getString(R.string.all_platform)
        private var accountStatusName: String = v.mActivity.getString(R.string.all_condition_all_post_status)
        /**
         * Labels offered in the platform popup: the "all platform" entry, then one label for each
         * platform that had accounts on the first load.
         */
        private val platformOwned by lazy { arrayListOf<String>() }

        /**
         * One popup serves both filters, so its dismiss callback sets both arrows to 360 degrees,
         * which looks the same as 0, whichever filter opened it.
         */
        private val teamStatusDialog: TeamStatusPopWindow by lazy {
            TeamStatusPopWindow(v.mActivity) {
                v.mAllStatusArrowIV.rotation = 360f
                v.mAllPlatformArrowIV.rotation = 360f
            }
        }

        override fun onClick(v: View) {

        }

        /**
         * Sets up the list and the role-based controls, attaches the listeners, then loads with
         * isFirst = true so platformOwned gets filled.
         */
        override fun onCreateView() {
            val mAddSocialAccountsTV = v.mActivity.findViewById<AppCompatTextView>(R.id.addSocialAccountsTV)
            mAddSocialAccountsTV.text = "+ " + v.mActivity.getString(R.string.personal_center_add_social_account)

            v.mSocialAccountRV.layoutManager = LinearLayoutManager(v.mActivity)
            v.mSocialAccountRV.adapter = mTeamSocialAccountsAdapter
            // Only role 3 sees the add, divider and remove controls; every other role keeps the
            // layout's default visibility and gets a "not available" hint instead.
            if (v.mTeamRole == 3) {
                v.mAddSocialAccountsTV.visibility = View.VISIBLE
                v.mAddAccountLL.visibility = View.VISIBLE
                v.mActivity.findViewById<View>(R.id.lineView).visibility = View.VISIBLE
                v.mRemoveAccountTV.visibility = View.VISIBLE
            } else {
                v.mAccountHintTV.text = v.mActivity.getString(R.string.temporary_not_available_social_accounts)
            }
            initListener()
            getTeamSocialAccounts(true)
        }

        /**
         * Connects every control to either a reload or the add/remove screen; onCreateView calls
         * it once, and calling it again would add a second text watcher.
         */
        fun initListener() {
            // Opens the add flow (isAdd = true, type 0) with the team id and role; mAddAccountLL
            // below starts the same Intent.
            v.mAddSocialAccountsTV.setOnClickListener {
                v.mActivity.startActivity(Intent(v.mActivity, TeamAddOrRemoveOperateActivity::class.java).apply {
                    putExtra("teamId", v.mTeamId)
                    putExtra("isAdd", true)
                    putExtra("type", 0)
                    putExtra("teamRole", v.mTeamRole)
                })
            }
            // The arrow turns to 180 while the popup is open and the popup resets it on dismiss.
            // The popup runs in mode 2 with platformOwned as its choices, and a pick stores both
            // the id and the label before reloading.
            v.mAllPlatformTV.setOnClickListener {
                v.mAllPlatformArrowIV.rotation = 180f
                teamStatusDialog.setTypeResources(2, platformOwned)
                teamStatusDialog.setCheckData(platformName)
                teamStatusDialog.show(v.mSearchLL, 2) { id, name ->
                    source = id
                    platformName = name
                    v.mAllPlatformTV.text = platformName
                    getTeamSocialAccounts()
                }
            }
            // Status filter in mode 3 with the popup's own choices; the pick is stored, shown on
            // the label, then the list reloads.
            v.mAllStatusTV.setOnClickListener {
                v.mAllStatusArrowIV.rotation = 180f
                teamStatusDialog.setTypeResources(3)
                teamStatusDialog.setCheckData(accountStatusName)
                teamStatusDialog.show(v.mSearchLL) { id, name ->
                    accountStatus = if (id.isEmpty()) null else id
                    accountStatusName = name
                    v.mAllStatusTV.text = accountStatusName
                    getTeamSocialAccounts()
                }
            }

            v.mSearchSocialAccountET.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Reacts only when the text becomes empty: it clears keyword and reloads, so
                // erasing the search shows the unfiltered list without pressing search.
                override fun afterTextChanged(s: Editable?) {
                    if (s?.isEmpty() == true) {
                        keyword = ""
                        getTeamSocialAccounts()
                    }
                }
            })

            // Makes the field focusable and raises the keyboard on tap.
            v.mSearchSocialAccountET.setOnClickListener {
                openKeyboard()
            }

            // A search action or IME_NULL (which arrives, for example, from a hardware Enter key)
            // commits the trimmed text, so "  abc " becomes "abc". Returning true consumes the
            // event; other actions fall through.
            v.mSearchSocialAccountET.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    keyword = v.mSearchSocialAccountET.text.toString().trim()
                    getTeamSocialAccounts()
                    true
                } else {
                    false
                }
            }

            // Same add flow as mAddSocialAccountsTV, for the separate add row shown to role 3.
            v.mAddAccountLL.setOnClickListener {
                v.mActivity.startActivity(Intent(v.mActivity, TeamAddOrRemoveOperateActivity::class.java).apply {
                    putExtra("teamId", v.mTeamId)
                    putExtra("isAdd", true)
                    putExtra("type", 0)
                    putExtra("teamRole", v.mTeamRole)
                })
            }

            // Opens the same operate screen with isAdd = false for removing accounts.
            v.mRemoveAccountTV.setOnClickListener {
                v.mActivity.startActivity(Intent(v.mActivity, TeamAddOrRemoveOperateActivity::class.java).apply {
                    putExtra("teamId", v.mTeamId)
                    putExtra("isAdd", false)
                    putExtra("type", 0)
                    putExtra("teamRole", v.mTeamRole)
                })
            }
        }

        /**
         * Hides the keyboard using the window token of the focused view; it does nothing when no
         * view has focus.
         */
        fun hideInput() {
            if (v.mActivity.currentFocus != null) {
                imm.hideSoftInputFromWindow(v.mActivity.currentFocus!!.windowToken, 0)
            }
        }

        /**
         * The field is made focusable and focused before the call, because showSoftInput works on
         * the view that holds input focus.
         */
        private fun openKeyboard() {
            v.mSearchSocialAccountET.isFocusable = true
            v.mSearchSocialAccountET.isFocusableInTouchMode = true
            v.mSearchSocialAccountET.requestFocus()

            imm.showSoftInput(v.mSearchSocialAccountET, InputMethodManager.SHOW_FORCED)
        }

        /**
         * Hides the keyboard, then asks for the team's accounts using the current filters. The
         * request carries the app token (or an empty string if there is none), the client version
         * and platform, and mTeamId as the workspace header. The callbacks are passed in this
         * order: success, failure toast, then an empty third callback.
         */
        fun getTeamSocialAccounts(isFirst: Boolean = false) {
            hideInput()

            v.mActivity.sendRequest(false, {
                if (it is TeamOauthUserEntity && it.succ) {
                    // mData and bottomLinePos are cleared together so that no stale divider index
                    // points at a row from an earlier result.
                    mData.clear()
                    mTeamSocialAccountsAdapter.bottomLinePos.clear()
                    // Only the first load rebuilds platformOwned, so a later platform-filtered
                    // result with a single platform does not shrink the popup's choices.
                    if (isFirst) {
                        platformOwned.clear()
                        platformOwned.add(v.mActivity.getString(R.string.all_platform))
                    }
                    // Each platform adds a header row (TEAM_TYPE, carrying the oauthType), then
                    // its accounts, then records the last account's index in bottomLinePos. For
                    // example, 2 Facebook and 3 Twitter accounts give a header at 0, accounts at
                    // 1–2 and bottomLinePos 2, then a header at 3, accounts at 4–6 and
                    // bottomLinePos 6. Platforms always appear in the order of these blocks, and
                    // empty or null groups are skipped.
                    if (!it.data.FACEBOOK.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "FACEBOOK", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.FACEBOOK!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_facebook))
                        }
                    }
                    if (!it.data.TWITTER.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "TWITTER", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.TWITTER!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_twitter))
                        }
                    }
                    // GOOGLE accounts appear in the platform filter under the YouTube label
                    // string.
                    if (!it.data.GOOGLE.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "GOOGLE", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.GOOGLE!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_youtube))
                        }
                    }
                    if (!it.data.INSTAGRAM.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "INSTAGRAM", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.INSTAGRAM!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_instagram))
                        }
                    }
                    if (!it.data.TIKTOK.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "TIKTOK", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.TIKTOK!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_tiktok))
                        }
                    }
                    if (!it.data.LINKEDIN.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "LINKEDIN", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.LINKEDIN!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_linkedin))
                        }
                    }
                    if (!it.data.WEIBO.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "WEIBO", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.WEIBO!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_weibo))
                        }
                    }
                    if (!it.data.BILIBILI.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "BILIBILI", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.BILIBILI!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_bilibili))
                        }
                    }
                    if (!it.data.DOUYIN.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "DOUYIN", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.DOUYIN!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_douyin))
                        }
                    }
                    if (!it.data.WECHAT_MP.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "WECHAT_MP", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.WECHAT_MP!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_weChat_cn))
                        }

                        Log.e("TAG", "it.data.WECHAT_MP=${it.data.WECHAT_MP}")
                    }
                    if (!it.data.YANGSHIPIN.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "YANGSHIPIN", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.YANGSHIPIN!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_yangshipin))
                        }
                    }
                    if (!it.data.PODCAST.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "PODCAST", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.PODCAST!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.podcast))
                        }
                    }
                    if (!it.data.KUAISHOU.isNullOrEmpty()) {
                        mData.add(SocialAccountInfo(oauthType = "KUAISHOU", accountViewType = TeamSocialAccountsAdapter.TEAM_TYPE))
                        mData.addAll(it.data.KUAISHOU!!)
                        mTeamSocialAccountsAdapter.bottomLinePos.add(mData.size - 1)
                        if (isFirst) {
                            platformOwned.add(v.mActivity.getString(R.string.personal_center_kuaishou))
                        }
                    }
                    // The empty view is only shown when no filter or keyword is active
                    if (mData.size == 0 && keyword.isEmpty() && source.isEmpty() && accountStatus.isNullOrEmpty()) {
                        // With a non-empty list, or with an active filter, the flow goes to the
                        // else branch instead.
                        v.mEmptyLL.visibility = View.VISIBLE

                        // In the empty state only role 3 gets the add prompt; other roles have it
                        // hidden.
                        if (v.mTeamRole == 3) {
                            v.mAddSocialAccountsTV.visibility = View.VISIBLE
                        } else {
                            v.mAddSocialAccountsTV.visibility = View.GONE
                        }
                    } else {
                        // A filtered search with no matches also lands here, so the list redraws
                        // empty instead of showing the empty view.
                        v.mEmptyLL.visibility = View.GONE
                        mTeamSocialAccountsAdapter.notifyDataSetChanged()
                    }
                } else if (it is TeamOauthUserEntity && !it.succ) {
                    // A response marked as failed shows the server's own message and leaves the
                    // current list as it is.
                    showToast(v.mActivity, it.msg)
                }
            }, {
                // Runs when the request itself fails; it shows a generic failure toast and leaves
                // mData unchanged.
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {

            }, v.getRequestInstance().create(KrorainaService::class.java)
                    .getTeamOauthUsers(SearchTeamOauthUserParameter(source, keyword, accountStatus),
                            hashMapOf("X-Authorization-With" to (KrorainaApplication.userInfoEntity.appToken ?: ""),
                                    "c-app-ver" to "4.0.0",
                                    "c-app-platform" to "android",
                                    "loulan-workspace" to v.mTeamId
                            )))

        }

    }
}
