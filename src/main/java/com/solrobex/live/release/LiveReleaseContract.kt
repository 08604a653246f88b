/*
 * Drives a form for creating or editing a live room: the presenter keeps the live URL, replay URL,
 * title, description, cover, start mode and schedule time in its own properties, and mirrors them
 * into the view's text views. onCreateView wires the listeners, then fills the form from the
 * view's liveInfo in edit mode, or otherwise from a Realm draft stored under the current user's
 * id. Each edit arrives through a dialog callback that updates one property and usually calls
 * isCreateLive to restyle the submit button. On submit, isTextEmpty validates, status is
 * normalised, and a local cover is uploaded by submitCover before submitLiveData (create) or
 * updateLiveData (edit) sends the request. Closing a non-empty new form offers to keep it as a
 * Realm draft or to discard the stored one.
 */
package com.solrobex.live.release

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.chooseImageToPhoto
import cn.tortaren.www.frame.util.previewImage
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.KrorainaService
import com.solrobex.api.LiveInfoEntry
import com.solrobex.api.LiveInfoParameter
import com.solrobex.api.LiveRoomInfoEntry
import com.solrobex.api.LiveRoomUpdateResultEntry
import com.solrobex.api.UploadEntity
import com.solrobex.live.detail.LiveDetailActivity
import com.solrobex.live.dialog.LiveTimeSelectDialog
import com.solrobex.live.dialog.TextInputDialog
import com.solrobex.realm.LiveInfoRealm
import com.solrobex.utils.getTodayTime
import com.solrobex.utils.getTomorrowTime
import com.solrobex.utils.isFastDoubleClick
import com.solrobex.utils.sdf
import com.luck.picture.lib.entity.LocalMedia
import io.realm.Realm
import java.io.File
import java.io.Serializable
import java.net.URLEncoder
import java.util.Date
import java.util.LinkedHashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus

/**
 * Groups the screen's view contract with the presenter that owns all of its form state.
 */
class LiveReleaseContract {
    /**
     * The presenter reads and writes widgets only through these properties; isEdit() chooses
     * between updating an existing room and creating a new one with draft support.
     */
    interface LiveReleaseView : BaseContract.BaseView {
        val mActivity: LiveReleaseActivity
        fun isEdit(): Boolean
        val mModifyTV: AppCompatTextView
        val mCloseIV: AppCompatImageView
        val mHeadIV: AppCompatImageView
        val mNameTV: AppCompatTextView
        val mStartTimeTextTV: AppCompatTextView
        val mStartRB: AppCompatRadioButton
        val mTimingRB: AppCompatRadioButton
        val mSetUpTV: AppCompatTextView
        val mTimeLL: LinearLayoutCompat
        val mLiveAddressTV: AppCompatTextView
        val mPlaybackAddressTV: AppCompatTextView
        val mTitleTV: AppCompatTextView
        val mIntroductionTV: AppCompatTextView
        val mCoverIV: AppCompatImageView
        val mDeleteIV: AppCompatImageView
        /**
         * Read only when isEdit() is true; after a successful update the presenter writes the
         * saved values back into this same object and posts it on EventBus.
         */
        val liveInfo: LiveInfoEntry
        val mTimeTV: AppCompatTextView
    }

    /**
     * Holds the form values as plain properties, and the views only display them; every submit
     * path reads these properties, not the widget text, so each dialog callback must store its
     * value here as well as showing it.
     */
    class LiveReleasePresenter(val v: LiveReleaseView) : BaseContract.BasePresenter<LiveReleaseView>(v) {
        /**
         * Set in initData only for a new room; non-null means a stored draft exists, which is
         * deleted after a successful create or when the user chooses not to keep the draft.
         */
        var liveInfoRealm: LiveInfoRealm? = null

        /**倒计时时间*/
        var scheduleTime: Long = 0

        /**线上地址id*/
        var liveId: String = ""

        /**直播地址*/
        var liveUrl: String = ""

        /**回放地址*/
        var replayUrl: String = ""

        /**直播标题*/
        var title: String = ""

        /**直播简介*/
        var desc: String = ""

        /**直播封面*/
        var cover: String = ""

        /**
         * 直播状态
         *
         * 直播状态，预告：0，直播：1，回放：2，已回放：3
         */
        var status: Int = 1

        /**是否为立即开始*/
        var isNowStart: Boolean = true

