/*
 * Drives a screen for editing and resending an existing post, identified by mActivity.mData.id,
 * for one social account. ReleaseActivityPresenter lays out either a single content field or a
 * title-and-description pair, based on mData.socialPlatform. It stores per-platform limits in
 * contentMax, videoTitleMax and videoDescMax, and its text watchers write "count/limit" strings
 * into counter views that isCanSend parses to enable sending. Tapping send runs the requests in a
 * fixed order: censorPushContentText, publishPushContentPrepare, sendPost, then either the DOUYIN
 * share dialogs, isNeedExamine or pushSuccess. The loading dialog opened at the start stays up
 * across these steps until a branch ends the chain. Scheduled times are rebuilt from the date,
 * time and zone labels, so those labels must keep the formats onCreateView writes.
 */
package com.solrobex.release

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.loading.LoadingFragmentDialog
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.getFormatSize
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AuthAccountInfoParameter
import com.solrobex.api.CensorPushContentTextEntity
import com.solrobex.api.CensorPushContentTextParameter
import com.solrobex.api.CheckOneClickReleaseEntity
import com.solrobex.api.CheckOneClickReleaseParameter
import com.solrobex.api.DouyinSwitchMapEntity
import com.solrobex.api.KrorainaService
import com.solrobex.api.PublishPushContentPrepareEntry
import com.solrobex.api.PublishPushContentPrepareParameter
import com.solrobex.api.RevokeUpdatePostEntity
import com.solrobex.api.RevokedUpdateParameter
import com.solrobex.constant.haveExamineErrPost
import com.solrobex.constant.pushContent
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.platform.dialog.PlatformQuotaTipDialog
import com.solrobex.realm.TimeZoneInfo
import com.solrobex.realm.TimeZoneRealm
import com.solrobex.release.dialog.FileDownloadDialog
import com.solrobex.release.time.ChooseTimeActivity
import com.solrobex.utils.setOauthSource
import com.solrobex.utils.temp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

/**
 * Groups the view contract and its presenter for the edit screen; it holds no state of its own.
 */
class WithdrawEditActivityContract {
    /**
     * View side of the contract. The presenter reaches the screen's widgets and the post data only
     * through mActivity, so the activity's layout must be in place before onCreateView runs.
     */
    interface WithdrawEditActivityView : BaseContract.BaseView {
        /**
         * Its mData carries the post being edited: platform, text fields, schedule string,
         * account, team and post ids, and resourcesUrl.
         */
        val mActivity: WithdrawEditActivity
    }

