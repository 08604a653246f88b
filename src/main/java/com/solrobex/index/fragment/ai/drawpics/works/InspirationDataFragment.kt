/*
 * Fragment that shows a list whose data lives in the presenter's mData and is loaded only on the
 * first onResume. The tag info comes from the fragment arguments. scrollToTop jumps the list back
 * to the first row. refreshData finds the item with the same worksId, replaces it in mData and has
 * the adapter rebind only that position instead of the whole list.
 */
package com.solrobex.index.fragment.ai.drawpics.works

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.api.AiImagePublishData
import com.solrobex.api.AiImageSendTagInfo
import com.solrobex.index.IndexActivity

import retrofit2.Retrofit

/**
 * 获取灵感参考信息 页面
 */
class InspirationDataFragment :
    BaseFragment<InspirationDataContract.InspirationDataPresenter, InspirationDataContract.InspirationDataView, IndexActivity>(),
    InspirationDataContract.InspirationDataView {

    /**
     * Stays true until the first onResume has asked the presenter for the list, so returning to
     * this fragment later does not reload it; a newly created instance starts with true again and
     * loads once.
     */
    private var isFirstGetData = true

    /**
     * Read lazily on first access; requireArguments throws when no arguments were set, and the
     * cast throws when the "tagInfo" entry is missing or has another type.
     */
    override val tagInfo: AiImageSendTagInfo by lazy { requireArguments().getSerializable("tagInfo") as AiImageSendTagInfo }

    override val mFragment: InspirationDataFragment by lazy { this }

    override fun getPresenterInstance() = InspirationDataContract.InspirationDataPresenter(this)

    override fun getRequestInstance(): Retrofit = this@InspirationDataFragment.retrofit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_inspiration_data, container, false)
    }

    override fun onResume() {
        super.onResume()
        if(isFirstGetData){
            mPresenter.getList()
            isFirstGetData = false
        }
        Log.v("TAG","InspirationDataFragment  onResume  tagInfo.key="+tagInfo.key)
    }


    fun scrollToTop() {
        // scrollToPosition jumps straight to the first row without animation.
        requireView().findViewById<RecyclerView>(R.id.inspirationRV).scrollToPosition(0)
    }

    // 用新数据替换列表中相同作品并刷新该项
    fun refreshData(data: AiImagePublishData) {
        // 最后要更新的位置

        var lastIndex = -1
        // Only the first match is used because of the break: with worksIds [a, b, b] and
        // data.worksId b, lastIndex ends as 1 and index 2 is left unchanged.
        for ((index, item) in mPresenter.mData.withIndex()) {
            if (data.worksId == item.worksId) {
                lastIndex = index
                break
            }
        }

        Log.e("devtag","进来了 "+lastIndex)

        // When no item matches, lastIndex stays -1 and neither the data nor the list changes.
        if (lastIndex != -1) {
            mPresenter.mData[lastIndex] = data
            val adapter = requireView().findViewById<RecyclerView>(R.id.inspirationRV).adapter
            adapter?.notifyItemChanged(lastIndex)
        }
    }
}