        //存储上传的参数
        val map: LinkedHashMap<String, RequestBody> = linkedMapOf()

        //视图展示的封面
        val imageList: MutableList<LocalMedia> by lazy { mutableListOf() }
        /**
         * Collects one review-failure message in submitCover and is reset to empty right after the
         * toast, so it carries nothing between responses.
         */
        private var exmineErrorMessage = ""  //审核未通过返回的信息

        /**
         * Listeners are attached before initData, which can already call isCreateLive;
         * setDialogTheme reads saveDialog, so the lazy dialog is built here rather than on the
         * first close.
         */
        override fun onCreateView() {
            initListener()
            initData()
            setDialogTheme()
        }

        /**
         * Edit mode loads the passed entry, shows the close button and relabels the submit button;
         * a new room looks for a draft first.
         */
        @SuppressLint("SetTextI18n")
        fun initData() {
            if (v.isEdit()) {
                setViewContent(v.liveInfo)
                v.mCloseIV.visibility = View.VISIBLE
                v.mSetUpTV.text = v.mActivity.getString(R.string.define)
            } else {
                // The default Realm instance is not closed here; the managed result it returns is
                // the object that the later deleteFromRealm calls act on.
                Realm.getDefaultInstance().executeTransaction {
                    liveInfoRealm = it.where(LiveInfoRealm::class.java).equalTo("id", KrorainaApplication.userInfoEntity.id).findFirst()
                }
                // With a draft the whole form is restored from it, and its entry is asserted
                // non-null; without one the form defaults to starting now, with the user's own
                // avatar and nickname.
                if (liveInfoRealm != null) {
                    setViewContent(liveInfoRealm!!.liveInfoEntry!!)
                } else {
                    v.mStartRB.isChecked = true
                    v.mTimingRB.isChecked = false
                    Glide.with(v.mActivity)
                        .load(KrorainaApplication.userInfoEntity.avatar)
                        .circleCrop()
                        .error(R.mipmap.icon_default_face)
                        .placeholder(R.mipmap.icon_default_face)
                        .into(v.mHeadIV)
                    v.mNameTV.text = KrorainaApplication.userInfoEntity.nick
                }
            }
        }

        /**
         * Nine views share onClick through the presenter as listener; the two radio buttons get
         * their own lambdas because each one also changes the start mode.
         */
        fun initListener() {
            v.mCloseIV.setOnClickListener(this)
            v.mLiveAddressTV.setOnClickListener(this)
            v.mPlaybackAddressTV.setOnClickListener(this)
            v.mTitleTV.setOnClickListener(this)
            v.mIntroductionTV.setOnClickListener(this)
            v.mCoverIV.setOnClickListener(this)
            v.mDeleteIV.setOnClickListener(this)
            v.mModifyTV.setOnClickListener(this)
            v.mSetUpTV.setOnClickListener(this)
            // Going back to starting now sets status 1, clears the schedule time, hides the time
            // row and makes the timing button clickable again, since choosing a time disables it.
            v.mStartRB.setOnClickListener {
                status = 1
                isNowStart = true
                v.mTimingRB.isChecked = false
                v.mTimingRB.isClickable = true
                v.mTimeLL.visibility = View.GONE
                scheduleTime = 0
            }
            // isNowStart turns false at once, but status becomes 0 only when a time is picked; if
            // the dialog is left without a choice, scheduleTime stays 0 and isTextEmpty blocks
            // submit while status is 0 or 1.
            v.mTimingRB.setOnClickListener {
                isNowStart = false
                v.mStartRB.isChecked = false
                LiveTimeSelectDialog(v.mActivity) { left, middle, right ->
                    status = 0
                    v.mTimeLL.visibility = View.VISIBLE
                    // Made unclickable so a second tap does not reopen the picker; later changes
                    // to the time go through mModifyTV instead.
                    v.mTimingRB.isClickable = false
                    // left is the day label returned by the dialog, matched against the localised
                    // today and tomorrow strings; any other label leaves mTimeTV unchanged. middle
                    // and right are joined with a colon.
                    when (left) {
                        v.mActivity.getString(R.string.fragment_index_data_change_today) -> {
                            v.mTimeTV.text = "${getTodayTime().substring(5, 11)} $middle:$right"
                        }
                        v.mActivity.getString(R.string.note_add_tomorrow) -> {
                            v.mTimeTV.text = "${getTomorrowTime().substring(5, 11)} $middle:$right"
                        }
                    }
                    // The epoch time is parsed back from the displayed text, with the first five
                    // characters of today's date in front and ":00" after it, so the text written
                    // to mTimeTV must keep the shape that sdf expects.
                    scheduleTime = sdf.parse("${getTodayTime().substring(0, 5)}${v.mTimeTV.text}:00").time
                    isCreateLive()  //判断以及发布按钮状态
                }.show()
            }
        }

