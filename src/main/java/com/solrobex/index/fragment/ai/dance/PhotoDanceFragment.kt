/*
 * Hosts the photo dance screen inside the index activity by inflating its layout and handing
 * itself to a new presenter, which uses the shared Retrofit instance for requests. Other screens
 * call two public hooks: refreshQuota asks the presenter to fetch the quota again, and refreshList
 * starts a pull-to-refresh on the record list.
 */
package com.solrobex.index.fragment.ai.dance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.ai.dance.PhotoDanceFragmentContract.PhotoDanceFragmentPresenter
import com.solrobex.index.fragment.ai.dance.PhotoDanceFragmentContract.PhotoDanceFragmentView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Retrofit

class PhotoDanceFragment : BaseFragment<PhotoDanceFragmentPresenter, PhotoDanceFragmentView, IndexActivity>(), PhotoDanceFragmentView {

    override val mFragment: PhotoDanceFragment = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_ai_photo_dance, container, false)
    }

    override fun getPresenterInstance(): PhotoDanceFragmentPresenter {
        return PhotoDanceFragmentPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    fun refreshQuota() {
        this.mPresenter.getQuota()
    }

    fun refreshList() {
        // view!! throws if this is called before the fragment's view exists or after it is
        // destroyed.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

}
