/*
 * Presenter and view contract for the exchange result screen: on creation the presenter wires the
 * four buttons, shows the package validity range and name, then refreshes the user's permissions
 * from the server. It reads everything through the view interface; a button click records a
 * pageType and calls the activity's onBackPressed, which posts that value as an event.
 */
package com.solrobex.exchange.success

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.ExchangePackageInfo
import com.solrobex.api.KrorainaService
import com.solrobex.api.UserCompetenceEntry
import com.solrobex.constant.isLogin
import com.solrobex.index.IndexActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.release.ReleaseActivity
import io.realm.Realm
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 兌換成功契約類
 */
class ExchangeSuccessContract {

    interface ExchangeSuccessView : BaseContract.BaseView {
        val mActivity: ExchangeSuccessActivity
        val mPackageEffectiveTimeTV: AppCompatTextView
        val mGoToAddAuthorPlatformTV: AppCompatTextView
        val mGoToReleaseTV: AppCompatTextView
        val mGoToMyInfoTV: AppCompatTextView
        val packageInfo: ExchangePackageInfo
        val mCompleteTV: AppCompatTextView
    }

    class ExchangeSuccessPresenter(val v: ExchangeSuccessView) : BaseContract.BasePresenter<ExchangeSuccessView>(v),
        View.OnClickListener {

        /**
         * Stays -1 until a button is clicked; the activity reads it when leaving.
         */
        var pageType: Int = -1

        override fun onCreateView() {
            initListener()
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // With no begin time, shows a range from today to 29 days later, e.g. a start on day 1
            // of a 31-day month ends on day 30.
            if (v.packageInfo.goodsBeginTime.isEmpty()) {
                val start = sdf.format(Calendar.getInstance().time)
                val rightNow = Calendar.getInstance()
                rightNow.add(Calendar.DAY_OF_MONTH, 29)
                val end = sdf.format(rightNow.time)
                v.mPackageEffectiveTimeTV.text = "套餐生效日期：${start}至${end}"
            } else {
                // Otherwise keeps only the text before the first space of each time, so a date
                // followed by a time of day shows as the date alone.
                v.mPackageEffectiveTimeTV.text = "套餐生效日期：${
                    if (v.packageInfo.goodsBeginTime.contains(" ")) {
                        v.packageInfo.goodsBeginTime.split(" ")[0]
                    } else {
                        v.packageInfo.goodsBeginTime
                    }
                }至${
                    if (v.packageInfo.goodsEndTime.contains(" ")) {
                        v.packageInfo.goodsEndTime.split(" ")[0]
                    } else {
                        v.packageInfo.goodsEndTime
                    }
                }"
            }

            v.mActivity.findViewById<AppCompatTextView>(R.id.packageNameTV).text =
                "当前兑换套餐：${v.packageInfo.productName}"
            getUserCompetence()
        }

        fun initListener() {
            v.mGoToAddAuthorPlatformTV.setOnClickListener(this)
            v.mGoToReleaseTV.setOnClickListener(this)
            v.mGoToMyInfoTV.setOnClickListener(this)
            v.mCompleteTV.setOnClickListener(this)
        }

        fun getUserCompetence() {
            sendRequest(
                v.mActivity,
                false,
                {
                    // Only a successful UserCompetenceEntry result is acted on; any other result
                    // leaves state unchanged.
                    if (it is UserCompetenceEntry) {
                        it.run {
                            if (succ) {
                                // Live creation is allowed only when the fetched permissions
                                // include "live" and the user is logged in.
                                IndexActivity.createLive = succ && data.allPerms.contains("live") && isLogin
                                // The existing appToken is carried over onto the fetched entity
                                // before it replaces the stored one, so the token is not taken
                                // from the response.
                                data.appToken = KrorainaApplication.userInfoEntity.appToken
                                KrorainaApplication.userInfoEntity = data

                                // Mirrors the profile fields into the stored Realm record in one
                                // transaction, writing empty strings for nulls; if no record is
                                // held the writes do nothing, and use closes the Realm instance
                                // afterwards.
                                Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                                    KrorainaApplication.userInfoRealm?.appToken = data.appToken ?: ""
                                    KrorainaApplication.userInfoRealm?.nick = data.nick ?: ""
                                    KrorainaApplication.userInfoRealm?.company = data.company ?: ""
                                    KrorainaApplication.userInfoRealm?.email = data.email ?: ""
                                    KrorainaApplication.userInfoRealm?.avatar = data.avatar ?: ""
                                } }
                            }
                        }
                    }
                },
                {},
                {},
                v.getRequestInstance().create(KrorainaService::class.java).getUserCompetence()
            )
        }

        /**
         * The parameter v is the clicked View; this.v is the screen contract.
         */
        override fun onClick(v: View) {
            when (v) {
                this.v.mGoToAddAuthorPlatformTV -> { //前往新增作者平台
                    // Author platform and personal center report the size of the index fragment
                    // list, or 0 without one; release and complete report 0.
                    pageType = KrorainaApplication.indexFragment?.size ?: 0
                    // The next screen is started first; onBackPressed then posts pageType and
                    // leaves this screen.
                    this.v.mActivity.startActivity(Intent(this.v.mActivity, AuthorPlatformActivity::class.java))
                    this.v.mActivity.onBackPressed()
                }
                this.v.mGoToReleaseTV -> { //去發布
                    pageType = 0
                    this.v.mActivity.startActivity(Intent(this.v.mActivity, ReleaseActivity::class.java))
                    this.v.mActivity.onBackPressed()
                }
                this.v.mGoToMyInfoTV -> { //前往個人中心
                    pageType = KrorainaApplication.indexFragment?.size ?: 0
                    this.v.mActivity.onBackPressed()
                }
                this.v.mCompleteTV -> { //完成
                    pageType = 0
                    this.v.mActivity.onBackPressed()
                }
            }
        }
    }
}