        /**显示内容*/
        @SuppressLint("SetTextI18n")
        fun setViewContent(liveInfoEntry: LiveInfoEntry) {
            // Presenter state is copied from the entry first, so validation and submit use these
            // values even where the view below keeps its hint text.
            liveId = liveInfoEntry.id
            liveUrl = liveInfoEntry.liveUrl
            replayUrl = liveInfoEntry.replayUrl
            title = liveInfoEntry.title
            desc = liveInfoEntry.desc
            status = liveInfoEntry.status
            Glide.with(v.mActivity)
                .load(liveInfoEntry.avatar)
                .circleCrop()
                .error(R.mipmap.icon_default_face)
                .placeholder(R.mipmap.icon_default_face)
                .into(v.mHeadIV)
            v.mNameTV.text = liveInfoEntry.userName
            // Only non-empty values replace the hint and get the filled-in colour; empty ones
            // leave the layout's hint, which getTextContent later maps back to "".
            if (liveInfoEntry.liveUrl.isNotEmpty()) {
                v.mLiveAddressTV.text = liveInfoEntry.liveUrl
                v.mLiveAddressTV.setTextColor(Color.parseColor("#666666"))
            }
            if (!liveInfoEntry.replayUrl.isNullOrEmpty()) {
                v.mPlaybackAddressTV.text = liveInfoEntry.replayUrl
                v.mPlaybackAddressTV.setTextColor(Color.parseColor("#666666"))
            }
            if (liveInfoEntry.title.isNotEmpty()) {
                v.mTitleTV.text = liveInfoEntry.title
                v.mTitleTV.setTextColor(Color.parseColor("#666666"))
            }
            if (!liveInfoEntry.desc.isNullOrEmpty()) {
                v.mIntroductionTV.text = liveInfoEntry.desc
                v.mIntroductionTV.setTextColor(Color.parseColor("#666666"))
            }

            // In edit mode the stored cover is always kept; for a draft it is kept only if that
            // local file still exists, otherwise cover is cleared so validation asks for a new
            // one, and Glide's error image shows the add icon.
            val file = File(liveInfoEntry.cover)
            if (v.isEdit() || file.exists()) {
                cover = liveInfoEntry.cover
                v.mDeleteIV.visibility = View.VISIBLE
            } else {
                cover = ""
            }
            Glide.with(v.mActivity)
                .load(liveInfoEntry.cover)
                .centerCrop()
                .error(R.mipmap.icon_live_add)
                .placeholder(R.mipmap.icon_live_add)
                .into(v.mCoverIV)

            // Status 1 selects starting now; status 0 selects timing and shows characters 5 to 16
            // of the sdf-formatted stored time; statuses 2 and 3 hide the start-mode controls, and
            // isNowStart is then true only when no positive schedule time is stored. Any other
            // status leaves the radio buttons as they were.
            if (liveInfoEntry.status == 1) {
                v.mStartRB.isChecked = true
                v.mTimingRB.isChecked = false
                scheduleTime = 0
                isNowStart = true
            } else if (liveInfoEntry.status == 0) {
                v.mStartRB.isChecked = false
                v.mTimingRB.isChecked = true
                scheduleTime = liveInfoEntry.scheduleTime
                v.mTimeLL.visibility = View.VISIBLE
                v.mTimeTV.text = sdf.format(Date(scheduleTime)).substring(5, 17)
                isNowStart = false
            } else if (liveInfoEntry.status == 2 || liveInfoEntry.status == 3) {
                v.mStartTimeTextTV.visibility = View.GONE
                v.mStartRB.visibility = View.GONE
                v.mTimingRB.visibility = View.GONE
                scheduleTime = liveInfoEntry.scheduleTime
                isNowStart = scheduleTime <= 0
            }
            // Restyles the submit button to match the values just loaded.
            isCreateLive()  //判断以及发布按钮状态
        }

