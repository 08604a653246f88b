/*
 * Fills the package-detail screen from two independent summary-balance requests that start when
 * the view is created. onCreateView registers the click listener, sets up the platform grid and
 * the extra-package list, then fires the ordinary and AI requests without waiting for either. The
 * ordinary response fills the fixed account, post and team rows by entry name and collects the
 * remaining per-platform post entries into the shared `list`, which the grid adapter already
 * holds. The AI response fills and reveals the extra-package section with its own adapter. Team
 * rows are first shown or hidden by the first package's vip flag, and a TEAM entry then forces
 * them visible.
 */
package com.solrobex.exchange.detail

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.PackageQuota
import com.solrobex.api.UserPackagesBalanceListInfo
import com.solrobex.api.UserSummaryBalanceEntry
import com.solrobex.exchange.adapter.ExtraPackageDetailAdapter
import com.solrobex.exchange.adapter.PackageDetailAdapter
import com.solrobex.exchange.record.ExchangeRecordActivity
import com.solrobex.utils.sdfX
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import java.text.DateFormat
import java.text.SimpleDateFormat

class PackageDetailContract {

    /**
     * The presenter writes only to these widgets and uses the activity for strings, Retrofit and
     * navigation; it inflates no views itself.
     */
    interface PackageDetailView : BaseContract.BaseView {
        val mActivity: PackageDetailActivity
        val mPackageNameTV: AppCompatTextView
        val mExpireTimeTV: AppCompatTextView
        val mPlatformTotalTV: AppCompatTextView
        val mPlatformBalanceTV: AppCompatTextView
        val mPlatformPB: ProgressBar
        val mReleaseTotalTV: AppCompatTextView
        val mReleaseBalanceTV: AppCompatTextView
        val mReleasePB: ProgressBar
        val mTeamTotalTV: AppCompatTextView
        val mTeamBalanceTV: AppCompatTextView
        val mTeamPB: ProgressBar
        val mTeamTitleTV: AppCompatTextView
        val mGoToRecordTV: AppCompatTextView
        val mResetTimeTV: AppCompatTextView
        val mLine1: View
        val mPlatformRV: RecyclerView
        val mExtraInfoRl: RecyclerView
        val mExtraExpireTimeTV: AppCompatTextView
        val mExtraPackageNameTV: AppCompatTextView
        val mExtraLayout: ConstraintLayout
    }

