/*
 * Builds a bottom-anchored dialog that lists publishing platforms and lets the user pick one. The
 * user's pick reaches the caller only after two gates pass: a permission gate and a quota gate.
 * The constructor inflates the layout and sets each platform's tag icon from the activity's
 * permission list. It attaches every click listener and, last of all, starts a server request
 * whose response hides platform rows and records module flags in the application object. Listeners
 * read the activity's allPerms and packageQuotaInfos each time they run, but the tag icons reflect
 * allPerms only as it stood during construction. Callers construct the object, then call show().
 */
package com.solrobex.platform.author.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.util.showToast
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.ModuleCompetenceEntry
import com.solrobex.platform.author.AuthorPlatformActivity

/**
 * The caller gets the chosen platform key plus the dialog itself through onResult. This class
 * never dismisses the dialog on a successful pick, so the callback decides whether to close it.
 */
class ChoosePlatformDialog(
    mActivity: AuthorPlatformActivity,
    onResult: (platform: String, dialog: Dialog) -> Unit
) {
    /**
     * Assigned as the first step of init, so it is always initialized once construction finishes.
     * Outside code may read it but cannot replace it.
     */
    lateinit var dialog: Dialog
        private set

    /**
     * Order matters here: every findViewById below searches the content view, so setContentView
     * must run before any lookup or listener setup.
     */
    init {
        //以流行窗口打开Dialog
        dialog = Dialog(mActivity, R.style.SendPlatformDialogTheme)
        //填充对话框的布局
        val view = View.inflate(mActivity, R.layout.dialog_author_platform, null)
        //将布局设置给Dialog
        dialog.setContentView(view)
        //获取Dialog所在的窗体
        val dialogWindow = dialog.window
        // The window may be null, and the safe calls then skip gravity, animation and sizing
        // without failing.
        dialogWindow?.setGravity(Gravity.BOTTOM)
        //设置Dialog从窗体底部弹出
        dialogWindow?.setWindowAnimations(R.style.main_menu_animStyle)
        // The dialog is full width and only as tall as its content. This is applied after
        // setContentView so the window already holds the inflated layout.
        dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Cancel closes the dialog without calling onResult, so the caller gets no callback at all
        // for a cancel.
        dialog.findViewById<AppCompatTextView>(R.id.cancelView).setOnClickListener {
            dialog.dismiss()
        }

        // A tap on the root layout that no platform row consumes also closes the dialog, again
        // without a result.
        dialog.findViewById<LinearLayoutCompat>(R.id.mainLayout).setOnClickListener {
            dialog.dismiss()
        }

        // The tag icon shows when the permission is missing and hides when it is present. If
        // allPerms is null, contains yields null, which is not equal to true, so the tag shows.
        // The same rule repeats for each platform below.
        if (mActivity.allPerms?.contains("oauth:instagram") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.instagramVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.instagramVipTagView).visibility = View.VISIBLE
        }
        // The YouTube row's tag is driven by the "oauth:google" permission rather than a
        // youtube-named key.
        if (mActivity.allPerms?.contains("oauth:google") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.youtobeVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.youtobeVipTagView).visibility = View.VISIBLE
        }
        if (mActivity.allPerms?.contains("oauth:facebook") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.facebookVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.facebookVipTagView).visibility = View.VISIBLE
        }
        if (mActivity.allPerms?.contains("oauth:twitter") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.twitterVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.twitterVipTagView).visibility = View.VISIBLE
        }
        // The same visible-unless-permitted rule, checked here for yangshipin.
        if (mActivity.allPerms?.contains("oauth:yangshipin") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.yangshipinVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.yangshipinVipTagView).visibility = View.VISIBLE
        }
        if (mActivity.allPerms?.contains("oauth:douyin") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.douyinVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.douyinVipTagView).visibility = View.VISIBLE
        }
        if (mActivity.allPerms?.contains("oauth:tiktok") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.tiktokVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.tiktokVipTagView).visibility = View.VISIBLE
        }
        if (mActivity.allPerms?.contains("oauth:vk") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.vkVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.vkVipTagView).visibility = View.VISIBLE
        }
        if (mActivity.allPerms?.contains("oauth:bilibili") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.bilibiliVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.bilibiliVipTagView).visibility = View.VISIBLE
        }
        // LinkedIn's tag reads the lowercase key "oauth:linkedin", while its view id uses
        // "linkedIn".
        if (mActivity.allPerms?.contains("oauth:linkedin") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.linkedInVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.linkedInVipTagView).visibility = View.VISIBLE
        }
        if (mActivity.allPerms?.contains("oauth:weibo") == true) {
            dialog.findViewById<AppCompatImageView>(R.id.weiboVipTagView).visibility = View.GONE
        } else {
            dialog.findViewById<AppCompatImageView>(R.id.weiboVipTagView).visibility = View.VISIBLE
        }

        // Click rule, repeated for every platform: without the permission, the user gets an
        // upgrade toast. With it, the platform-specific quota entry is consulted first, and the
        // shared "ACCOUNT" entry only if no platform entry exists. Example: FACEBOOK_ACCOUNT with
        // balance 0 plus ACCOUNT with balance 5 gives the "full" toast, because the first match
        // returns. With no FACEBOOK_ACCOUNT and ACCOUNT balance 3, onResult("FACEBOOK") runs. With
        // neither entry, nothing happens: no toast and no callback.
        dialog.findViewById<LinearLayoutCompat>(R.id.facebookView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:facebook") == true) {
                // Only the first entry with this name counts. Any later duplicate is never
                // reached, because of the return below.
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "FACEBOOK_ACCOUNT") {
                        // The balance must be strictly positive. A balance of exactly zero, or a
                        // negative one, is treated as used up.
                        if (quotaInfo.balance > 0) {
                            onResult("FACEBOOK", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        // Returning here is what keeps the shared ACCOUNT quota from overriding a
                        // platform-specific entry, even one whose balance is zero.
                        return@setOnClickListener
                    }
                }
                // Fallback to the shared quota. It is only reached when no FACEBOOK_ACCOUNT entry
                // exists in the list.
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("FACEBOOK", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                // The permission gate fails whenever allPerms is null or lacks the key, so a null
                // permission list always produces this toast.
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }

        // Twitter uses the same two-step rule with permission "oauth:twitter", quota entry
        // TWITTER_ACCOUNT, and result key "TWITTER".
        dialog.findViewById<LinearLayoutCompat>(R.id.twitterView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:twitter") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "TWITTER_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("TWITTER", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("TWITTER", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }
        // Three different names meet in the YouTube row: the permission is "oauth:google", the
        // quota entry is YOUTUBE_ACCOUNT, and the key sent to onResult is "GOOGLE".
        dialog.findViewById<LinearLayoutCompat>(R.id.youtubeView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:google") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "YOUTUBE_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("GOOGLE", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                // Same fallback as the other rows: the shared ACCOUNT balance decides only when no
                // YOUTUBE_ACCOUNT entry was found.
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("GOOGLE", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }
        // The row id is insView, while the permission is "oauth:instagram", the quota is
        // INSTAGRAM_ACCOUNT and the result key is "INSTAGRAM".
        dialog.findViewById<LinearLayoutCompat>(R.id.insView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:instagram") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "INSTAGRAM_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("INSTAGRAM", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("INSTAGRAM", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }
        // VK row: permission "oauth:vk", quota VK_ACCOUNT, result key "VK".
        dialog.findViewById<LinearLayoutCompat>(R.id.vkView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:vk") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "VK_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("VK", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("VK", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }
        // Bilibili row: permission "oauth:bilibili", quota BILIBILI_ACCOUNT, result key
        // "BILIBILI".
        dialog.findViewById<LinearLayoutCompat>(R.id.bilibiliView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:bilibili") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "BILIBILI_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("BILIBILI", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("BILIBILI", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }
        // Yangshipin row: permission "oauth:yangshipin", quota YANGSHIPIN_ACCOUNT, result key
        // "YANGSHIPIN".
        dialog.findViewById<LinearLayoutCompat>(R.id.yangshipinView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:yangshipin") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "YANGSHIPIN_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("YANGSHIPIN", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("YANGSHIPIN", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }
        // Douyin row: permission "oauth:douyin", quota DOUYIN_ACCOUNT, result key "DOUYIN".
        dialog.findViewById<LinearLayoutCompat>(R.id.douyinView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:douyin") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "DOUYIN_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("DOUYIN", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("DOUYIN", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }
        // TikTok row: permission "oauth:tiktok", quota TIKTOK_ACCOUNT, result key "TIKTOK".
        dialog.findViewById<LinearLayoutCompat>(R.id.tiktokView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:tiktok") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "TIKTOK_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("TIKTOK", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("TIKTOK", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }
        // LinkedIn row: permission "oauth:linkedin", quota LINKEDIN_ACCOUNT, result key
        // "LINKEDIN".
        dialog.findViewById<LinearLayoutCompat>(R.id.linkedInView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:linkedin") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "LINKEDIN_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("LINKEDIN", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("LINKEDIN", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }
        // Weibo row: permission "oauth:weibo", quota WEIBO_ACCOUNT, result key "WEIBO". It uses
        // the same zero-balance toast and fallback as the rest.
        dialog.findViewById<LinearLayoutCompat>(R.id.weiboView).setOnClickListener {
            if (mActivity.allPerms?.contains("oauth:weibo") == true) {
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "WEIBO_ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("WEIBO", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
                for (quotaInfo in mActivity.packageQuotaInfos) {
                    if (quotaInfo.name == "ACCOUNT") {
                        if (quotaInfo.balance > 0) {
                            onResult("WEIBO", dialog)
                        } else {
                            showToast(mActivity, mActivity.getString(R.string.login_oauth_full))
                        }
                        return@setOnClickListener
                    }
                }
            } else {
                showToast(mActivity, mActivity.getString(R.string.function_need_upgrade_package_to_use))
            }
        }

        // The request is issued only after every listener is attached. Rows it hides still keep
        // their handlers, but a hidden row cannot be tapped.
        setPermissionStatus(mActivity)
    }

    /**
     * Showing does not repeat the permission request, so each instance queries the server once,
     * during construction.
     */
    fun show() {
        dialog.show()
    }

    /**
     * Row visibility here comes from the server response. The tag icons come from the activity's
     * allPerms, so the two can disagree: a row can stay visible while its tag says the permission
     * is missing. This method only ever sets views to GONE and never makes a row visible again.
     */
    private fun setPermissionStatus(mActivity: AuthorPlatformActivity) {
        // A new service proxy is created from the activity's Retrofit instance on every call. Its
        // getModuleCompetence() call is passed as the last argument to sendRequest.
        val service = mActivity.retrofit.create(KrorainaService::class.java)
        sendRequest(mActivity, true, {
            // Any result that is not a ModuleCompetenceEntry is ignored, so every row keeps its
            // current visibility.
            if (it is ModuleCompetenceEntry) {
                if (it.succ) {
                    // A flag counts as enabled only when the stored value equals 1. A missing key
                    // gives null and falls to false, as does 0 or any other value.
                    KrorainaApplication.setHaveLiveModule(
                        when (it.data["live"]) {
                            1 -> true
                            else -> false
                        }
                    )
                    // The podcast flag is read from the key "oauth:podcast", inside the same map
                    // that holds the platform permissions.
                    KrorainaApplication.setHavePodcastModule(
                        when (it.data["oauth:podcast"]) {
                            1 -> true
                            else -> false
                        }
                    )
                    // The whole map is stored on the application object. It is stored only in the
                    // succ branch, so a failed response leaves any earlier stored value untouched.
                    KrorainaApplication.setModuleCompetenceEntry(it.data)

                    // Every platform below follows the same pattern: anything other than exactly
                    // 1, including a missing key, hides that platform's row and divider.
                    val facebookStatus = when (it.data["oauth:facebook"]) {
                        1 -> true
                        else -> false
                    }
                    // The Facebook branch hides twitterLine rather than a facebook-named divider.
                    // The Twitter branch hides the same divider, so it disappears when either
                    // platform is off.
                    if (!facebookStatus) {
                        //无权限，关闭Facebook
                        dialog.findViewById<View>(R.id.twitterLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.facebookView).visibility = View.GONE
                    }
                    val twitterStatus = when (it.data["oauth:twitter"]) {
                        1 -> true
                        else -> false
                    }
                    // Hides twitterLine again, plus the Twitter row itself.
                    if (!twitterStatus) {
                        //无权限，关闭Twitter
                        dialog.findViewById<View>(R.id.twitterLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.twitterView).visibility = View.GONE
                    }
                    val instagramStatus = when (it.data["oauth:instagram"]) {
                        1 -> true
                        else -> false
                    }
                    // The key "oauth:instagram" controls the views with ins-prefixed ids.
                    if (!instagramStatus) {
                        //无权限，关闭Ins
                        dialog.findViewById<View>(R.id.insLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.insView).visibility = View.GONE
                    }
                    val tiktokStatus = when (it.data["oauth:tiktok"]) {
                        1 -> true
                        else -> false
                    }
                    // TikTok's row and its divider are hidden together, so the list shows no
                    // orphaned separator.
                    if (!tiktokStatus) {
                        //无权限，关闭TikTok
                        dialog.findViewById<View>(R.id.tiktokLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.tiktokView).visibility = View.GONE
                    }
                    val vkStatus = when (it.data["oauth:vk"]) {
                        1 -> true
                        else -> false
                    }
                    // VK follows the same pattern, hiding both its divider and its row.
                    if (!vkStatus) {
                        //无权限，关闭VK
                        dialog.findViewById<View>(R.id.vkLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.vkView).visibility = View.GONE
                    }

                    val douyinStatus = when (it.data["oauth:douyin"]) {
                        1 -> true
                        else -> false
                    }
                    // The Douyin row and divider go hidden unless the key holds exactly 1.
                    if (!douyinStatus) {
                        //无权限，关闭抖音
                        dialog.findViewById<View>(R.id.douyinLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.douyinView).visibility = View.GONE
                    }
                    val yangshipinStatus = when (it.data["oauth:yangshipin"]) {
                        1 -> true
                        else -> false
                    }
                    // Yangshipin uses the same exact-1 test as the others.
                    if (!yangshipinStatus) {
                        //无权限，关闭央视频
                        dialog.findViewById<View>(R.id.yangshipinLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.yangshipinView).visibility = View.GONE
                    }

                    // YouTube's visibility is keyed on "oauth:google", matching the permission its
                    // click handler checks.
                    val youtubeStatus = when (it.data["oauth:google"]) {
                        1 -> true
                        else -> false
                    }
                    if (!youtubeStatus) {
                        //无权限，关闭Youtube
                        dialog.findViewById<View>(R.id.youtubeLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.youtubeView).visibility = View.GONE
                    }
                    // The Bilibili row and divider share a single status check.
                    val bilibiliStatus = when (it.data["oauth:bilibili"]) {
                        1 -> true
                        else -> false
                    }
                    if (!bilibiliStatus) {
                        //无权限，关闭Bilibili
                        dialog.findViewById<View>(R.id.bilibiliLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.bilibiliView).visibility = View.GONE
                    }

                    // LinkedIn is looked up with the lowercase key, even though its view ids use
                    // camel case.
                    val linkedInStatus = when (it.data["oauth:linkedin"]) {
                        1 -> true
                        else -> false
                    }
                    if (!linkedInStatus) {
                        //无权限，关闭LinkedIn
                        dialog.findViewById<View>(R.id.linkedInLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.linkedInView).visibility = View.GONE
                    }
                    // Weibo is the last platform checked; rows for enabled platforms simply stay
                    // as inflated.
                    val weiboStatus = when (it.data["oauth:weibo"]) {
                        1 -> true
                        else -> false
                    }
                    if (!weiboStatus) {
                        //无权限，关闭微博
                        dialog.findViewById<View>(R.id.weiboLine).visibility = View.GONE
                        dialog.findViewById<LinearLayoutCompat>(R.id.weiboView).visibility = View.GONE
                    }
                } else {
                    // When succ is false, all ten platform rows and their nine dividers are
                    // hidden. The module flags on the application object are left unchanged.
                    dialog.findViewById<LinearLayoutCompat>(R.id.facebookView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.twitterLine).visibility = View.GONE
                    dialog.findViewById<LinearLayoutCompat>(R.id.twitterView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.youtubeLine).visibility = View.GONE
                    dialog.findViewById<LinearLayoutCompat>(R.id.youtubeView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.insLine).visibility = View.GONE
                    dialog.findViewById<LinearLayoutCompat>(R.id.insView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.vkLine).visibility = View.GONE
                    dialog.findViewById<LinearLayoutCompat>(R.id.vkView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.bilibiliLine).visibility = View.GONE
                    dialog.findViewById<LinearLayoutCompat>(R.id.bilibiliView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.douyinLine).visibility = View.GONE
                    dialog.findViewById<LinearLayoutCompat>(R.id.douyinView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.yangshipinLine).visibility = View.GONE
                    dialog.findViewById<LinearLayoutCompat>(R.id.yangshipinView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.linkedInLine).visibility = View.GONE
                    dialog.findViewById<LinearLayoutCompat>(R.id.linkedInView).visibility = View.GONE
                    dialog.findViewById<View>(R.id.weiboLine).visibility = View.GONE
                    dialog.findViewById<LinearLayoutCompat>(R.id.weiboView).visibility = View.GONE
                }
            }
        }, {
            // The second lambda hides the same ten rows and nine dividers as the succ-false
            // branch, so reaching it also leaves no platform choosable.
            dialog.findViewById<LinearLayoutCompat>(R.id.facebookView).visibility = View.GONE
            dialog.findViewById<View>(R.id.twitterLine).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.twitterView).visibility = View.GONE
            dialog.findViewById<View>(R.id.youtubeLine).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.youtubeView).visibility = View.GONE
            dialog.findViewById<View>(R.id.insLine).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.insView).visibility = View.GONE
            dialog.findViewById<View>(R.id.vkLine).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.vkView).visibility = View.GONE
            dialog.findViewById<View>(R.id.bilibiliLine).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.bilibiliView).visibility = View.GONE
            dialog.findViewById<View>(R.id.douyinLine).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.douyinView).visibility = View.GONE
            dialog.findViewById<View>(R.id.yangshipinLine).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.yangshipinView).visibility = View.GONE
            dialog.findViewById<View>(R.id.linkedInLine).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.linkedInView).visibility = View.GONE
            dialog.findViewById<View>(R.id.weiboLine).visibility = View.GONE
            dialog.findViewById<LinearLayoutCompat>(R.id.weiboView).visibility = View.GONE
        }, {}, service.getModuleCompetence())
    }

}