        /**
         * Dispatch is by identity against the view's widgets, so each branch handles exactly one
         * control.
         */
        override fun onClick(view: View) {
            if (view == v.mCloseIV) {
                // A new room with all five text properties empty closes at once, and otherwise the
                // draft dialog decides; edit mode never offers a draft.
                if (!v.isEdit()) {
                    if (liveUrl.isEmpty() && replayUrl.isEmpty() && title.isEmpty() && desc.isEmpty() && cover.isEmpty()) {
                        v.mActivity.finish()
                    } else {
                        saveDialog.show()
                    }
                } else {
                    v.mActivity.finish()
                }
            } else if (view == v.mLiveAddressTV) {
                // The dialog gets a mode string and the current text, with hint text turned into
                // "" so the hint is never edited as content; an empty result puts the hint back in
                // its grey colour.
                TextInputDialog(v.mActivity, "1", getTextContent(v.mLiveAddressTV.text.toString())) {
                    liveUrl = it
                    if (it.isNotEmpty()) {
                        v.mLiveAddressTV.text = it
                        v.mLiveAddressTV.setTextColor(Color.parseColor("#666666"))
                        isCreateLive()
                    } else {
                        v.mLiveAddressTV.text = v.mActivity.getString(R.string.live_required_input)
                        v.mLiveAddressTV.setTextColor(Color.parseColor("#C0C4CC"))
                    }
                }.show()
            } else if (view == v.mPlaybackAddressTV) {
                // The replay URL is optional and has no effect on the submit button, so this
                // callback does not call isCreateLive.
                TextInputDialog(v.mActivity, "2", getTextContent(v.mPlaybackAddressTV.text.toString())) {
                    replayUrl = it
                    if (it.isNotEmpty()) {
                        v.mPlaybackAddressTV.text = it
                        v.mPlaybackAddressTV.setTextColor(Color.parseColor("#666666"))
                    } else {
                        v.mPlaybackAddressTV.text = v.mActivity.getString(R.string.live_optional_input_finish_write)
                        v.mPlaybackAddressTV.setTextColor(Color.parseColor("#C0C4CC"))
                    }
                }.show()
            } else if (view == v.mTitleTV) {
                TextInputDialog(v.mActivity, "3", getTextContent(v.mTitleTV.text.toString())) {
                    title = it
                    if (it.isNotEmpty()) {
                        v.mTitleTV.text = it
                        v.mTitleTV.setTextColor(Color.parseColor("#666666"))
                        isCreateLive()
                    } else {
                        v.mTitleTV.text = v.mActivity.getString(R.string.live_required_input)
                        v.mTitleTV.setTextColor(Color.parseColor("#C0C4CC"))
                    }
                }.show()
            } else if (view == v.mIntroductionTV) {
                TextInputDialog(v.mActivity, "4", getTextContent(v.mIntroductionTV.text.toString())) {
                    desc = it
                    if (it.isNotEmpty()) {
                        v.mIntroductionTV.text = it
                        v.mIntroductionTV.setTextColor(Color.parseColor("#666666"))
                    } else {
                        v.mIntroductionTV.text = v.mActivity.getString(R.string.live_optional_input)
                        v.mIntroductionTV.setTextColor(Color.parseColor("#C0C4CC"))
                    }
                }.show()
            } else if (view == v.mCoverIV) {
                // With a cover already set, a tap previews it as a one-item list; otherwise the
                // picker opens with a 16:9 crop, and the path taken is the compressed one first,
                // then the cropped one, then the real path.
                if (cover.isNotEmpty()) {
                    imageList.clear()
                    imageList.add(LocalMedia().apply {
                        path = cover
                        width = 0
                        height = 0
                    })
                    v.mActivity.previewImage(0, imageList)
                } else {
                    v.mActivity.chooseImageToPhoto("16:9", false) {
                        if (!it.isNullOrEmpty() && it.size > 0) {
                            if (it[0].isCompressed) {
                                cover = it[0].compressPath
                            } else {
                                cover = if (!it[0].cutPath.isNullOrEmpty()) {
                                    it[0].cutPath
                                } else {
                                    it[0].realPath
                                }
                            }
                            Glide.with(v.mActivity)
                                .load(cover)
                                .centerCrop()
                                .error(R.mipmap.icon_default_img)
                                .placeholder(R.mipmap.icon_default_img)
                                .into(v.mCoverIV)
                            v.mDeleteIV.visibility = View.VISIBLE
                            isCreateLive()
                        }
                    }
                }
            } else if (view == v.mDeleteIV) {
                // Removing the cover resets the image to the add icon and empties cover, so the
                // next tap on the image opens the picker again.
                v.mCoverIV.setImageResource(R.mipmap.icon_live_add)
                v.mDeleteIV.visibility = View.GONE
                v.mCoverIV.isEnabled = true
                cover = ""
                isCreateLive()
            } else if (view == v.mModifyTV) {
                // Same time picker as the timing button, but this path changes neither status nor
                // the submit button style.
                LiveTimeSelectDialog(v.mActivity) { left, middle, right ->
                    v.mTimeLL.visibility = View.VISIBLE
                    when (left) {
                        v.mActivity.getString(R.string.fragment_index_data_change_today) -> {
                            v.mTimeTV.text = "${getTodayTime().substring(5, 11)} $middle:$right"
                        }
                        v.mActivity.getString(R.string.note_add_tomorrow) -> {
                            v.mTimeTV.text = "${getTomorrowTime().substring(5, 11)} $middle:$right"
                        }
                    }
                    scheduleTime = sdf.parse("${getTodayTime().substring(0, 5)}${v.mTimeTV.text}:00").time
                }.show()
            } else if (view == v.mSetUpTV) {
                // The fast double-click guard and isTextEmpty both must pass; isTextEmpty shows
                // its own toast when it refuses.
                if (!isFastDoubleClick() && !isTextEmpty()) {
                    // A cover that is already a remote URL goes straight to create/update; a local
                    // path is uploaded first, and submitCover then calls create/update with the
                    // returned URL.
                    // With a replay URL, status 2 becomes 3; without one, 3 falls back to 2.
                    // Statuses 0 and 1 are left alone.
                    if (replayUrl.isNotEmpty() && status == 2) {
                        status = 3
                    }
                    if (replayUrl.isEmpty()) {
                        if (status == 2 || status == 3) {
                            status = 2
                        }
                    }
                    if (cover.startsWith("http://") || cover.startsWith("https://")) {
                        if (!v.isEdit()) {
                            submitLiveData()
                        } else {
                            updateLiveData()
                        }
                    } else {
                        submitCover()
                    }
                }
            }
        }

