/*
 * Full-screen history detail screen that uses the base activity with its contract presenter and
 * the base Retrofit instance. It registers with the default EventBus before the base onCreate and
 * unregisters in onDestroy, so string events reach the handler on the main thread only while it is
 * alive. One event deletes the presenter's downloaded file; the publish-success and refresh events
 * close the screen.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.published

import android.os.Bundle
import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class AiHistoryPublishedDetailActivity : KrorainaBaseFullActivity<AiHistoryPublishedDetailActivityContract.AiHistoryPublishedDetailActivityPresenter, AiHistoryPublishedDetailActivityContract.AiHistoryPublishedDetailActivityView>(), AiHistoryPublishedDetailActivityContract.AiHistoryPublishedDetailActivityView {
    override val mActivity: AiHistoryPublishedDetailActivity by lazy { this }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun getPresenterInstance(): AiHistoryPublishedDetailActivityContract.AiHistoryPublishedDetailActivityPresenter {
        return AiHistoryPublishedDetailActivityContract.AiHistoryPublishedDetailActivityPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_ai_image_history_published_detail)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun event(message: String) {
        when (message) {
            "DELETE_DY_SHARE_DOWNLOAD_IMAGE" -> {
                // The ?. call does nothing when no file is held, and clearing the reference
                // afterwards means a repeated event deletes nothing.
                mPresenter.file?.delete()
                mPresenter.file = null
            }

            "AI_IMAGE_PUBLISH_SUCCESS", "REFRESH_AI_IMAGE_RECORD" -> {
                onBackPressed()
            }
        }
    }
}