    /**
     * Presenter for the edit screen and click listener for sendView, backView and ruleDetailView.
     * onClick tells them apart by comparing the clicked view with findViewById results.
     */
    class ReleaseActivityPresenter(val v: WithdrawEditActivityView) :
        BaseContract.BasePresenter<WithdrawEditActivityView>(v),
        View.OnClickListener {
        /**
         * Parses strings built from the labels, such as "yyyy/MM/ddT09:30:00.000+0530". The Z
         * field expects the offset without a colon, so callers strip the colon from the zone label
         * before parsing.
         */
        private val sdf = SimpleDateFormat("yyyy/MM/dd'T'HH:mm:ss.SSSZ")
        /**
         * Time zone records read from Realm in onCreateView. It stays null when no TimeZoneRealm
         * row matches, and it is used only to swap a saved offset for a full zone label.
         */
        private var timeZones: RealmList<TimeZoneInfo>? = null
        /**
         * Limit for the single content field, counted in characters for DOUYIN and TIKTOK and in
         * GBK bytes for other platforms. It is set once in onCreateView and stays 0 for any
         * platform the when block does not list.
         */
        private var contentMax: Int = 0
        /**
         * Title limit: 80 for BILIBILI, 100 for GOOGLE and YANGSHIPIN. The title watcher and
         * isCanSend both compare against it.
         */
        private var videoTitleMax: Int = 0
        /**
         * Description limit: 250 for BILIBILI, 5000 for GOOGLE (counted in UTF-8 bytes) and 200
         * for YANGSHIPIN.
         */
        private var videoDescMax: Int = 0
        /**
         * Share schema returned by revokedUpdate on the DOUYIN path. An empty value sends the flow
         * to the review notice instead of the share dialog.
         */
        var douYinShareSchema: String = ""

        /**
         * Shows censorInfoStr when ruleDetailView is tapped. It is built lazily with empty text
         * and a no-op action, and its left button is hidden.
         */
        val hintDialog: PlatformQuotaTipDialog by lazy {
            PlatformQuotaTipDialog(v.mActivity, "", 0, "", {}).apply {
                setLeftButtonVisibility(View.GONE)
            }
        }

        /**
         * Shared by the whole send chain. onClick shows it before censorPushContentText, and
         * whichever later step ends the chain dismisses it, so a step that hands off to the next
         * must leave it open.
         */
        val loadingDialog: LoadingFragmentDialog by lazy {
            LoadingFragmentDialog()
        }

        /**
         * Summary of flagged words from the last censor reply with code 5000. It stays empty until
         * such a reply arrives.
         */
        private var censorInfoStr: String = ""

        /**
         * Current time used only for the default schedule when the post has no scheduleStr. Being
         * lazy, it is captured on first use in onCreateView.
         */
        private val calendar: Calendar by lazy { Calendar.getInstance() }

        /**
         * Builds the screen in a fixed order: layout and limits per platform, click listeners,
         * text watchers, initial content, schedule switch, time zone list, account header,
         * platform icons, schedule labels, then a final isCanSend. getDouyinSwitchMap is started
         * first, but its reply arrives asynchronously and only toggles the scheduling controls.
         */
        override fun onCreateView() {
            // The default layout is the single content field. The BILIBILI, GOOGLE and YANGSHIPIN
            // branches below swap it for the title and description fields.
            v.mActivity.findViewById<AppCompatEditText>(R.id.contentView).visibility = View.VISIBLE
            v.mActivity.findViewById<AppCompatImageView>(R.id.platformIconView).visibility = View.VISIBLE
            v.mActivity.findViewById<AppCompatTextView>(R.id.countView).visibility = View.VISIBLE
            v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleView).visibility = View.GONE
            v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).visibility = View.GONE
            v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).visibility = View.GONE
            v.mActivity.findViewById<AppCompatImageView>(R.id.videoTitlePlatformIconView).visibility = View.GONE
            v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescView).visibility = View.GONE
            v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView).visibility = View.GONE
            v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView).visibility = View.GONE
            v.mActivity.findViewById<AppCompatImageView>(R.id.videoDescPlatformIconView).visibility = View.GONE
            getDouyinSwitchMap()
            // Initial counter value. DOUYIN and TIKTOK count trimmed characters; the rest count
            // trimmed GBK bytes, where a CJK character takes 2 bytes and ASCII takes 1, so "你好ab"
            // counts 6. A null content counts 0.
            val size =
                if (v.mActivity.mData.socialPlatform == "DOUYIN" || v.mActivity.mData.socialPlatform == "TIKTOK") {
                    v.mActivity.mData.content?.trim()?.length ?: 0
                } else {
                    v.mActivity.mData.content?.trim()?.toByteArray(Charset.forName("GBK"))?.size ?: 0
                }
            // Each branch sets the limits that the watchers and isCanSend read. A platform not
            // listed keeps all three limits at 0 and the default single-field layout.
            when (v.mActivity.mData.socialPlatform ?: "") {
                "VK" -> {
                    // Single-field platforms only set contentMax and seed countView, e.g.
                    // "12/4000" for 12 bytes. The contentView watcher overwrites this text once
                    // setText runs further down.
                    contentMax = 4000
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text = "$size/${contentMax}"
                }

                "TWITTER" -> {
                    contentMax = 280
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text = "$size/${contentMax}"
                }

                "INSTAGRAM" -> {
                    contentMax = 2200
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text = "$size/${contentMax}"
                }

                "FACEBOOK" -> {
                    contentMax = 2000
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text = "$size/${contentMax}"
                }

                "LINKEDIN" -> {
                    contentMax = 3000
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text = "$size/${contentMax}"
                }

                "BILIBILI" -> {
                    // BILIBILI puts mData.content in the title field and mData.desc in the
                    // description field. Both setText calls here run before their watchers are
                    // attached, so these untrimmed counts stay until the user edits a field.
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescView).text = "视频简介"
                    v.mActivity.findViewById<AppCompatEditText>(R.id.contentView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.platformIconView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoTitlePlatformIconView).visibility =
                        View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoDescPlatformIconView).visibility =
                        View.VISIBLE
                    videoTitleMax = 80
                    videoDescMax = 250
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).text =
                        "${v.mActivity.mData.content?.length ?: 0}/${videoTitleMax}"
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView).text =
                        "${v.mActivity.mData.desc?.length ?: 0}/${videoDescMax}"
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView)
                        .setText(v.mActivity.mData.desc ?: "")
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView)
                        .setText(v.mActivity.mData.content ?: "")
                }

                "DOUYIN" -> {
                    contentMax = 1000
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text = "$size/${contentMax}"
                }

                "TIKTOK" -> {
                    contentMax = 1000
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text = "$size/${contentMax}"
                }

                "GOOGLE" -> {
                    // GOOGLE takes its title from mData.videoTitle and counts trimmed characters.
                    // The description counts UTF-8 bytes of the untrimmed text, so "你好" counts 6.
                    videoTitleMax = 100
                    videoDescMax = 5000
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).text =
                        "${v.mActivity.mData.videoTitle?.trim()?.length ?: 0}/${videoTitleMax}"
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView).text =
                        "${v.mActivity.mData.desc?.toByteArray(Charset.forName("utf-8"))?.size ?: 0}/${videoDescMax}"
                    v.mActivity.findViewById<AppCompatEditText>(R.id.contentView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.platformIconView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoTitlePlatformIconView).visibility =
                        View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoDescPlatformIconView).visibility =
                        View.VISIBLE
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView)
                        .setText(v.mActivity.mData.desc ?: "")
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView)
                        .setText(v.mActivity.mData.videoTitle ?: "")
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescView).text = "视频描述"
                }

                "WEIBO" -> {
                    contentMax = 2000
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text = "$size/${contentMax}"
                }

                "YANGSHIPIN" -> {
                    // YANGSHIPIN uses mData.topicTitle as the title and mData.content as the
                    // description. The hint asks for at least 6 characters, which matches the
                    // 6..videoTitleMax range in isCanSend.
                    v.mActivity.findViewById<AppCompatEditText>(R.id.contentView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.platformIconView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).visibility = View.GONE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoTitlePlatformIconView).visibility =
                        View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView).visibility = View.VISIBLE
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoDescPlatformIconView).visibility =
                        View.VISIBLE
                    videoTitleMax = 100
                    videoDescMax = 200
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).text =
                        "${v.mActivity.mData.topicTitle?.length ?: 0}/$videoTitleMax"
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView).text =
                        "${v.mActivity.mData.content?.length ?: 0}/$videoDescMax"
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView)
                        .setText(v.mActivity.mData.content ?: "")
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView)
                        .setText(v.mActivity.mData.topicTitle ?: "")
                    v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).hint = "不能少于6个字"
                    v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescView).text = "视频描述"
                }
            }
            // The presenter itself handles these three clicks in onClick.
            v.mActivity.findViewById<AppCompatTextView>(R.id.sendView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatImageView>(R.id.backView).setOnClickListener(this)
            v.mActivity.findViewById<AppCompatTextView>(R.id.ruleDetailView).setOnClickListener(this)
            // Assigning flags replaces all existing paint flags with the underline flag alone.
            // Anti-aliasing is turned on afterwards so it is added back on top.
            v.mActivity.findViewById<AppCompatTextView>(R.id.ruleDetailView).paint.flags = Paint.UNDERLINE_TEXT_FLAG
            v.mActivity.findViewById<AppCompatTextView>(R.id.ruleDetailView).paint.isAntiAlias = true
            // This watcher runs for user edits and also for the setText call further down, so
            // countView and the send button are refreshed during onCreateView too.
            v.mActivity.findViewById<AppCompatEditText>(R.id.contentView).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    temp(s!!)
                    // Uses the same counting rule as the initial size. Text over contentMax turns
                    // the counter red: 281 GBK bytes on TWITTER shows "281/280" in red, and
                    // isCanSend then disables sending.
                    val length =
                        if (v.mActivity.mData.socialPlatform == "DOUYIN" || v.mActivity.mData.socialPlatform == "TIKTOK") {
                            s.toString().trim().length
                        } else {
                            s.toString().trim().toByteArray(Charset.forName("GBK")).size
                        }
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text = "$length/${contentMax}"
                    v.mActivity.findViewById<AppCompatTextView>(R.id.countView)
                        .setTextColor(Color.parseColor(if (length > contentMax) "#ff4a4a" else "#bbbbbb"))
                    isCanSend()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
            // Description watcher. GOOGLE counts UTF-8 bytes without trimming; other platforms
            // count trimmed characters. A null Editable counts 0.
            v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val length = if (v.mActivity.mData.socialPlatform == "GOOGLE") {
                            s?.toString()?.toByteArray(Charset.forName("utf-8"))?.size ?: 0
                        } else {
                            s?.toString()?.trim()?.length ?: 0
                        }
                        v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView).text =
                            "$length/${videoDescMax}"
                        v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView)
                            .setTextColor(Color.parseColor(if (length > videoDescMax) "#ff4a4a" else "#bbbbbb"))
                        isCanSend()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            // Title watcher. Both branches count trimmed characters, so the title limit is in
            // characters for every platform.
            v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        val length = if (v.mActivity.mData.socialPlatform == "GOOGLE") {
                            "$s".trim().length
                        } else {
                            s?.toString()?.trim()?.length ?: 0
                        }
                        v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).text =
                            "$length/${videoTitleMax}"
                        v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView)
                            .setTextColor(Color.parseColor(if (length > videoTitleMax) "#ff4a4a" else "#bbbbbb"))
                        isCanSend()
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    }
                })
            // Setting the text after the watcher is attached triggers it, which recomputes
            // countView from contentMax and calls isCanSend. This happens on every platform,
            // including those where contentView is hidden.
            v.mActivity.findViewById<AppCompatEditText>(R.id.contentView).setText(v.mActivity.mData.content ?: "")
            // Setting isChecked fires this listener only when the value changes. The explicit if
            // below therefore sets timeDataView for the case where the switch stays off.
            v.mActivity.findViewById<SwitchCompat>(R.id.switchView).setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    v.mActivity.findViewById<LinearLayoutCompat>(R.id.timeDataView).visibility = View.VISIBLE
                } else {
                    v.mActivity.findViewById<LinearLayoutCompat>(R.id.timeDataView).visibility = View.GONE
                }
            }
            // Scheduling starts on only when pushType is "schedule"; any other value, including
            // null, starts with it off.
            v.mActivity.findViewById<SwitchCompat>(R.id.switchView).isChecked =
                v.mActivity.mData.pushType == "schedule"
            if (v.mActivity.findViewById<SwitchCompat>(R.id.switchView).isChecked) {
                v.mActivity.findViewById<LinearLayoutCompat>(R.id.timeDataView).visibility = View.VISIBLE
            } else {
                v.mActivity.findViewById<LinearLayoutCompat>(R.id.timeDataView).visibility = View.GONE
            }
            // Loads the stored time zone list used to match a saved offset. If no record exists,
            // timeZones stays null and a saved schedule shows its offset alone, e.g. "(+05:30)".
            Realm.getDefaultInstance().executeTransaction {
                val result = it.where(TimeZoneRealm::class.java).equalTo("id", "").findFirst()
                timeZones = result?.timeZoneInfo
            }
            // The avatar is circle-cropped, with icon_default_face as both placeholder and error
            // image.
            Glide.with(v.mActivity).load(v.mActivity.mData.oauthUser?.avatar ?: "").circleCrop()
                .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
                .into(v.mActivity.findViewById<AppCompatImageView>(R.id.faceView))
            v.mActivity.findViewById<AppCompatTextView>(R.id.nicknameView).text =
                v.mActivity.mData.oauthUser?.nickname ?: ""
            // The lambda sets icon_platform_douyin_28 or icon_platform_tiktok_28 when called with
            // DOUYIN or TIKTOK, and does nothing for other values. The three field icons below
            // repeat the pattern with 1 as the third argument.
            setOauthSource(v.mActivity.mData.socialPlatform ?: "", v.mActivity.findViewById(R.id.typeView), 0) {
                if (it == "DOUYIN") {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.typeView).setImageResource(R.mipmap.icon_platform_douyin_28)
                } else if (it == "TIKTOK") {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.typeView).setImageResource(R.mipmap.icon_platform_tiktok_28)
                }
            }
            setOauthSource(
                v.mActivity.mData.socialPlatform ?: "",
                v.mActivity.findViewById(R.id.platformIconView),
                1
            ) {
                if (it == "DOUYIN") {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.platformIconView)
                        .setImageResource(R.mipmap.icon_platform_douyin_28)
                } else if (it == "TIKTOK") {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.platformIconView)
                        .setImageResource(R.mipmap.icon_platform_tiktok_28)
                }
            }
            setOauthSource(
                v.mActivity.mData.socialPlatform ?: "",
                v.mActivity.findViewById(R.id.videoTitlePlatformIconView),
                1
            ) {
                if (it == "DOUYIN") {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoTitlePlatformIconView)
                        .setImageResource(R.mipmap.icon_platform_douyin_28)
                } else if (it == "TIKTOK") {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoTitlePlatformIconView)
                        .setImageResource(R.mipmap.icon_platform_tiktok_28)
                }
            }
            setOauthSource(
                v.mActivity.mData.socialPlatform ?: "",
                v.mActivity.findViewById(R.id.videoDescPlatformIconView),
                1
            ) {
                if (it == "DOUYIN") {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoDescPlatformIconView)
                        .setImageResource(R.mipmap.icon_platform_douyin_28)
                } else if (it == "TIKTOK") {
                    v.mActivity.findViewById<AppCompatImageView>(R.id.videoDescPlatformIconView)
                        .setImageResource(R.mipmap.icon_platform_tiktok_28)
                }
            }
            // Without a saved schedule, the labels default to the next 5-minute mark, with the
            // zone label fixed at +08:00. For example, 10:07 gives 7 % 5 = 2, adds 3 and becomes
            // 10:10, while 10:10 stays as it is. The yyyy/MM/dd and HH:mm formats let onClick and
            // sendPost rebuild an sdf string from these labels.
            if (v.mActivity.mData.scheduleStr.isNullOrEmpty()) {
                if (calendar[Calendar.MINUTE] % 5 != 0) {
                    calendar.add(Calendar.MINUTE, 5 - (calendar[Calendar.MINUTE]) % 5)
                }
                Realm.getDefaultInstance().executeTransaction {

                    v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text =
                        SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(calendar.time)
                    v.mActivity.findViewById<AppCompatTextView>(R.id.timeView).text =
                        SimpleDateFormat("HH:mm", Locale.CHINA).format(calendar.time)
                    v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text = "(+08:00) China Time - Beijing"
                }
            } else {
                // A saved scheduleStr is split at "(". The left part holds a dot-separated date
                // and a time separated by a space; the right part holds the offset and its closing
                // bracket. "yyyy.MM.dd 09:30 (+05:30)" gives dataView "yyyy/MM/dd", timeView
                // "09:30" and timeZoneView "(+05:30)". The string must contain "(" and a space
                // after the date, or the indexing goes out of range.
                v.mActivity.mData.scheduleStr?.split("(")?.let {
                        v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text = it[0].split(" ")[0].replace(".", "/")
                        v.mActivity.findViewById<AppCompatTextView>(R.id.timeView).text = it[0].split(" ")[1]
                        v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text = "(" + it[1]
                        // Each stored zone whose text contains the offset replaces the label. The
                        // loop does not stop at the first hit, so the last match wins. An empty
                        // offset is skipped so that it cannot match every zone.
                        timeZones?.forEach { timeZone ->
                            if (timeZone.text.contains(it[1].replace(")", "")) && it[1].replace(")", "").isNotEmpty()) {
                                v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text =
                                    timeZone.text
                            }
                        }
                    }
            }
            // Only starts the picker with startActivity, seeded with the time and zone currently
            // shown.
            v.mActivity.findViewById<LinearLayoutCompat>(R.id.timingLayout).setOnClickListener {
                with(v.mActivity) {
                    // The date and time labels are parsed here with a fixed "+0800" offset (the
                    // colon-free form that sdf's Z reads), whatever the zone label shows. The zone
                    // label is passed separately, so ChooseTimeActivity gets both. A null parse
                    // result becomes 0.
                    val time: Long =
                        sdf.parse(findViewById<AppCompatTextView>(R.id.dataView).text.toString() + "T" + findViewById<AppCompatTextView>(
                            R.id.timeView
                        ).text + ":00.000+0800")?.time ?: 0
                    startActivity(
                        Intent(this, ChooseTimeActivity::class.java).apply {
                            putExtra(
                                "time",
                                time
                            )
                            putExtra("timeZone", findViewById<AppCompatTextView>(R.id.timeZoneView).text)
                        })
                }
            }
            // Evaluates the send button once more after all labels and counters are in place.
            isCanSend()
        }


        /**
         * The parameter v shadows the presenter's view contract, so this.v is used to reach the
         * contract. The when block compares the clicked view with each target by equality.
         */
        @SuppressLint("SimpleDateFormat")
        override fun onClick(v: View?) {
            when (v) {
                this.v.mActivity.findViewById<AppCompatTextView>(R.id.sendView) -> {
                    // A scheduled send is checked against the clock before any request. The labels
                    // are parsed with the zone label's offset, so "(+08:00) China Time - Beijing"
                    // gives "+0800". If the time is earlier than now, send_post_hint_01 is shown
                    // and the method returns before the loading dialog opens. The zone label must
                    // contain ")" for substring to work, and a null parse becomes 0, which is
                    // earlier than now.
                    if (this.v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text != this.v.mActivity.getString(
                            R.string.send_post_immediately
                        ) && this.v.mActivity.findViewById<SwitchCompat>(R.id.switchView).isChecked
                    ) {
                        val calendar = System.currentTimeMillis()
                        val data = this.v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text.toString()
                        val time = this.v.mActivity.findViewById<AppCompatTextView>(R.id.timeView).text.toString()
                        val zone = this.v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text
                        val t = this.v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text
                        val chooseTime = sdf.parse(
                            data +
                                    "T" + time +
                                    ":00.000" +
                                    zone.substring(1, t.indexOf(")")).replace(":", "")
                        )?.time ?: 0
                        if (chooseTime < calendar) {
                            showToast(this.v.mActivity, this.v.mActivity.getString(R.string.send_post_hint_01))
                            return
                        }
                    }
                    // Hides any earlier notice about flagged words before a new censor run;
                    // censorPushContentText shows it again on code 5000.
                    this.v.mActivity.findViewById<LinearLayoutCompat>(R.id.ruleLayout).visibility = View.GONE
                    loadingDialog.show(this.v.mActivity.supportFragmentManager, "loading")
                    censorPushContentText()
                }
                this.v.mActivity.findViewById<AppCompatImageView>(R.id.backView) -> {
                    // Back goes through the activity's normal back handling, which is also how
                    // pushSuccess leaves the screen.
                    this.v.mActivity.onBackPressed()
                }
                this.v.mActivity.findViewById<AppCompatTextView>(R.id.ruleDetailView) -> {
                    // Shows the text stored by the last censor reply with code 5000; it is empty
                    // if no such reply has arrived.
                    hintDialog.setContentText(censorInfoStr)
                    hintDialog.show()
                }
            }
        }

        /**
         * 文字信息
         */
        private fun censorPushContentText() {
            // First step of the send chain. For the three title-and-description platforms, the
            // title field goes into contentList and the description into descList. Other platforms
            // send the content field with an empty description. Each list holds one entry,
            // matching the single account in the parameter.
            val contentList = arrayListOf<String>()
            val descList = arrayListOf<String>()
            when (v.mActivity.mData.socialPlatform) {
                "BILIBILI" -> {
                    contentList.add(v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).text.toString().trim())
                    descList.add(v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView).text.toString().trim())
                }
                "GOOGLE" -> {
                    contentList.add(v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).text.toString().trim())
                    descList.add(v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView).text.toString().trim())
                }
                "YANGSHIPIN" -> {
                    contentList.add(v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).text.toString().trim())
                    descList.add(v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView).text.toString().trim())
                }
                else -> {
                    contentList.add(v.mActivity.findViewById<AppCompatEditText>(R.id.contentView).text.toString().trim())
                    descList.add("")
                }
            }
            // Code 5000 ends the chain by showing the rule notice and storing censorInfoStr. Any
            // other reply moves on to publishPushContentPrepare only when succ is true; otherwise
            // the loading dialog closes and msg is shown.
            sendRequest(
                v.mActivity,
                true,
                {
                    if (it is CensorPushContentTextEntity) {
                        if (it.code == 5000) {  //包含敏感词
                            v.mActivity.findViewById<LinearLayoutCompat>(R.id.ruleLayout).visibility = View.VISIBLE
                            censorInfoStr = "文字审核结果：" + it.data.censorInfos.joinToString(",")
                            loadingDialog.dismiss()
                        } else {
                            if (it.succ) {
                                publishPushContentPrepare()
                            } else {
                                loadingDialog.dismiss()
                                showToast(v.mActivity, it.msg)
                            }
                        }
                    }
                },
                {},
                {},
                {},
                v.mActivity.getRetrofit().create(KrorainaService::class.java).censorPushContentText(
                    CensorPushContentTextParameter(
                        contentList,
                        arrayListOf(""),
                        arrayListOf(AuthAccountInfoParameter(v.mActivity.mData.socialAccountId ?: "")),
                        arrayListOf(""),
                        arrayListOf(""),
                        descList
                    )
                )
            )
        }

        /**
         * Last request of the send chain, reached only after publishPushContentPrepare returns
         * resultCode 200. It sends the edit to revokedUpdate with the schedule in two forms:
         * startTime as epoch milliseconds in text, and scheduleTime as the label string with
         * dashes and the offset colon kept.
         */
        private fun sendPost() {
            // A scheduled send parses the labels as onClick does, turning
            // "yyyy/MM/ddT09:30:00.000+0530" into its epoch milliseconds as text. An immediate
            // send uses the current time.
            val startTime =
                if (v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text != v.mActivity.getString(
                        R.string.send_post_immediately
                    ) &&
                    v.mActivity.findViewById<SwitchCompat>(R.id.switchView).isChecked
                ) {
                    val data = v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text.toString()
                    val time = v.mActivity.findViewById<AppCompatTextView>(R.id.timeView).text.toString()
                    val zone = v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text
                    val t = v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text
                    sdf.parse(
                        data +
                                "T" + time +
                                ":00.000" +
                                zone.subSequence(1, t.indexOf(")")).toString().replace(":", "")
                    )?.time.toString()
                } else {
                    Date().time.toString()
                }
            // Keeps the offset colon and swaps slashes for dashes, so "(+05:30) …" at 09:30 gives
            // "yyyy-MM-ddT09:30:00.000+05:30". It is empty for an immediate send.
            val scheduleTime =
                if (v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text != v.mActivity.getString(
                        R.string.send_post_immediately
                    ) &&
                    v.mActivity.findViewById<SwitchCompat>(R.id.switchView).isChecked
                ) {
                    val data = v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text.toString()
                    val time = v.mActivity.findViewById<AppCompatTextView>(R.id.timeView).text.toString()
                    val zone = v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text
                    val t = v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text
                    (data +
                            "T" + time +
                            ":00.000" +
                            zone.subSequence(1, t.indexOf(")")).toString()).replace("/", "-")
                } else {
                    ""
                }
            // The content slot takes the title for BILIBILI, the description for YANGSHIPIN and
            // contentView text otherwise, so GOOGLE sends the hidden content field. The title and
            // description slots always take their own fields. pushType is "schedule" or "now"
            // under the same condition that builds startTime.
            sendRequest(
                v.mActivity,
                false,
                {
                    // On succ with code 200, a DOUYIN post with douyinUpdateControl off takes the
                    // share path. Every other successful post goes to the workplace check or
                    // straight to pushSuccess.
                    if (it is RevokeUpdatePostEntity) {
                        if (it.succ && it.code == 200) {
                            // The DOUYIN path posts showSendSuccessHint now and sets
                            // isDouyinGotoShareOrReview, so pushSuccess later posts refreshDraft.
                            // The share dialog's cancel button and the review dialog's action call
                            // pushSuccess(false), which keeps the hint from being posted twice.
                            if (v.mActivity.mData.socialPlatform == "DOUYIN" && !KrorainaApplication.douyinUpdateControl) {
                                douYinShareSchema = it.data.douYinShareSchema
                                KrorainaApplication.isDouyinGotoShareOrReview = true
                                EventBus.getDefault().post("showSendSuccessHint")
                                // Waits 600 ms and delivers on the main thread, where the loading
                                // dialog is dismissed and a dialog is created. An empty schema
                                // picks the review notice; otherwise the share dialog opens.
                                val timer = Observable.timer(
                                    600L,
                                    TimeUnit.MILLISECONDS
                                ).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(
                                    AndroidSchedulers.mainThread()
                                )
                                timer.subscribe {
                                    loadingDialog.dismiss()
                                    if (douYinShareSchema.isEmpty()) douyinShareReviewDialogShow() else douyinShareDialogShow()
                                }
                            } else {
                                //有协同空间时需要走一键发布检查接口
                                if (workplaceId != "" && workplaceId != "false")
                                    // workplaceId is compared with both "" and "false"; any other
                                    // value runs the one-click-release check before pushSuccess.
                                    isNeedExamine()
                                else {
                                    //不需要审核，canOneClickRelease置true
                                    IndexActivity.canOneClickRelease = true
                                    pushSuccess()
                                }
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                            loadingDialog.dismiss()
                        }
                    }
                },
                {},
                {},
                v.getRequestInstance().create(KrorainaService::class.java).revokedUpdate(
                    RevokedUpdateParameter(
                        v.mActivity.mData.id ?: "",
                        (when (v.mActivity.mData.socialPlatform) {
                            "BILIBILI" -> v.mActivity.findViewById<AppCompatEditText>(
                                R.id.videoTitleContentView
                            ).text?.trim()?.toString()

                            "YANGSHIPIN" -> v.mActivity.findViewById<AppCompatEditText>(
                                R.id.videoDescContentView
                            ).text?.trim()?.toString()

                            else -> v.mActivity.findViewById<AppCompatEditText>(R.id.contentView).text?.trim()?.toString()
                        } ?: ""),
                        v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).text?.trim()?.toString()
                            ?: "",
                        v.mActivity.findViewById<AppCompatEditText>(R.id.videoDescContentView).text?.trim()?.toString()
                            ?: "",
                        startTime, scheduleTime,
                        if (v.mActivity.findViewById<SwitchCompat>(R.id.switchView).isChecked && v.mActivity.findViewById<AppCompatTextView>(
                                R.id.dataView
                            ).text != v.mActivity.getString(
                                R.string.send_post_immediately
                            )
                        ) "schedule" else "now",
                        if (v.mActivity.mData.socialPlatform == "YANGSHIPIN") {
                            // For YANGSHIPIN the title field doubles as the topic, matching how
                            // onCreateView loaded topicTitle into it.
                            v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).text?.trim()?.toString()
                                ?: ""
                        } else {
                            v.mActivity.mData.topicTitle ?: ""
                        }
                    )
                )
            )
        }

        /**
         * Enables sendView from the counter texts rather than from the fields themselves. Each
         * counter must read "n/limit", where split("/")[0].toInt() takes n. videoDescCountView is
         * parsed on every platform, so its text must start with an integer even when that field is
         * hidden.
         */
        private fun isCanSend() {
            val descLength = v.mActivity.findViewById<AppCompatTextView>(R.id.videoDescCountView).text.split("/")[0].toInt()
            v.mActivity.findViewById<AppCompatTextView>(R.id.sendView).isEnabled =
                when (v.mActivity.mData.socialPlatform) {
                    "BILIBILI" -> {
                        val contentLength =
                            v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).text.split("/")[0].toInt()
                        // BILIBILI needs a non-empty title of at most 80 and a description of at
                        // most 250; an empty description is allowed.
                        contentLength in 1..videoTitleMax && descLength <= videoDescMax
                    }
                    "YANGSHIPIN" -> {
                        val contentLength =
                            v.mActivity.findViewById<AppCompatEditText>(R.id.videoTitleContentView).text?.trim()?.length
                                ?: 0
                        // YANGSHIPIN reads the title field directly and needs 6 to 100 trimmed
                        // characters; a 5-character title keeps send disabled.
                        contentLength in 6..videoTitleMax && descLength <= videoDescMax
                    }
                    "GOOGLE" -> {
                        val contentLength =
                            v.mActivity.findViewById<AppCompatTextView>(R.id.videoTitleCountView).text.split("/")[0].toInt()
                        // GOOGLE needs a title of 1 to 100 characters and a description of at most
                        // 5000 UTF-8 bytes.
                        contentLength in 1..videoTitleMax && descLength <= videoDescMax
                    }

                    else -> {
                        val length =
                            v.mActivity.findViewById<AppCompatTextView>(R.id.countView).text.split("/")[0].toInt()
                        // The lower bound depends on resourcesUrl. A TWITTER post with resources
                        // and 0 bytes of text can be sent, while the same post without resources
                        // cannot.
                        if (v.mActivity.mData.resourcesUrl.isNullOrEmpty()) {
                            //不带图 必须填内容
                            length in 1..contentMax
                        } else {
                            length <= contentMax
                        }
                    }
                }
        }

        /**
         * Asks checkOneClickRelease about the single account and mData.teamId, and stores its data
         * in IndexActivity.canOneClickRelease before pushSuccess closes the screen. A non-200
         * reply or a failed request shows a message, closes the loading dialog and leaves the
         * screen open.
         */
        private fun isNeedExamine() {
            sendRequest(
                v.mActivity,
                false,
                {
                    if (it is CheckOneClickReleaseEntity) {
                        if (it.succ && it.code == 200) {
                            IndexActivity.canOneClickRelease = it.data
                            pushSuccess()
                        } else {
                            showToast(v.mActivity, it.msg)
                            loadingDialog.dismiss()
                        }
                    }
                },
                {
                    showToast(v.mActivity, "发布失败")
                    loadingDialog.dismiss()
                },
                {},
                v.mActivity.getRetrofit().create(KrorainaService::class.java).checkOneClickRelease(
                    CheckOneClickReleaseParameter(
                        arrayListOf(v.mActivity.mData.socialAccountId ?: ""),
                        v.mActivity.mData.teamId ?: ""
                    )
                )
            )
        }

        /**
         * Share prompt shown over the application's current activity rather than mActivity. Its
         * action comes from douyinShareAction, given isShowDownloadDialog and this presenter.
         * cancelTV dismisses the dialog and finishes with pushSuccess(false), because sendPost
         * already posted the success hint.
         */
        @SuppressLint("SetTextI18n")
        private fun douyinShareDialogShow(isShowDownloadDialog: Boolean = false) {
            val shareDialog = PlatformQuotaTipDialog(
                KrorainaApplication.mInstance.curShowActivity,
                "", 5,
                v.mActivity.getString(R.string.hint_douyin_manual_sharing),
                douyinShareAction(isShowDownloadDialog, this)
            ).apply {
                setLeftButtonVisibility(View.VISIBLE)
                setRightButtonVisibility(View.VISIBLE)
                setLeftButtonText(v.mActivity.getString(R.string.later))
                setRightButtonText(v.mActivity.getString(R.string.douyin_now_share))
            }
            shareDialog.dialog.findViewById<AppCompatTextView>(R.id.cancelTV).setOnClickListener {
                shareDialog.dismiss()
                pushSuccess(false)
            }
            shareDialog.show()
        }

        /**
         * Sums the resourceInfos sizes of KrorainaApplication.douyinMineListDataEntity, each
         * parsed from text with null read as "0". The total is formatted with getFormatSize into
         * hint_douyin_download_file; sizes "1000" and "500" give 1500.0 before formatting.
         * Confirming opens the file download dialog.
         */
        @SuppressLint("SetTextI18n")
        fun douyinDownloadDialogShow() {
            var size = 0.0
            KrorainaApplication.douyinMineListDataEntity.resourceInfos?.forEach {
                size += (it.size ?: "0").toDouble()
            }
            PlatformQuotaTipDialog(
                KrorainaApplication.mInstance.curShowActivity,
                "",
                0,
                String.format(
                    v.mActivity.getString(R.string.hint_douyin_download_file),
                    size.getFormatSize()
                ),
                {
                    douyinFileDownloadingDialogShow()
                }
            ).apply {
                setLeftButtonVisibility(View.VISIBLE)
                setRightButtonVisibility(View.VISIBLE)
                setLeftButtonText(v.mActivity.getString(R.string.cancel))
                setRightButtonText(v.mActivity.getString(R.string.podcast_download))
            }.show()
        }

        /**
         * Shown when revokedUpdate returned no share schema. Its left button is hidden, and its
         * action finishes with pushSuccess(false).
         */
        @SuppressLint("SetTextI18n")
        private fun douyinShareReviewDialogShow() {
            PlatformQuotaTipDialog(
                KrorainaApplication.mInstance.curShowActivity,
                "",
                0,
                v.mActivity.getString(R.string.hint_douyin_review_pass_manual_sharing),
                { pushSuccess(false) }
            ).apply {
                setLeftButtonVisibility(View.GONE)
                setRightButtonText(v.mActivity.getString(R.string.i_know))
                setRightButtonVisibility(View.VISIBLE)
            }.show()
        }

        /**
         * Opens FileDownloadDialog over the current activity with a no-op callback.
         */
        @SuppressLint("SetTextI18n")
        private fun douyinFileDownloadingDialogShow() {
            FileDownloadDialog(
                KrorainaApplication.mInstance.curShowActivity,
                {}
            ).show()
        }

        /**
         * Ends a successful send: closes the loading dialog, clears the shared pushContent and
         * haveExamineErrPost flags, optionally posts showSendSuccessHint, then leaves the screen
         * with onBackPressed. isPostEventBus is false on the DOUYIN path, which has already posted
         * the hint.
         */
        @SuppressLint("SetTextI18n")
        fun pushSuccess(isPostEventBus: Boolean = true) {
            loadingDialog.dismiss()
            pushContent = false
            haveExamineErrPost = false
            if (isPostEventBus)
                EventBus.getDefault().post("showSendSuccessHint")
            // refreshDraft is posted once per DOUYIN share-or-review run. Clearing
            // isDouyinGotoShareOrReview right after stops a later send from posting it again.
            if (!KrorainaApplication.douyinUpdateControl && KrorainaApplication.isDouyinGotoShareOrReview) {
                EventBus.getDefault().post("refreshDraft")
                KrorainaApplication.isDouyinGotoShareOrReview = false
            }
            v.mActivity.onBackPressed()
        }

        /**
         * 发送帖子第一步
         */
        private fun publishPushContentPrepare() {
            // Second step of the send chain. An immediate send leaves startTime and pushType empty
            // here, while sendPost uses the current time and "now". A scheduled send carries the
            // same epoch-millisecond text as sendPost, along with IndexActivity.currSelectTeamId,
            // the user id and the post id.
            val startTime =
                if (v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text != v.mActivity.getString(
                        R.string.send_post_immediately
                    ) &&
                    v.mActivity.findViewById<SwitchCompat>(R.id.switchView).isChecked
                ) {
                    val data = v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text.toString()
                    val time = v.mActivity.findViewById<AppCompatTextView>(R.id.timeView).text.toString()
                    val zone = v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text
                    val t = v.mActivity.findViewById<AppCompatTextView>(R.id.timeZoneView).text
                    sdf.parse(
                        data +
                                "T" + time +
                                ":00.000" +
                                zone.subSequence(1, t.indexOf(")")).toString().replace(":", "")
                    )?.time.toString()
                } else {
                    ""
                }
            // succ with resultCode 200 moves on to sendPost, and succ with any other resultCode
            // shows data.message. When succ is false, code 4001 gets no toast here, while other
            // codes show msg and close the loading dialog.
            sendRequest(
                v.mActivity,
                true,
                {
                    if (it is PublishPushContentPrepareEntry) {
                        if (it.succ) {
                            if (it.data.resultCode == 200) {
                                sendPost()
                            } else {
                                loadingDialog.dismiss()
                                showToast(v.mActivity, it.data.message)
                            }
                        } else {
                            if (it.code != 4001) {
                                showToast(v.mActivity, it.msg)
                                loadingDialog.dismiss()
                            }
                        }
                    }
                },
                {},
                {},
                v.mActivity.getRetrofit().create(KrorainaService::class.java).publishPushContentPrepare(
                    PublishPushContentPrepareParameter(
                        arrayListOf(v.mActivity.mData.socialAccountId ?: ""),
                        IndexActivity.currSelectTeamId,
                        KrorainaApplication.userInfoEntity.id,
                        if (v.mActivity.findViewById<AppCompatTextView>(R.id.dataView).text != v.mActivity.getString(
                                R.string.send_post_immediately
                            ) &&
                            v.mActivity.findViewById<SwitchCompat>(R.id.switchView).isChecked
                        ) "schedule" else "",
                        arrayListOf(startTime),
                        v.mActivity.mData.id ?: ""
                    )
                )
            )
        }

        /**
         * Fetches the DOUYIN control flag with the argument "web" and stores it in
         * KrorainaApplication.douyinUpdateControl, which sendPost and pushSuccess read; a null
         * douyinControl counts as true. For a DOUYIN post with the flag false, the timing
         * controls, switch and hint are hidden; in every other case they are shown. The reply
         * arrives after onCreateView returns, and until then the flag keeps its previous value; a
         * reply with succ false only shows msg.
         */
        @SuppressLint("CutPasteId")
        private fun getDouyinSwitchMap() {
            sendRequest(
                v.mActivity,
                false,
                {
                    if (it is DouyinSwitchMapEntity) {
                        if (it.succ) {
                            KrorainaApplication.douyinUpdateControl = it.data.douyinControl ?: true
                            if (v.mActivity.mData.socialPlatform == "DOUYIN" && !KrorainaApplication.douyinUpdateControl) {
                                v.mActivity.findViewById<LinearLayoutCompat>(R.id.timeControlView).visibility = View.GONE
                                v.mActivity.findViewById<SwitchCompat>(R.id.switchView).visibility = View.GONE
                                v.mActivity.findViewById<LinearLayoutCompat>(R.id.timeHintView).visibility = View.GONE
                            } else {
                                v.mActivity.findViewById<LinearLayoutCompat>(R.id.timeControlView).visibility = View.VISIBLE
                                v.mActivity.findViewById<SwitchCompat>(R.id.switchView).visibility = View.VISIBLE
                                v.mActivity.findViewById<LinearLayoutCompat>(R.id.timeHintView).visibility = View.VISIBLE
                            }
                        } else {
                            showToast(v.mActivity, it.msg)
                        }
                    }
                },
                {},
                {},
                v.getRequestInstance().create(KrorainaService::class.java).getDouyinSwitchMap("web")
            )
        }
    }
}