        /**
         * Maps the three hint strings to "" and returns any other text unchanged; for example, a
         * title still showing the required-input hint gives "".
         */
        fun getTextContent(data: String): String = when (data) {
            v.mActivity.getString(R.string.live_required_input), v.mActivity.getString(R.string.live_optional_input_finish_write), v.mActivity.getString(
                R.string.live_optional_input
            ) -> {
                ""
            }
            else -> {
                data
            }
        }

        /**判断视图是否为空，并提示*/
        fun isTextEmpty(): Boolean {
            // Checks run in a fixed order and only the first failure is toasted; for example,
            // timing chosen with scheduleTime 0 reports the missing time before any URL format
            // check. Both time checks are skipped for statuses 2 and 3 and when starting now.
            return if (liveUrl.isEmpty()) {
                v.mActivity.showToast(v.mActivity.getString(R.string.live_please_write_address))
                true
            } else if (title.isEmpty()) {
                v.mActivity.showToast(v.mActivity.getString(R.string.live_please_write_title))
                true
            } else if (cover.isEmpty()) {
                v.mActivity.showToast(v.mActivity.getString(R.string.live_please_add_cover))
                true
            } else if (status != 2 && status != 3 && !isNowStart && scheduleTime == 0.toLong()) {
                v.mActivity.showToast(v.mActivity.getString(R.string.live_please_select_timing_time))
                true
            } else if (!liveUrl.startsWith("http://") && !liveUrl.startsWith("https://")) {
                v.mActivity.showToast(v.mActivity.getString(R.string.live_please_write_correct_address))
                true
            } else if (replayUrl.isNotEmpty() && (!replayUrl.startsWith("http://") && !replayUrl.startsWith("https://"))) {
                v.mActivity.showToast(v.mActivity.getString(R.string.live_please_write_correct_playback_address))
                true
            } else if (status != 2 && status != 3 && !isNowStart && scheduleTime < System.currentTimeMillis()) {
                v.mActivity.showToast(v.mActivity.getString(R.string.live_begin_time_not_earlier_than_current_time))
                true
            } else {
                false
            }
        }

