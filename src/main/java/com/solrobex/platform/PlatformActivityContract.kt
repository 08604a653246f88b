/*
 * Lets the user pick the accounts a post goes to, within the personal workspace or a team. The
 * team list and the accounts load in parallel; for the personal workspace, summaryBalance also
 * loads the post quota, and for a team, showTeam takes the quota from the team entry. Both shapes
 * of account answer pass through OauthResult into onAccounts, which regroups the accounts by
 * platform, marks frozen and expired ones, restores earlier picks and rebuilds the DelegateAdapter
 * as a heading section plus an account section for each platform. A checkbox change in any account
 * section comes back through onAccountChecked, which copies mSelectlist into every section, and
 * complete writes the picks to Realm. The small classes at the end hold the presenter and only
 * forward callbacks to it.
 */
package com.solrobex.platform

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.MyOauthUserGroupByTypeEntity
import com.solrobex.api.OauthCountEntity
import com.solrobex.api.OauthInfoEntity
import com.solrobex.api.PackageQuota
import com.solrobex.api.TeamEntity
import com.solrobex.api.TeamInfoEntity
import com.solrobex.api.UserSummaryBalanceEntry
import com.solrobex.index.IndexActivity
import com.solrobex.platform.adapter.PlatformFirstAdapter
import com.solrobex.platform.adapter.PlatformSecondAdapter
import com.solrobex.platform.adapter.PlatformSelectTeamAdapter
import com.solrobex.platform.yangshipin.YangshipinAuthorActivity
import com.solrobex.realm.PlatformInfoRealm
import com.solrobex.webview.WebViewActivity
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKScope
import io.realm.Realm
import io.realm.RealmList
import java.util.LinkedList

class PlatformActivityContract {

    interface PlatformActivityView : BaseContract.BaseView {
        val mActivity: PlatformActivity
        val isContainVideo: Boolean
        val mTeamId: String
        val mCancel: AppCompatTextView
        val mComplete: AppCompatTextView
        val mTopQuotaTV: AppCompatTextView
        val checkAll: AppCompatCheckBox
        val mQuotaTV: AppCompatTextView
        val mQuotaPB: ProgressBar
        val mTipIV: AppCompatImageView
        val mSelectTeamCL: ConstraintLayout
        val mTeamNameTV: AppCompatTextView
        val mTeamStateTV: AppCompatTextView
        val mTeamQuotaTV: AppCompatTextView
        val mArrowIV: AppCompatImageView
        val mTeamLine: View
        val mTeamRV: RecyclerView
        val mOtherView: View
        val mPlatformRV: RecyclerView
        val mEmptyIV: AppCompatImageView
        val mBottomCL: ConstraintLayout
        val mNetworkStatusLayout: LinearLayoutCompat
        val cctvTitle: String
        val cctvDesc: String
        val mAdapterList: LinkedList<DelegateAdapter.Adapter<*>>
        val mAdapter: DelegateAdapter
    }

