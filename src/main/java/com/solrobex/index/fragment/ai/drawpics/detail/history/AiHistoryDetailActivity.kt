/*
 * Shows a full-screen detail screen for AI image history records, with the paged content built by
 * AiHistoryDetailActivityPresenter. It listens on the default EventBus for two string messages and
 * closes itself when either arrives. It registers in onCreate and unregisters in onDestroy, so
 * events stop once the screen is gone.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history

import android.os.Bundle

import com.solrobex.KrorainaBaseFullActivity
import com.solrobex.R
import com.solrobex.index.fragment.ai.drawpics.detail.history.AiHistoryDetailActivityContract.AiHistoryDetailActivityPresenter
import com.solrobex.index.fragment.ai.drawpics.detail.history.AiHistoryDetailActivityContract.AiHistoryDetailActivityView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Retrofit

class AiHistoryDetailActivity : KrorainaBaseFullActivity<AiHistoryDetailActivityPresenter, AiHistoryDetailActivityView>(),
    AiHistoryDetailActivityView {
    override val mActivity: AiHistoryDetailActivity by lazy { this }

    override fun getRequestInstance(): Retrofit {
        return this.getRetrofit()
    }

    override fun getPresenterInstance(): AiHistoryDetailActivityPresenter {
        return AiHistoryDetailActivityPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_ai_image_history_detail)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on the main thread because onBackPressed touches the UI. Both listed messages close the
     * screen the same way, and any other string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(message: String) {
        when (message) {
            "AI_IMAGE_PUBLISH_SUCCESS" -> {
                onBackPressed()
            }
            "REFRESH_AI_IMAGE_RECORD" -> {
                onBackPressed()
            }
        }
    }
}
