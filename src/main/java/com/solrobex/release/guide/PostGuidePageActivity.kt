/*
 * Shows a static guide screen: it hands the base class a presenter and the shared Retrofit
 * instance, then in onCreate sets the layout and the title and puts a fixed image into the guide
 * view.
 */
package com.solrobex.release.guide

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import retrofit2.Retrofit

class PostGuidePageActivity : KrorainaBaseActivity<PostGuidePageContract.PostGuidePagePresenter, PostGuidePageContract.PostGuidePageView>(), PostGuidePageContract.PostGuidePageView {


    override fun getPresenterInstance(): PostGuidePageContract.PostGuidePagePresenter =
        PostGuidePageContract.PostGuidePagePresenter(this)

    /**
     * Returns the inherited retrofit property, so this screen reuses the base class's request
     * client.
     */
    override fun getRequestInstance(): Retrofit = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_post_guide_page)
        setTitle(getString(R.string.push_post_guide))
        findViewById<AppCompatImageView>(R.id.guideView).setImageResource(R.mipmap.icon_post_guide_page_content)
    }
}