    /**
     * Picks the accounts a post goes to. The accounts of the current workspace (personal, or a team
     * the user belongs to) are shown by platform; the picked ones are saved in PlatformInfoRealm
     * under the user's id, where the composer reads them.
     */
    class PlatformActivityPresenter(val v: PlatformActivityView) :
        BaseContract.BasePresenter<PlatformActivityView>(v) {

        /** Every account of the workspace, in the order the server sends them. */
        private var allData: List<OauthInfoEntity> = AllData()

        /** The accounts by platform, in the order the platforms first appear. */
        private var dataMap: MutableMap<String, ArrayList<OauthInfoEntity>> = DataMap()

        /** dataMap's lists, one section each. */
        private var lists: List<List<OauthInfoEntity>> = Lists()

        /** The picked accounts. */
        private val mSelectlist: MutableList<OauthInfoEntity> = Selectlist()

        /** The accounts picked last time (PlatformInfoRealm), picked again when they are still shown. */
        private val realmSelectList: MutableList<OauthInfoEntity> = RealmSelectList()

        /** Ids of the accounts whose authorization expired. */
        private var reauthorizeList: ArrayList<String> = ReauthorizeList()

        /** Ids of the frozen accounts. */
        private var frozenList: ArrayList<String> = FrozenList()

        /** Per platform, how many of its accounts cannot be picked (frozen or expired). */
        private var disabledNumList: MutableMap<String, Int> = DisabledNumList()

        /**
         * After onTeams, index 0 is the personal entry with id "false", followed by the server's
         * teams, and onTeamSelected indexes this list by the team adapter's positions.
         */
        private var teamInfoList: List<TeamInfoEntity> = TeamInfoList()

        /** "false" is the personal workspace. */
        var curTeamId: String = v.mTeamId

        /**
         * Written through the setters, which reauthorize calls before it starts an authorization.
         */
        private var curReauthorizePlatform = ""
        private var curReauthorizeId = ""

        override fun onCreateView() {
            // This runs first so that realmSelectList is filled before any account answer reaches
            // onAccounts.
            readRealmSelectList()
            v.mCancel.setOnClickListener(this)
            v.mComplete.setOnClickListener(this)
            v.checkAll.setOnClickListener(this)
            v.mSelectTeamCL.setOnClickListener(this)
            v.mOtherView.setOnClickListener(this)
            v.mNetworkStatusLayout.setOnClickListener(this)
            v.mTeamRV.layoutManager = LinearLayoutManager(v.mActivity)
            getTeams()
            getPlatformData()
        }

        override fun onClick(view: View) {
            when (view) {
                v.mCancel -> v.mActivity.finish()
                v.mComplete -> complete()
                v.checkAll -> chooseAll(v.checkAll.isChecked)
                v.mSelectTeamCL -> showTeamList(v.mTeamRV.visibility != View.VISIBLE)
                v.mOtherView -> showTeamList(false)
                // A tap on the offline banner retries the account load.
                v.mNetworkStatusLayout -> getPlatformData()
            }
        }

        fun setCurReauthorizePlatform(platform: String) {
            curReauthorizePlatform = platform
        }

        fun setCurReauthorizeId(id: String) {
            curReauthorizeId = id
        }

        fun getSelectlist(): MutableList<OauthInfoEntity> = mSelectlist

        private fun readRealmSelectList() {
            // copyFromRealm gives detached objects, so realmSelectList stays usable after `use`
            // closes the Realm. When this user has no saved row, the list stays empty.
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                it.where(PlatformInfoRealm::class.java)
                    .equalTo("id", KrorainaApplication.userInfoEntity.id).findFirst()
                    ?.let { saved -> realmSelectList.addAll(it.copyFromRealm(saved.platformInfo)) }
            } }
        }

        /** The accounts of the current workspace, and the post quota. */
        fun getPlatformData() {
            // The banner is hidden before each attempt, and onAccountsError shows it again only
            // when the message mentions no network.
            v.mNetworkStatusLayout.visibility = View.GONE
            // Both "false" and an empty id mean the personal workspace.
            if (curTeamId == "false" || curTeamId.isEmpty()) {
                requestData()
                summaryBalance()
            } else {
                // The team path skips summaryBalance, and the team quota is shown from its entry
                // in showTeam.
                requestDataOnTeam()
            }
        }

        private fun requestData() {
            // All three account requests share OauthResult and OauthError and differ only in the
            // completion callback.
            sendRequest(v.mActivity, false, OauthResult(this), OauthError(this), RequestDataDone,
                v.requestInstance.create(KrorainaService::class.java).getMyOauthUserGroupByType())
        }

        private fun requestDataOnTeam() {
            sendRequest(v.mActivity, false, OauthResult(this), OauthError(this), RequestDataOnTeamDone,
                v.requestInstance.create(KrorainaService::class.java)
                    .queryOauthUserBasedOnTeam(KrorainaApplication.userInfoEntity.id, curTeamId))
        }

        /** After a team is picked from the list. */
        private fun queryOauthUserBasedOnTeam(teamId: String) {
            // This takes the id as a parameter, but onTeamSelected assigns curTeamId before
            // calling it, so it queries the same team requestDataOnTeam would.
            sendRequest(v.mActivity, false, OauthResult(this), OauthError(this), QueryOauthUserBasedOnTeamDone,
                v.requestInstance.create(KrorainaService::class.java)
                    .queryOauthUserBasedOnTeam(KrorainaApplication.userInfoEntity.id, teamId))
        }

        private fun summaryBalance() {
            sendRequest(v.mActivity, false, SummaryResult(this), SummaryBalanceError, SummaryBalanceDone,
                v.requestInstance.create(KrorainaService::class.java).summaryBalance())
        }

        private fun getTeams() {
            sendRequest(v.mActivity, false, TeamsResult(this), QueryTeamsError, {},
                v.requestInstance.create(KrorainaService::class.java).queryTeams(KrorainaApplication.userInfoEntity.id))
        }

        /**
         * The derived collections are rebuilt as new objects, not cleared. The account adapters
         * from the previous showData keep the old reauthorizeList reference until showData
         * replaces those adapters.
         */
        fun onAccounts(data: List<OauthInfoEntity>) {
            allData = data
            dataMap = DataMap()
            reauthorizeList = ReauthorizeList()
            frozenList = FrozenList()
            disabledNumList = DisabledNumList()
            allData.forEach {
                // Accounts with no oauthType are grouped under "".
                val type = it.oauthType ?: ""
                dataMap.getOrPut(type) { arrayListOf() }.add(it)
                // A null id is stored as "", and isUsable maps null the same way, so the lookup
                // stays consistent.
                if (it.unAuthorized) reauthorizeList.add(it.id ?: "")
                if (it.frozen) frozenList.add(it.id ?: "")
                // An account that is both frozen and expired counts once. Example: a platform with
                // two accounts, one frozen and one expired, gets 2, which equals its size, so its
                // PlatformFirstAdapter gets true as its third argument.
                if (it.unAuthorized || it.frozen) disabledNumList[type] = (disabledNumList[type] ?: 0) + 1
            }
            lists = dataMap.values.toList()
            // The accounts picked before stay picked while they can still be used.
            mSelectlist.clear()
            // The loop walks allData, so restored picks keep the server's order, use the fresh
            // objects, and drop any account that is not in this workspace or can no longer be
            // used.
            allData.forEach { account ->
                if (isUsable(account) && realmSelectList.any { it.id == account.id }) mSelectlist.add(account)
            }
            showData()
        }

        /** The picked Douyin account; while one is picked the adapters refuse the others (douyinUpdateControl off). */
        private fun selectedDouyinId() = mSelectlist.firstOrNull { it.oauthType == "DOUYIN" }?.id ?: ""

        /**
         * An account is usable unless its id (or "" for null) is in the frozen list or the expired
         * list.
         */
        private fun isUsable(account: OauthInfoEntity) =
            !frozenList.contains(account.id ?: "") && !reauthorizeList.contains(account.id ?: "")

        fun onAccountsError(e: Throwable) {
            if ((e.message ?: "").contains("No network")) {
                v.mNetworkStatusLayout.visibility = View.VISIBLE
            } else {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }
        }

        private fun showData() {
            // Removing the old sections first keeps the previous workspace's rows from lingering
            // while the new ones are built.
            clearCurrShowData()
            lists.forEach { accounts ->
                val type = accounts.firstOrNull()?.oauthType ?: ""
                // Each platform adds a heading and then its accounts, so mAdapterList alternates
                // PlatformFirstAdapter and PlatformSecondAdapter.
                v.mAdapterList.add(
                    PlatformFirstAdapter(OauthInfoEntity(oauthType = type), SingleLayoutHelper(),
                        (disabledNumList[type] ?: 0) == accounts.size)
                )
                v.mAdapterList.add(
                    PlatformSecondAdapter(accounts, LinearLayoutHelper(), v.isContainVideo, v.mActivity.isEdit).apply {
                        mReauthorizeList = reauthorizeList
                        mSelectDouyinId = selectedDouyinId()
                        // Each section gets its own copy of the picks in mSelectData, and
                        // onAccountChecked refreshes every copy.
                        mSelectData.addAll(mSelectlist)
                        setListToStringData()
                        setOnCheckedChangeListener(AccountCheckedChange(this@PlatformActivityPresenter))
                        setOnReauthorizeListener(AccountReauthorize(this@PlatformActivityPresenter))
                    }
                )
            }
            v.mAdapter.setAdapters(v.mAdapterList)
            v.mAdapter.notifyDataSetChanged()
            val isEmpty = allData.isEmpty()
            v.mEmptyIV.visibility = if (isEmpty) View.VISIBLE else View.GONE
            v.mBottomCL.visibility = if (isEmpty) View.GONE else View.VISIBLE
            // The checkbox and the CCTV heading are updated only after the new adapters are in
            // mAdapterList, because both read those adapters.
            updateCheckAll()
            checkIsHaveCCTVAndIsCompleteInfo()
        }

        fun clearCurrShowData() {
            v.mAdapterList.clear()
            v.mAdapter.setAdapters(v.mAdapterList)
            v.mAdapter.notifyDataSetChanged()
        }

        fun onAccountChecked(isChecked: Boolean, account: OauthInfoEntity) {
            // Removing by id first means a check never adds a duplicate, and an uncheck removes
            // the stored object even if it is a different instance.
            mSelectlist.removeAll { it.id == account.id }
            if (isChecked) mSelectlist.add(account)
            v.mAdapterList.forEach {
                if (it is PlatformSecondAdapter) {
                    // -1 replaces the 1 or 0 that chooseAll sets, and the sections get the full
                    // pick list again.
                    it.isAllChoose = -1
                    it.mSelectDouyinId = selectedDouyinId()
                    it.mSelectData.clear()
                    it.mSelectData.addAll(mSelectlist)
                    it.setListToStringData()
                    it.notifyDataSetChanged()
                }
            }
            updateCheckAll()
            checkIsHaveCCTVAndIsCompleteInfo()
        }

        private fun chooseAll(isChecked: Boolean) {
            mSelectlist.clear()
            // Only usable accounts are picked, so frozen and expired ones stay unpicked even under
            // select all.
            if (isChecked) mSelectlist.addAll(allData.filter { isUsable(it) })
            // Where the server switches Douyin's update control off, a post goes to one Douyin account.
            if (!KrorainaApplication.douyinUpdateControl) {
                val douyinId = selectedDouyinId()
                mSelectlist.removeAll { it.oauthType == "DOUYIN" && it.id != douyinId }
            }
            v.mAdapterList.forEach {
                if (it is PlatformSecondAdapter) {
                    it.mSelectDouyinId = selectedDouyinId()
                    it.isAllChoose = if (isChecked) 1 else 0
                    it.notifyDataSetChanged()
                }
            }
            checkIsHaveCCTVAndIsCompleteInfo()
        }

        private fun updateCheckAll() {
            // Example: five accounts with one frozen give usable = 4, so the box is checked only
            // when four accounts are picked. With no usable account, it stays unchecked.
            val usable = allData.count { isUsable(it) }
            v.checkAll.isChecked = usable > 0 && mSelectlist.size == usable
        }

        /**
         * Tells the CCTV (YANGSHIPIN) heading whether the CCTV post details are filled in.
         */
        fun checkIsHaveCCTVAndIsCompleteInfo() {
            // Only classifyId and cctvTitle decide this; cctvDesc plays no part.
            val isComplete = (v.mActivity.mCCTVInfoEventEntity?.classifyId ?: "").isNotEmpty()
                    && v.cctvTitle.isNotEmpty()
            v.mAdapterList.forEach {
                if (it is PlatformFirstAdapter && it.getMData()?.oauthType == "YANGSHIPIN") {
                    it.setIsCompleteCCTVInfo(isComplete)
                }
            }
        }

        fun reauthorize(account: OauthInfoEntity) {
            setCurReauthorizePlatform(account.oauthType ?: "")
            setCurReauthorizeId(account.id ?: "")
            // These are the same three branches as AuthorPlatformActivity.authorize: VK uses
            // VK.login, and the other two start an activity with request code 275.
            when (curReauthorizePlatform) {
                "VK" -> VK.login(v.mActivity, arrayListOf(VKScope.WALL, VKScope.GROUPS, VKScope.PHOTOS, VKScope.VIDEO, VKScope.OFFLINE))
                "YANGSHIPIN" -> v.mActivity.startActivityForResult(Intent(v.mActivity, YangshipinAuthorActivity::class.java), 275)
                else -> v.mActivity.startActivityForResult(
                    Intent(v.mActivity, WebViewActivity::class.java)
                        .putExtra("title", v.mActivity.getString(R.string.personal_center_author_platform))
                        .putExtra("url", KrorainaApplication.mInstance.getBaseRequestUrl() +
                                "mobile/oauth/${curReauthorizePlatform.lowercase()}?token=${KrorainaApplication.userInfoEntity.appToken}"),
                    275
                )
            }
        }

        /** Saves the picked accounts and the team ("false" for none) for the composer and closes. */
        private fun complete() {
            if (mSelectlist.isEmpty()) {
                showToast(v.mActivity, v.mActivity.getString(R.string.platform_choose_account_empty))
                return
            }
            // readRealmSelectList looks up this same user id, so the next visit restores these
            // picks.
            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                it.copyToRealmOrUpdate(
                    PlatformInfoRealm(KrorainaApplication.userInfoEntity.id, RealmList<OauthInfoEntity>().apply { addAll(mSelectlist) })
                )
            } }
            // The chosen workspace goes into a static on IndexActivity, with "false" for the
            // personal one.
            IndexActivity.currSelectTeamId = curTeamId
            v.mActivity.setResult(Activity.RESULT_OK)
            v.mActivity.finish()
        }

        fun onQuota(list: ArrayList<PackageQuota>) {
            // Only the "POST" entry is used. With no such entry, the quota views keep their text.
            list.firstOrNull { it.name == "POST" }?.let { showQuota(it) }
        }

        /** Shows used/total of the post quota, e.g. quota 10 and balance 3 give 7/10. */
        private fun showQuota(quota: PackageQuota) {
            // The format string gets the used amount first, then the total.
            val text = String.format(v.mActivity.getString(R.string.platform_post_quota), quota.quota - quota.balance, quota.quota)
            v.mQuotaTV.text = text
            v.mTopQuotaTV.text = text
            // max is set before progress because ProgressBar clamps progress to the current max.
            v.mQuotaPB.max = quota.quota
            v.mQuotaPB.progress = quota.quota - quota.balance
        }

        fun onTeams(data: ArrayList<TeamInfoEntity>) {
            // The personal workspace comes first.
            teamInfoList = listOf(TeamInfoEntity(id = "false", teamName = v.mActivity.getString(R.string.single_workplace))) + data
            // A user with no teams would see only the personal entry, so the selector and its
            // divider are hidden.
            v.mSelectTeamCL.visibility = if (data.isEmpty()) View.GONE else View.VISIBLE
            v.mTeamLine.visibility = v.mSelectTeamCL.visibility
            v.mTeamRV.adapter = PlatformSelectTeamAdapter(teamInfoList, v.mActivity).apply {
                curPositionId = curTeamId
                setOnItemClickListener(TeamItemClick(this@PlatformActivityPresenter))
            }
            showTeam()
        }

        private fun showTeam() {
            // When curTeamId matches no entry (for example ""), the personal entry at index 0 is
            // shown. The return is reached only if the list is empty.
            val team = teamInfoList.firstOrNull { it.id == curTeamId } ?: teamInfoList.firstOrNull() ?: return
            v.mTeamNameTV.text = team.teamName
            v.mTeamStateTV.visibility = if (team.frozen) View.VISIBLE else View.GONE
            v.mTeamStateTV.text = if (team.frozen) "已过期" else ""
            if (team.id == "false") {
                // INVISIBLE keeps the row's space. The personal quota comes from summaryBalance
                // instead.
                v.mTeamQuotaTV.visibility = View.INVISIBLE
            } else {
                v.mTeamQuotaTV.visibility = View.VISIBLE
                v.mTeamQuotaTV.text = String.format(v.mActivity.getString(R.string.platform_post_quota),
                    team.packageQuota.quota - team.packageQuota.balance, team.packageQuota.quota)
                // A team's quota is also written to the top quota views and the progress bar.
                showQuota(team.packageQuota)
            }
        }

        private fun showTeamList(show: Boolean) {
            v.mTeamRV.visibility = if (show) View.VISIBLE else View.GONE
            v.mOtherView.visibility = v.mTeamRV.visibility
            v.mArrowIV.rotation = if (show) 180.0F else 0F
        }

        fun onTeamSelected(position: Int) {
            val team = teamInfoList[position]
            showTeamList(false)
            // Picking the current team only closes the list, with no reload.
            if (team.id == curTeamId) return
            curTeamId = team.id
            (v.mTeamRV.adapter as PlatformSelectTeamAdapter).apply {
                curPositionId = curTeamId
                notifyDataSetChanged()
            }
            showTeam()
            // Picks are restored only from realmSelectList, so after any switch (including back to
            // personal) nothing is preselected; readRealmSelectList does not run again.
            realmSelectList.clear()
            clearCurrShowData()
            // The personal workspace reloads through getPlatformData, which also refreshes the
            // quota; a team reloads its accounts only.
            if (curTeamId == "false") {
                getPlatformData()
            } else {
                queryOauthUserBasedOnTeam(curTeamId)
            }
        }
    }

    class OauthResult(private val presenter: PlatformActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            // The grouped answer and the flat answer both end in onAccounts, and any other type is
            // ignored.
            when (it) {
                is MyOauthUserGroupByTypeEntity -> if (it.succ) {
                    // Flattening keeps the group order, then the order of accounts within each
                    // group.
                    presenter.onAccounts(it.data.flatMap { type -> type.oauthUsers })
                } else {
                    showToast(presenter.v.mActivity, it.msg)
                }
                is OauthCountEntity -> if (it.succ) {
                    presenter.onAccounts(it.data)
                } else {
                    showToast(presenter.v.mActivity, it.msg)
                }
            }
        }
    }

    class OauthError(private val presenter: PlatformActivityPresenter) : (Throwable) -> Unit {
        override fun invoke(e: Throwable) = presenter.onAccountsError(e)
    }

    class SummaryResult(private val presenter: PlatformActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            // An unsuccessful or different answer is ignored, and the quota views stay unchanged.
            if (it is UserSummaryBalanceEntry && it.succ) presenter.onQuota(it.data.balanceList)
        }
    }

    class TeamsResult(private val presenter: PlatformActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            // Teams are shown only on a successful answer, and errors go to QueryTeamsError.
            if (it is TeamEntity && it.succ) presenter.onTeams(it.data)
        }
    }

    class TeamItemClick(private val presenter: PlatformActivityPresenter) : BaseRecyclerViewAdapter.ItemClickListener {
        override fun onItemClick(view: View, position: Int) = presenter.onTeamSelected(position)
    }

    class AccountCheckedChange(private val presenter: PlatformActivityPresenter) : PlatformSecondAdapter.CheckedChangeListener {
        /**
         * The position is ignored, and the presenter finds the account by its id.
         */
        override fun onCheckedChange(position: Int, isChecked: Boolean, mOauthInfoEntity: OauthInfoEntity) =
            presenter.onAccountChecked(isChecked, mOauthInfoEntity)
    }

    class AccountReauthorize(private val presenter: PlatformActivityPresenter) : PlatformSecondAdapter.ReauthorizeListener {
        override fun onReauthorize(position: Int, mOauthInfoEntity: OauthInfoEntity) = presenter.reauthorize(mOauthInfoEntity)
    }
}