        /**返回是否发布直播*/
        fun isCreateLive() {
            // Only styles the button and never blocks submit; the inner test reduces to isNowStart
            // or scheduleTime above 0, and URL prefixes and past times are left to isTextEmpty.
            if (liveUrl.isNotEmpty() && title.isNotEmpty() && cover.isNotEmpty()) {
                if (!isNowStart && scheduleTime > 0 || isNowStart) {
                    v.mSetUpTV.setBackgroundResource(R.drawable.bg_corner_blue)
                } else {
                    v.mSetUpTV.setBackgroundResource(R.drawable.bg_corner_blue_translucent)
                }
            } else {
                v.mSetUpTV.setBackgroundResource(R.drawable.bg_corner_blue_translucent)
            }
        }

        /**提交信息*/
        fun submitLiveData() {
            // Sends every presenter property to createLiveRoom, with the nickname asserted
            // non-null and the avatar defaulting to ""; on success the draft is deleted, the
            // detail screen opens with isCreate true, and this screen finishes, while a failed
            // result toasts its message.
            v.mActivity.sendRequest(false, {
                if (it is LiveRoomInfoEntry) {
                    if (it.succ) {
                        if (liveInfoRealm != null) {
                            Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                                liveInfoRealm!!.deleteFromRealm()
                            } }
                        }
                        val intent = Intent(v.mActivity, LiveDetailActivity::class.java)
                        // The room data is attached through the Serializable or Parcelable
                        // overload according to its runtime type; any other type is not attached.
                        when (val data: Any? = it.data) {
                            is Serializable -> intent.putExtra("mLiveInfoEntry", data)
                            is Parcelable -> intent.putExtra("mLiveInfoEntry", data)
                        }
                        intent.putExtra("isCreate", true)
                        v.mActivity.startActivity(intent)
                        v.mActivity.finish()
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {}, {},
                v.getRequestInstance().create(KrorainaService::class.java).createLiveRoom(
                    LiveInfoParameter(
                        id = liveId,
                        userName = KrorainaApplication.userInfoEntity.nick!!,
                        avatar = KrorainaApplication.userInfoEntity.avatar ?: "",
                        liveUrl = liveUrl,
                        replayUrl = replayUrl,
                        title = title,
                        desc = desc,
                        cover = cover,
                        scheduleTime = scheduleTime,
                        status = status
                    )
                )
            )
        }

        /**提交更新信息*/
        fun updateLiveData() {
            // Sends the same fields to updateLiveRoomInfo; when the result's data is true, the
            // view's entry is changed in place and posted on EventBus so subscribers get the
            // edited values, and then the screen closes.
            v.mActivity.sendRequest(false, {
                if (it is LiveRoomUpdateResultEntry) {
                    if (it.data) {
                        v.liveInfo.apply {
                            this.cover = this@LiveReleasePresenter.cover
                            this.liveUrl = this@LiveReleasePresenter.liveUrl
                            this.replayUrl = this@LiveReleasePresenter.replayUrl
                            this.title = this@LiveReleasePresenter.title
                            this.desc = this@LiveReleasePresenter.desc
                            this.scheduleTime = this@LiveReleasePresenter.scheduleTime
                            this.status = this@LiveReleasePresenter.status
                        }
                        EventBus.getDefault().post(
                            v.liveInfo
                        )
                        v.mActivity.showToast(v.mActivity.getString(R.string.live_save_your_setting))
                        v.mActivity.finish()

                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {}, {},
                v.getRequestInstance().create(KrorainaService::class.java).updateLiveRoomInfo(
                    LiveInfoParameter(
                        id = liveId,
                        userName = KrorainaApplication.userInfoEntity.nick!!,
                        avatar = KrorainaApplication.userInfoEntity.avatar ?: "",
                        liveUrl = liveUrl,
                        replayUrl = replayUrl,
                        title = title,
                        desc = desc,
                        cover = cover,
                        scheduleTime = scheduleTime,
                        status = status
                    )
                )
            )
        }

        /**提交封面*/
        fun submitCover() {
            // The map is cleared so that only one part is sent; Retrofit puts the key into the
            // part's form-data name, so this key produces name "file" with the URL-encoded file
            // name as filename.
            map.clear()
            val file = File(cover)
            map["file\"; filename=\"" + URLEncoder.encode(file.name, "utf-8")] = file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
            v.mActivity.sendRequest(false, {
                if (it is UploadEntity) {
                    if (it.succ) {
                        // Only the first result is used; non-empty errorInfo means the image
                        // failed review: the cover is cleared, the failed icon is shown, and each
                        // message gets a trailing comma, with the last one cut off, so a prefix
                        // plus "a," plus "b," is shown as the prefix plus "a,b".
                        if (it.success!!.size > 0) {
                            when {
                                !it.success!![0].errorInfo.isNullOrEmpty() -> {  //审核未通过
                                    cover = ""
                                    imageList.clear()
                                    v.mDeleteIV.visibility = View.GONE
                                    v.mCoverIV.setImageResource(R.mipmap.icon_img_failed)
                                    exmineErrorMessage += v.mActivity.getString(R.string.comment_photo_verify_result)
                                    it.success!![0].errorInfo?.forEach { info ->
                                        exmineErrorMessage += "$info,"
                                    }
                                    v.mActivity.showToast(exmineErrorMessage.substring(0, exmineErrorMessage.length - 1))
                                    exmineErrorMessage = ""
                                }
                                // A runtime error also clears the cover, but shows the add icon so
                                // the user can pick again.
                                !it.success!![0].runtimeErrorInfo.isNullOrEmpty() -> {
                                    cover = ""
                                    imageList.clear()
                                    v.mDeleteIV.visibility = View.GONE
                                    v.mCoverIV.setImageResource(R.mipmap.icon_live_add)
                                    v.mActivity.showToast(it.success!![0].runtimeErrorInfo.toString())
                                }
                                else -> {
                                    // The returned URL is asserted non-null and replaces the local
                                    // path, and then the same create or update call as the
                                    // remote-cover path follows.
                                    cover = it.success!![0].url!!
                                    if (!v.isEdit()) {
                                        submitLiveData()
                                    } else {
                                        updateLiveData()
                                    }
                                }
                            }
                        } else {
                            // A successful response with an empty result list is treated as a
                            // failed request.
                            v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
                        }
                    } else {
                        v.mActivity.showToast(it.msg)
                    }
                }
            }, {
                // The transport failure callback gets only a generic failure toast, and cover
                // keeps its local path so a retry uploads it again.
                v.mActivity.showToast(v.mActivity.getString(R.string.request_failure))
            }, {},
                v.mActivity.getRetrofit().create(KrorainaService::class.java).uploadMedia(KrorainaApplication.userInfoEntity.id ?: "", map)
            )
        }

        /**
         * Built once on first use; keeping the draft writes the current form into Realm and closes
         * the screen, and declining deletes any stored draft and closes as well.
         */
        private val saveDialog: AlertDialog by lazy {
            val alertDialog = AlertDialog.Builder(v.mActivity)
                .setMessage(v.mActivity.getString(R.string.live_is_reserve_draft))
                .setPositiveButton(v.mActivity.getString(R.string.live_reserve)) { dialog: DialogInterface, which: Int ->
                    Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                        val liveInfoEntry = LiveInfoEntry(
                            "",
                            KrorainaApplication.userInfoEntity.id,
                            KrorainaApplication.userInfoEntity.nick ?: "",
                            KrorainaApplication.userInfoEntity.avatar ?: "",
                            status,
                            false,
                            liveUrl,
                            replayUrl,
                            title,
                            desc,
                            cover,
                            scheduleTime,
                            "",
                            0,
                            0,
                            0
                        )
                        // copyToRealmOrUpdate is keyed by the user id, which is asserted non-null,
                        // so each user has at most one draft and saving replaces the earlier one.
                        it.copyToRealmOrUpdate(
                            LiveInfoRealm(
                                id = KrorainaApplication.userInfoEntity.id!!,
                                liveInfoEntry = liveInfoEntry
                            )
                        )
                    } }
                    dialog.dismiss()
                    v.mActivity.finish()
                }.setNegativeButton(v.mActivity.getString(R.string.live_no_reserve)) { dialog: DialogInterface, which: Int ->
                    if (liveInfoRealm != null) {
                        // Deletes through the managed object from initData, so this path runs only
                        // when a draft was loaded when the screen opened.
                        Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                            liveInfoRealm!!.deleteFromRealm()
                        } }
                    }
                    dialog.dismiss()
                    v.mActivity.finish()
                }.create()
            alertDialog
        }

        /**
         * The listener runs on every show because getButton returns the buttons only after the
         * dialog has been shown, so it recolours both buttons black each time.
         */
        private fun setDialogTheme() {
            saveDialog.setOnShowListener {
                saveDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK)
                saveDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK)
            }
        }

    }
}
