/*
 * Fragment for the AI picture-drawing screen inside IndexActivity. It inflates its layout and
 * delegates child-page handling to its presenter, which holds the currently shown child fragment.
 * The host calls refreshData and refreshPicData to push updates. Each one checks the presenter's
 * current child and forwards the update to it, or asks the presenter to switch pages.
 */
package com.solrobex.index.fragment.ai.drawpics

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.ai.drawpics.works.AiImageInspirationFragment
import com.solrobex.index.fragment.ai.drawpics.works.AiImageRecordFragment
import retrofit2.Retrofit

class DrawPicsFragment: BaseFragment<DrawPicsContract.DrawPicsPresenter, DrawPicsContract.DrawPicsView, IndexActivity>(),
    DrawPicsContract.DrawPicsView {

    /**
     * The lazy value is this fragment itself, and mFragment exposes it to the base class.
     */
    private val fragmentLazy = lazy { this }

    override fun getPresenterInstance(): DrawPicsContract.DrawPicsPresenter {
        return DrawPicsContract.DrawPicsPresenter(this)
    }

    override val mFragment: DrawPicsFragment
        get() = fragmentLazy.value

    override fun getRequestInstance(): Retrofit? {
        return retrofit
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_ai_draw_pics, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        Log.v("TAG","DrawPicsFragment  onDetach")
    }
    
    fun refreshData(data: AiImagePublishData){
        
        // Copying the value into a local val lets the when branch smart-cast it.
        val currFragment = mPresenter.currFragment
        
        // Only the inspiration page takes new publish data. While any other child is shown, the
        // data is dropped.
        when(currFragment) {
            is AiImageInspirationFragment -> {
                currFragment.refreshData(data)
            }

            
        }
        
    }

    fun refreshPicData(type: String, imageId: String = ""){

        // type is matched against the localized string text, so callers must pass that exact
        // resource string.
        if (type == getString(R.string.ai_creative_history)){

            if(mPresenter.currFragment is AiImageRecordFragment){

                // A non-empty imageId removes just that image from the record list. The empty
                // default triggers a full refresh instead.
                if(imageId.isNotEmpty()){
                    (mPresenter.currFragment as AiImageRecordFragment).refreshByDeleteImage(imageId)
                }else{
                    (mPresenter.currFragment as AiImageRecordFragment).autoRefresh()
                }
                
                
            }else{
                
                // When the record page is not current, the presenter switches to it, and imageId
                // goes unused.
                mPresenter.changeFragment(getString(R.string.ai_creative_history))
                
            }

        }

    }


}
