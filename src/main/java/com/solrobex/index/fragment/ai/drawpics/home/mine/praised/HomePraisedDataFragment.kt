/*
 * Shows the user's liked works in a RecyclerView whose backing list is the presenter's mData, and
 * keeps that list in step when a like state changes elsewhere. refreshData takes an updated work.
 * A newly liked work goes to the top and a one-row insert is notified. An unliked work is found by
 * worksId and removed, and the adapter is given the whole list. The fragment's view must exist
 * when refreshData is called, since it is dereferenced with !!.
 */
package com.solrobex.index.fragment.ai.drawpics.home.mine.praised

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.index.fragment.ai.drawpics.home.mine.adapter.MinePraisedAdapter
import com.solrobex.index.fragment.ai.drawpics.home.mine.praised.HomePraisedDataFragmentContract.HomePraisedDataFragmentPresenter
import com.solrobex.index.fragment.ai.drawpics.home.mine.praised.HomePraisedDataFragmentContract.HomePraisedDataFragmentView

import retrofit2.Retrofit

class HomePraisedDataFragment :
    BaseFragment<HomePraisedDataFragmentPresenter, HomePraisedDataFragmentView, AppCompatActivity>(),
    HomePraisedDataFragmentView {

    private val mFragment: HomePraisedDataFragment = this

    override fun getMFragment(): HomePraisedDataFragment {
        return mFragment
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun getPresenterInstance(): HomePraisedDataFragmentPresenter {
        return HomePraisedDataFragmentPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home_child_data, container, false)
    }

    /**
     * Example: with mData [A, B], a liked C makes it [C, A, B] and row 0 is inserted. An unliked B
     * is found at index 1 and removed, leaving [C, A].
     */
    fun refreshData(data: AiImagePublishData) {
        if (data.liked) {
            this.mPresenter.mData.add(0, data)
            val adapter =
                this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter
            if (adapter != null) {
                adapter.notifyItemInserted(0)
            }

        } else {
            // -1 means no match, so an unliked work that is not in the list leaves the list and
            // adapter untouched.
            var position = -1
            for ((index, item) in this.mPresenter.mData.withIndex()) {
                if (item.worksId == data.worksId) {
                    position = index
                    break
                }
            }
            if (position != -1) {//删除数据
                this.mPresenter.mData.removeAt(position)
                val adapter =
                    this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter
                if (adapter != null && adapter is MinePraisedAdapter) {
                    adapter.refreshAdapter(this.mPresenter.mData)
                }
            }
        }

    }

}
