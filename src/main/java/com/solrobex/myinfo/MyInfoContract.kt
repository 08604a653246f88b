/*
 * Runs a personal-center screen: the view interface exposes the activity and its widgets, and the
 * presenter wires clicks, fills the widgets from the shared userInfoEntity and refreshes that
 * entity from the server. onCreateView makes the presenter the click listener for nine widgets,
 * draws the cached user data, then requests the user's competence only when logged in. On success
 * the response replaces userInfoEntity, is copied into the Realm record, and updateInfo redraws.
 * Clicks either finish the activity or open other screens, with profile and platform entries sent
 * to login when logged out.
 */
package com.solrobex.myinfo

import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication.Companion.userInfoEntity
import com.solrobex.KrorainaApplication.Companion.userInfoRealm
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.UserCompetenceEntry
import com.solrobex.constant.isLogin
import com.solrobex.exchange.detail.PackageDetailActivity
import com.solrobex.exchange.type.PackageTypeActivity
import com.solrobex.index.IndexActivity
import com.solrobex.login.LoginActivity
import com.solrobex.person.PersonalInfoActivity
import com.solrobex.platform.author.AuthorPlatformActivity
import com.solrobex.setting.SettingActivity
import com.luck.picture.lib.tools.ScreenUtils
import com.trello.rxlifecycle4.components.support.RxAppCompatActivity
import io.realm.Realm

class MyInfoContract {
    /**
     * Widgets the presenter reads and writes; mActivity serves as the Context for intents, Glide
     * and strings, and is cast to RxAppCompatActivity for requests.
     */
    interface MyInfoView : BaseContract.BaseView {
        val mActivity: MyInfoActivity
        val mCloseIV: AppCompatImageView
        val mHeadIV: AppCompatImageView
        val mNameTV: AppCompatTextView
        val mEmailTV: AppCompatTextView
        val mCompanyTV: AppCompatTextView
        val mPackageInfoTV: AppCompatTextView
        val mPackageTypeIV: AppCompatImageView
        val mGoToPackageDetailTV: AppCompatTextView
        val mGoToPackageDetailTV1: AppCompatTextView
        val mPayIV: AppCompatImageView
        val mPlatformTV: AppCompatTextView
        val mSettingTV: AppCompatTextView
        val mInfoCL: ConstraintLayout
    }

    /**
     * The presenter passes itself to setOnClickListener, so it acts as the OnClickListener for
     * every registered widget.
     */
    class MyInfoPresener(val v: MyInfoView) : BaseContract.BasePresenter<MyInfoView>(v) {
        override fun onCreateView() {
            v.mCloseIV.setOnClickListener(this)
            v.mPayIV.setOnClickListener(this)
            v.mGoToPackageDetailTV.setOnClickListener(this)
            v.mGoToPackageDetailTV1.setOnClickListener(this)
            v.mPackageInfoTV.setOnClickListener(this)
            v.mPackageTypeIV.setOnClickListener(this)
            v.mInfoCL.setOnClickListener(this)
            v.mPlatformTV.setOnClickListener(this)
            v.mSettingTV.setOnClickListener(this)
            // Cached data is drawn before the network call, so the screen shows something at once
            // and is redrawn when the response arrives.
            updateInfo()
            if (isLogin()) {
                getUserCompetence()
            }
        }

