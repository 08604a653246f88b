/*
 * Hosts the inspiration screen. It inflates the layout that the presenter later fills, gives that
 * presenter itself and a Retrofit instance, and forwards scroll and refresh requests to whichever
 * page the ViewPager2 is showing.
 */
package com.solrobex.index.fragment.ai.drawpics.works

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.index.IndexActivity
import retrofit2.Retrofit

class AiImageInspirationFragment : BaseFragment<
        AiImageInspirationContract.AiImageInspirationPresenter,
        AiImageInspirationContract.AiImageInspirationView,
        IndexActivity>(),
    AiImageInspirationContract.AiImageInspirationView {

    /**
     * Lazily returns this same instance to satisfy the view contract.
     */
    override val mFragment: AiImageInspirationFragment by lazy { this }

    override fun getPresenterInstance() = AiImageInspirationContract.AiImageInspirationPresenter(this)

    override fun getRequestInstance(): Retrofit = getRetrofit()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_ai_image_inspiration,container,false)
    }

    /**
     * The current item indexes the presenter's fragments list, so categories must be loaded and
     * tabs built first. With an empty list, the indexing throws IndexOutOfBoundsException.
     */
    fun scrollToTop(){
        mPresenter.apply {
            fragments[requireView().findViewById<ViewPager2>(R.id.inspirationVP).currentItem]
                .scrollToTop()
        }
    }

    /**
     * Passes the data only to the visible page, and the other pages keep their current content.
     */
    fun refreshData(data:AiImagePublishData){
        mPresenter.apply {
            fragments[requireView().findViewById<ViewPager2>(R.id.inspirationVP).currentItem]
                .refreshData(data)
        }
    }
}