    class PackageDetailPresenter(val v: PackageDetailContract.PackageDetailView) :
        BaseContract.BasePresenter<PackageDetailContract.PackageDetailView>(v) {

        /**
         * The same instance is handed to PackageDetailAdapter, so entries appended in
         * getPackageBalance appear only after notifyDataSetChanged; nothing in this class removes
         * entries.
         */
        val list by lazy { ArrayList<UserPackagesBalanceListInfo>() }
        val sdf: DateFormat by lazy { SimpleDateFormat("yyyy-MM-dd") }

        override fun onCreateView() {
            v.mGoToRecordTV.setOnClickListener(this)
            v.mPlatformRV.isNestedScrollingEnabled = false
            // Two columns, so platform quotas appear in pairs.
            v.mPlatformRV.layoutManager = GridLayoutManager(v.mActivity, 2)
            // The adapter keeps this list reference, so the field must not be reassigned.
            v.mPlatformRV.adapter = PackageDetailAdapter(list)
            // Only the layout manager is set here; the adapter is attached once the AI response
            // arrives.
            v.mExtraInfoRl.layoutManager = LinearLayoutManager(v.mActivity)
            // The two requests run independently, so either response may be handled first and each
            // touches only its own widgets.
            getPackageBalance()
            getAiPackageBalance()
        }

        private fun getPackageBalance() {
            val observables = arrayOf(v.mActivity.retrofit.create(KrorainaService::class.java).summaryBalance())
            // The first lambda handles a response, the second shows a failure toast, and the third
            // is empty.
            sendRequest(v.mActivity as RxAppCompatActivity, true, {
                // A response of another type or with succ false is ignored silently, with no toast
                // and no view change.
                if (it is UserSummaryBalanceEntry && it.succ) {
                    // Reads the first entry of the application's userPackages, so that list must
                    // hold at least one package or this throws.
                    v.mExpireTimeTV.visibility =
                        if (KrorainaApplication.userInfoEntity.userPackages[0].vip) View.VISIBLE else View.GONE
                    v.mExpireTimeTV.text =
                        "有效期：${it.data.beginTime} ~ ${it.data.endTime}"
                    // Non-vip users get the team rows hidden here, but a TEAM entry later in the
                    // loop makes them visible again.
                    setTeamViewState(KrorainaApplication.userInfoEntity.userPackages[0].vip)
                    v.mPackageNameTV.text = it.data.packageName
                    // This local shadows the field, which is why the grid list is reached through
                    // this.list below.
                    val list = it.data.balanceList
                    for (i in list.indices) {
                        // Each entry lands in exactly one branch by name; names other than
                        // ACCOUNT, POST and TEAM fall to the grid check.
                        when (list[i].name) {
                            "ACCOUNT" -> {
                                v.mPlatformTotalTV.text = String.format(
                                    v.mActivity.getString(R.string.personal_center_quota_num),
                                    list[i].quota
                                )
                                v.mPlatformBalanceTV.text = String.format(
                                    v.mActivity.getString(R.string.personal_center_balance_num),
                                    list[i].balance
                                )
                                // The bar shows the amount used, not the amount left: quota 100
                                // and balance 30 give max 100 and progress 70.
                                v.mPlatformPB.max = list[i].quota
                                v.mPlatformPB.progress = list[i].quota - list[i].balance
                            }

                            "POST" -> {
                                // For non-vip users the reset label is left untouched. The reset
                                // time is parsed with sdfX and reformatted as year-month-day; a
                                // parse failure throws inside this callback and stops the
                                // remaining entries.
                                if (KrorainaApplication.userInfoEntity.userPackages[0].vip)
                                    v.mResetTimeTV.text = String.format(
                                        v.mActivity.getString(R.string.personal_center_package_post_reset_time),
                                        "${sdf.format(sdfX.parse(list[i].resetTime))}"
                                    )
                                v.mReleaseTotalTV.text = String.format(
                                    v.mActivity.getString(R.string.personal_center_package_quota_post_num),
                                    list[i].quota
                                )
                                v.mReleaseBalanceTV.text = String.format(
                                    v.mActivity.getString(R.string.personal_center_package_balance_post_num),
                                    list[i].balance
                                )
                                // Same used-amount rule as the account bar: quota minus balance.
                                v.mReleasePB.max = list[i].quota
                                v.mReleasePB.progress = list[i].quota - list[i].balance
                            }

                            "TEAM" -> {
                                // Reveals the five team widgets that setTeamViewState may have
                                // hidden, regardless of the vip flag.
                                v.mLine1.visibility = View.VISIBLE
                                v.mTeamTitleTV.visibility = View.VISIBLE
                                v.mTeamTotalTV.visibility = View.VISIBLE
                                v.mTeamBalanceTV.visibility = View.VISIBLE
                                v.mTeamPB.visibility = View.VISIBLE
                                v.mTeamTotalTV.text = String.format(
                                    v.mActivity.getString(R.string.personal_center_quota_num),
                                    list[i].quota
                                )
                                v.mTeamBalanceTV.text = String.format(
                                    v.mActivity.getString(R.string.personal_center_balance_num),
                                    list[i].balance
                                )
                                v.mTeamPB.max = list[i].quota
                                v.mTeamPB.progress = list[i].quota - list[i].balance
                            }

                            else -> {
                                // Per-platform post quotas go into the platform grid
                                if (list[i].group == "POST")
                                    // Only unmatched entries whose group is POST reach the grid;
                                    // every other unmatched entry is dropped.
                                    this.list.add(getCurPackageInfo(list[i]))
                            }
                        }
                    }
                    // Sorts ascending by the platformType set in getCurPackageInfo, so Facebook
                    // (0), Twitter (1), YouTube (2) and Instagram (3) come in that order.
                    if (this.list.size > 1) {
                        this.list.sortBy { it.platformType }
                    }
                    v.mPlatformRV.adapter?.notifyDataSetChanged()
                    // With no platform entries the grid is hidden; nothing here makes it visible
                    // again.
                    if (this.list.size == 0) {
                        v.mPlatformRV.visibility = View.GONE
                    }
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {

            }, *observables)
        }

        private fun getAiPackageBalance() {
            // Same request pattern as getPackageBalance, but against the AI summary endpoint and
            // with separate widgets.
            val observables = arrayOf(v.mActivity.retrofit.create(KrorainaService::class.java).aiSummaryBalance())
            sendRequest(v.mActivity as RxAppCompatActivity, true, {
                if (it is UserSummaryBalanceEntry && it.succ) {
                    // Any exception while filling the section is printed and skipped; since
                    // visibility is set last, a failure leaves the section hidden.
                    try {
                        v.mExtraExpireTimeTV.text = "有效期：${it.data.beginTime} ~ ${it.data.endTime}"
                        v.mExtraPackageNameTV.text = it.data.packageName
                        // A new adapter over the raw balance list is made per response, unlike the
                        // platform grid, which reuses one list.
                        v.mExtraInfoRl.adapter = ExtraPackageDetailAdapter(it.data.balanceList)
                        v.mExtraLayout.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, {
                showToast(v.mActivity, v.mActivity.getString(R.string.request_failure))
            }, {

            }, *observables)
        }

        /**
         * Copies name, desc, group, quota and balance into a grid item, then maps known post names
         * to a sort position and a localized label; an unknown name keeps whatever platformType
         * and showName the constructor gives, and still enters the grid.
         */
        private fun getCurPackageInfo(packageQuota: PackageQuota): UserPackagesBalanceListInfo {
            val info = UserPackagesBalanceListInfo(
                packageQuota.name, packageQuota.desc, packageQuota.group,
                packageQuota.quota, packageQuota.balance
            )
            when (packageQuota.name) {
                "FACEBOOK_POST" -> {
                    info.platformType = 0
                    info.showName = v.mActivity.getString(R.string.personal_center_facebook)
                }

                "INSTAGRAM_POST" -> {
                    info.platformType = 3
                    info.showName = v.mActivity.getString(R.string.personal_center_instagram)
                }

                "LINKEDIN_POST" -> {
                    info.platformType = 5
                    info.showName = v.mActivity.getString(R.string.personal_center_linkedin)
                }

                "TIKTOK_POST" -> {
                    info.platformType = 4
                    info.showName = v.mActivity.getString(R.string.personal_center_tiktok)
                }

                "TWITTER_POST" -> {
                    info.platformType = 1
                    info.showName = v.mActivity.getString(R.string.personal_center_twitter)
                }

                "VK_POST" -> {
                    info.platformType = 6
                    info.showName = v.mActivity.getString(R.string.personal_center_vk)
                }

                "YOUTUBE_POST" -> {
                    info.platformType = 2
                    info.showName = v.mActivity.getString(R.string.personal_center_youtube)
                }

                "WEIBO_POST" -> {
                    info.platformType = 7
                    info.showName = v.mActivity.getString(R.string.personal_center_weibo)
                }

                "BILIBILI_POST" -> {
                    info.platformType = 8
                    info.showName = v.mActivity.getString(R.string.personal_center_bilibili)
                }

                "DOUYIN_POST" -> {
                    info.platformType = 9
                    info.showName = v.mActivity.getString(R.string.personal_center_douyin)
                }

                "WECHAT_MP_POST" -> {
                    info.platformType = 10
                    info.showName = v.mActivity.getString(R.string.personal_center_webchat_mp)
                }

                "YANGSHIPIN_POST" -> {
                    info.platformType = 11
                    info.showName = v.mActivity.getString(R.string.personal_center_yangshipin)
                }

                "PODCAST_POST" -> {
                    info.platformType = 12
                    info.showName = v.mActivity.getString(R.string.podcast)
                }

                "KUAISHOU_POST" -> {
                    info.platformType = 13
                    info.showName = v.mActivity.getString(R.string.personal_center_kuaishou)
                }
            }
            return info
        }

        /**
         * Shows or hides the divider, title, totals, balance and progress bar together so the team
         * block never appears partly.
         */
        private fun setTeamViewState(isShow: Boolean) {
            if (isShow) {
                v.mLine1.visibility = View.VISIBLE
                v.mTeamTitleTV.visibility = View.VISIBLE
                v.mTeamTotalTV.visibility = View.VISIBLE
                v.mTeamBalanceTV.visibility = View.VISIBLE
                v.mTeamPB.visibility = View.VISIBLE
            } else {
                v.mLine1.visibility = View.GONE
                v.mTeamTitleTV.visibility = View.GONE
                v.mTeamTotalTV.visibility = View.GONE
                v.mTeamBalanceTV.visibility = View.GONE
                v.mTeamPB.visibility = View.GONE
            }
        }

        /**
         * Only mGoToRecordTV has this presenter as its listener, so this opens the exchange record
         * screen; other views do nothing.
         */
        override fun onClick(view: View) {
            if (view == v.mGoToRecordTV) {
                v.mActivity.startActivity(
                    Intent(
                        v.mActivity,
                        ExchangeRecordActivity::class.java
                    )
                )
            }
        }

    }

}
