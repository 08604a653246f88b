/*
 * Screen that collects a cover image and a location for a recorded video, then enables the send
 * view once either is chosen. The video's path, size, duration, media type and a
 * DouyinInfoEventEntity all come from the launching intent. The activity gives its presenter
 * itself, its handler and the base Retrofit instance. Picker results arrive in onActivityResult
 * and are written into that shared entity, after which the send state is checked again.
 */
package com.solrobex.release.douyin

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.constant.DOUYIN_LOCATION_SELECT
import com.solrobex.constant.VIDEO_COVER_SELECT
import com.solrobex.event.DouyinInfoEventEntity
import kotlinx.android.synthetic.main.activity_complete_douyin_info.*
import retrofit2.Retrofit

class CompleteDouyinInfoActivity :
    KrorainaBaseActivity<CompleteDouyinInfoActivityContract.CompleteDouyinInfoPresenter, CompleteDouyinInfoActivityContract.CompleteDouyinInfoView>(),
    CompleteDouyinInfoActivityContract.CompleteDouyinInfoView {

    private val mActivity = this

    override fun getMediaType(): Int {
        return mediaType
    }

    override fun getMActivity(): CompleteDouyinInfoActivity {
        return mActivity
    }


    /**
     * The JvmName rename stops this property's generated getter from clashing with the overridden
     * getMediaType(). The lazy read defaults to 0 when the extra is missing.
     */
    @get:JvmName("mediaTypeValue") private val mediaType: Int by lazy {
        intent.getIntExtra("mediaType", 0)
    }

    override fun getPresenterInstance(): CompleteDouyinInfoActivityContract.CompleteDouyinInfoPresenter {
        return CompleteDouyinInfoActivityContract.CompleteDouyinInfoPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs it, which is the main
     * thread for an activity.
     */
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // message 22: the presenter has the cover ready to show
            if (msg.what == 22) {
                mPresenter.setCover()
            }
        }
    }

    val saveVideoDuration: Int by lazy {
        intent.getIntExtra(
            "saveVideoDuration",
            0
        )
    }
    override fun getMHandler(): Handler {
        return mHandler
    }

    val videoPath:String by lazy {
        intent.getStringExtra("videoPath") ?: ""
    }

    val saveVideoWidth: Int by lazy {
        intent.getIntExtra(
            "saveVideoWidth",
            0
        )
    }

    val saveVideoHeight: Int by lazy {
        intent.getIntExtra("saveVideoHeight", 1)
    }

    /**
     * The non-null cast throws on first access if the "data" extra is missing or has another type.
     * onActivityResult changes this entity in place, so later readers see the picked cover and
     * location.
     */
    val mDouyinInfoEventEntity: DouyinInfoEventEntity by lazy {
        intent.getSerializableExtra("data") as DouyinInfoEventEntity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_complete_douyin_info)

        // When the global douyinUpdateControl flag is false, the cover label, the cover area and
        // the divider are hidden.
        if (!KrorainaApplication.douyinUpdateControl) {
            videoCoverTV.visibility = View.GONE
            coverCL.visibility = View.GONE
            lineView.visibility = View.GONE
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 278: video cover picked, 279: location picked
        if (requestCode == VIDEO_COVER_SELECT && resultCode == VIDEO_COVER_SELECT && data != null) {
            mDouyinInfoEventEntity.cover = data.getStringExtra("videoCover") ?: ""
            Glide.with(this)
                .load(mDouyinInfoEventEntity.cover)
                .centerCrop()
                .error(R.mipmap.icon_default_video)
                .placeholder(R.mipmap.icon_default_video)
                .into(coverIV)
        }else   if (requestCode == DOUYIN_LOCATION_SELECT && resultCode == DOUYIN_LOCATION_SELECT && data != null) {
            mDouyinInfoEventEntity.poi_name = data.getStringExtra("poi_name") ?: ""
            mDouyinInfoEventEntity.poi_id = data.getStringExtra("poi_id") ?: ""
            locationInfoTV.text = mDouyinInfoEventEntity.poi_name
        }
        // This runs after every result, including cancelled ones, so the send view always matches
        // the entity.
        setIsCompleteInfo()
    }

    fun setIsCompleteInfo(){
        // A cover or a location name alone is enough. For example, cover "" with poi_name "Park"
        // enables sending, while both empty disables it.
        sendView.isEnabled = (mDouyinInfoEventEntity.cover.isNotEmpty()||mDouyinInfoEventEntity.poi_name.isNotEmpty())
    }

    override fun onBackPressed() {
        // The presenter's bitmap is cleared before the activity finishes.
        mPresenter.setPicBitmap(null)
        super.onBackPressed()
    }
}
