/*
 * Detail screen for a published AI image that keeps its like state in step with events posted on
 * EventBus. Registration happens before the base onCreate and ends in onDestroy, and each onResume
 * asks the presenter for user info again. The handler accepts any posted object: certain strings
 * close the screen or delete the presenter's downloaded file. An AiImagePublishData updates the
 * presenter's data, the count text and the icon when its liked flag differs.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.published

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class AiPublishedDetailActivity : KrorainaBaseFullActivity<AiPublishedDetailActivityContract.AiPublishedDetailActivityPresenter, AiPublishedDetailActivityContract.AiPublishedDetailActivityView>(), AiPublishedDetailActivityContract.AiPublishedDetailActivityView {
    override val mActivity: AiPublishedDetailActivity by lazy { this }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun getPresenterInstance(): AiPublishedDetailActivityContract.AiPublishedDetailActivityPresenter {
        return AiPublishedDetailActivityContract.AiPublishedDetailActivityPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_ai_image_published_detail)
    }


    override fun onResume() {
        super.onResume()
        mPresenter.getUserInfo()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun event(message: Any) {
        if (message is String) {
            when (message) {
                "AI_IMAGE_PUBLISH_SUCCESS", "REFRESH_AI_IMAGE_RECORD" -> {
                    onBackPressedDispatcher.onBackPressed()
                }

                "DELETE_DY_SHARE_DOWNLOAD_IMAGE" -> {
                    mPresenter.file?.delete()
                    mPresenter.file = null
                }
            }
        } else if (message is AiImagePublishData) {
            // Inside run, liked and likesCount refer to the incoming message, while the stored
            // copy is reached through mPresenter.data.
            message.run {
                // Only a change in liked triggers an update, so an event with a new count but the
                // same liked value is ignored. For example, going from false to true with
                // likesCount 5 shows "5" and the praise icon.
                if (liked != mPresenter.data.liked){
                    mPresenter.data.liked = this.liked
                    mPresenter.data.likesCount = this.likesCount
                    findViewById<AppCompatTextView>(R.id.praisedView).text = likesCount.toString()
                    if (!liked) {
                        findViewById<AppCompatImageView>(R.id.iconPraiseView).setImageResource(R.mipmap.icon_ai_image_unpraise)
                    }else{
                        findViewById<AppCompatImageView>(R.id.iconPraiseView).setImageResource(R.mipmap.icon_ai_image_praise)
                    }
                }
            }
        }
    }
}