        /**
         * Each branch matches one registered widget; a view that matches no branch does nothing.
         */
        override fun onClick(view: View?) {
            when (view) {
                v.mCloseIV -> {
                    v.mActivity.finish()
                }
                v.mInfoCL -> {
                    if (isLogin()) {
                        v.mActivity.startActivity(Intent(v.mActivity, PersonalInfoActivity::class.java))
                    } else {
                        v.mActivity.startActivity(Intent(v.mActivity, LoginActivity::class.java))
                    }
                }
                v.mPlatformTV -> {
                    if (isLogin()) {
                        v.mActivity.startActivity(Intent(v.mActivity, AuthorPlatformActivity::class.java))
                    } else {
                        v.mActivity.startActivity(Intent(v.mActivity, LoginActivity::class.java))
                    }
                }
                v.mSettingTV -> {
                    v.mActivity.startActivity(Intent(v.mActivity, SettingActivity::class.java))
                }
                v.mPayIV -> {
                    v.mActivity.startActivity(Intent(v.mActivity, PackageTypeActivity::class.java))
                }
                v.mGoToPackageDetailTV -> {
                    v.mActivity.startActivity(Intent(v.mActivity, PackageDetailActivity::class.java))
                }
                // The detail label, package name and package icon all forward to
                // mGoToPackageDetailTV, so they open the same PackageDetailActivity.
                v.mGoToPackageDetailTV1 -> {
                    v.mGoToPackageDetailTV.performClick()
                }
                v.mPackageInfoTV -> {
                    v.mGoToPackageDetailTV.performClick()
                }
                v.mPackageTypeIV -> {
                    v.mGoToPackageDetailTV.performClick()
                }
            }
        }
        fun getUserCompetence() {
            sendRequest(v.mActivity as RxAppCompatActivity, false,
                    {
                        // Only the success callback has handling here, and a result that is not a
                        // UserCompetenceEntry is ignored.
                        if (it is UserCompetenceEntry) {
                            if (it.succ) {
                                // it.succ is already true in this branch, so createLive depends on
                                // "live" being in allPerms and the user still being logged in.
                                IndexActivity.createLive = it.succ && it.data.allPerms.contains("live") && isLogin()
                                // The new data gets the token already held, so replacing
                                // userInfoEntity does not change the stored token.
                                it.data.appToken = userInfoEntity.appToken
                                userInfoEntity = it.data
                                // Null fields are stored as empty strings; if userInfoRealm is
                                // null no field is written.
                                Realm.getDefaultInstance().executeTransaction { _ ->
                                    userInfoRealm?.appToken = it.data.appToken ?: ""
                                    userInfoRealm?.nick = it.data.nick ?: ""
                                    userInfoRealm?.company = it.data.company ?: ""
                                    userInfoRealm?.email = it.data.email ?: ""
                                    userInfoRealm?.avatar = it.data.avatar ?: ""
                                }
                                updateInfo()
                            } else {
                                // A failed response only shows its message; userInfoEntity and the
                                // screen stay as they were.
                                showToast(v.mActivity, it.msg)
                            }
                        }
                    }, {}, {
            }, v.requestInstance.create(KrorainaService::class.java).getUserCompetence())
        }

        /**
         * Reads only userInfoEntity and overwrites every shown field, so it can be called again
         * after each refresh.
         */
        fun updateInfo() {
            if (isLogin()) {
                v.mInfoCL.visibility = View.VISIBLE
                Glide.with(v.mActivity).load(userInfoEntity.avatar)
                        .circleCrop().error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face).into(v.mHeadIV)
                v.mNameTV.text = userInfoEntity.nick
                v.mEmailTV.text = userInfoEntity.email
                v.mCompanyTV.text = userInfoEntity.company
                // Only the first package is shown; with a null or empty list the package views
                // keep whatever they showed before.
                if (!userInfoEntity.userPackages.isNullOrEmpty()) {
                    if (userInfoEntity.userPackages[0].vip) {
                        // For a VIP package the end time fills the maturity-time string and the
                        // detail suffix is appended; a non-VIP package shows only the suffix.
                        v.mGoToPackageDetailTV.text = (String.format(v.mActivity.getString(R.string.personal_center_package_maturity_time),
                                userInfoEntity.userPackages[0].endTime) + v.mActivity.getString(R.string.personal_center_package_detail_space))
                        // The second label copies the first, so both show the same package text.
                        v.mGoToPackageDetailTV1.text = v.mGoToPackageDetailTV.text
                        v.mPayIV.setImageResource(R.mipmap.icon_package_renew)
                        v.mPackageTypeIV.setImageResource(R.mipmap.icon_package_vip)
                    } else {
                        v.mGoToPackageDetailTV.text = (v.mActivity.getString(R.string.personal_center_package_detail_space) as String)
                        v.mGoToPackageDetailTV1.text = v.mGoToPackageDetailTV.text
                        v.mPayIV.setImageResource(R.mipmap.icon_package_upgrade)
                        v.mPackageTypeIV.setImageResource(R.mipmap.icon_package_vip_not)
                    }
                    // The listener removes itself on its first call, so it runs once per
                    // updateInfo call, after the label has its laid-out width.
                    v.mGoToPackageDetailTV1.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            v.mGoToPackageDetailTV1.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            //这里获取到宽是在 Layout 后的宽
                            v.mPackageInfoTV.maxWidth = (ScreenUtils.getScreenWidth(v.mActivity) - ScreenUtils.dip2px(v.mActivity, 90f)) - v.mGoToPackageDetailTV1.width
                            v.mPackageInfoTV.text = userInfoEntity.userPackages[0].packageName
                        }
                    })
                }
            } else {
                // When logged out, the whole user info block is hidden and no user field is set.
                v.mInfoCL.visibility = View.GONE
            }

        }
    }
}
