/*
 * Publishing screen for an AI-drawn image. It plugs into the generic base activity by acting as
 * the view itself, supplying the Retrofit instance from getRetrofit and a presenter built around
 * this activity. onCreate then sets the screen title and content layout.
 */
package com.solrobex.index.fragment.ai.drawpics.send

import android.content.Intent
import android.os.Bundle

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R

import retrofit2.Retrofit

/**
 * AI作图 - 发布作品
 */
class AiImageSendActivity : KrorainaBaseActivity<AiImageSendActivityContract.AiImageSendActivityPresenter, AiImageSendActivityContract.AiImageSendActivityView>(),
    AiImageSendActivityContract.AiImageSendActivityView {
    /**
     * The lazy delegate resolves to this same instance, so the base class receives the concrete
     * activity type.
     */
    override val mActivity: AiImageSendActivity by lazy { this }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun getPresenterInstance(): AiImageSendActivityContract.AiImageSendActivityPresenter {
        return AiImageSendActivityContract.AiImageSendActivityPresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title and layout are applied only after super.onCreate has returned.
        setTitle("发布")
        setLayoutId(R.layout.activity_ai_image_send)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
