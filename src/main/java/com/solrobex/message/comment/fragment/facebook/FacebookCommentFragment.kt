/*
 * Fragment that shows the Facebook comment list inside IndexActivity and hands loading and data
 * handling to the presenter returned by getPresenterInstance. That presenter owns the data list,
 * the page number and the adapter, which this fragment reads and changes directly. Each view field
 * is looked up lazily from the inflated layout, so it can only be read once onCreateView has
 * returned. The first onResume starts a load from page one, and onPause turns the type choice off.
 */
package com.solrobex.message.comment.fragment.facebook

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.index.IndexActivity
import com.solrobex.message.comment.fragment.facebook.FacebookCommentFragmentContract.FacebookCommentFragmentPresenter
import com.solrobex.message.comment.fragment.facebook.FacebookCommentFragmentContract.FacebookCommentFragmentView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import retrofit2.Retrofit

class FacebookCommentFragment : BaseFragment<FacebookCommentFragmentPresenter, FacebookCommentFragmentView, IndexActivity>
    (), FacebookCommentFragmentView{

    override fun getPresenterInstance(): FacebookCommentFragmentPresenter {
        return FacebookCommentFragmentPresenter(this)
    }
    /**
     * Computed on first read and kept for the life of this fragment object.
     */
    override val mActivity: IndexActivity by lazy { getParentActivity() }
    /**
     * requireView throws if this is read before the view exists, and lazy then keeps the first
     * view found for as long as this fragment object lives.
     */
    override val mTopOperateLL: LinearLayoutCompat by lazy { requireView().findViewById(R.id.topOperateLL) }
    override val mTypeNameTV: AppCompatTextView by lazy { requireView().findViewById(R.id.typeNameTV) }
    override val mBatchProcessingOrCompleteTV: AppCompatTextView by lazy {
        requireView().findViewById(R.id.batchProcessingOrCompleteTV)
    }
    override val mTypeItemRV: RecyclerView by lazy { requireView().findViewById(R.id.typeItemRV) }
    override val mRestView: View by lazy { requireView().findViewById(R.id.restView) }

    override val mRecyclerView: RecyclerView by lazy { requireView().findViewById(R.id.recyclerViewData) }
    override val mRefreshLayout: SmartRefreshLayout by lazy { requireView().findViewById(R.id.refreshLayout) }

    override val mNetworkStatusLayout: LinearLayoutCompat by lazy { requireView().findViewById(R.id.networkStatusLayout) }
    override val mAuthorityIV: AppCompatImageView by lazy { requireView().findViewById(R.id.authorityIV) }
    override val mEmptyIV: AppCompatImageView by lazy { requireView().findViewById(R.id.noContentView) }
    override val mGoToAuthorize: AppCompatTextView by lazy { requireView().findViewById(R.id.goToAuthorize) }
    override val mRenewGuideView: View by lazy { requireView().findViewById(R.id.renewGuideView) }

    override val mOperateView by lazy { requireView().findViewById<View>(R.id.operateView) }

    /**
     * Hands the presenter the nullable retrofit instance held by BaseFragment.
     */
    override fun getRequestInstance(): Retrofit? {
        return this.retrofit
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_comment_facebook, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerViewData).layoutManager = LinearLayoutManager(context)
    }

    fun setEmojiViewHeight(softKeyboardHeight:Int) {
    }

    override fun onPause() {
        super.onPause()
        // Every time the fragment leaves the foreground, the presenter's type choice is set back
        // to false.
        mPresenter.setTypeChoose(false)
    }

    /** 第一次显示该平台子页时加载评论列表 */
    private var isListShown = false

    /**
     * isListShown limits this load to the first resume, so later resumes keep the list and page
     * already loaded.
     */
    override fun onResume() {
        super.onResume()
        if (!isListShown) {
            isListShown = true
            // 与下拉刷新相同：登记访问并从第一页加载
            mPresenter.isRefresh = true
            mPresenter.resetData()
        }
    }

    fun updateAdapter(commentStateEntry: CommentStateEntry){
        // Entries whose platform is anything other than "FACEBOOK" are ignored; if the adapter is
        // still null, the safe calls skip both the assignment and the redraw.
        if(commentStateEntry.platform == "FACEBOOK"){
            mPresenter.mFacebookCommentAdapter?.mCommentStateEntry = commentStateEntry
            mPresenter.mFacebookCommentAdapter?.notifyDataSetChanged()
        }
    }

    fun setEmptyViewShow(){
        // This runs only when the list is empty, and resets page to 1 so the next load starts from
        // the first page.
        if(mPresenter.dataList.size == 0){
            mPresenter.page = 1
            mRecyclerView.visibility = View.GONE
            mEmptyIV.visibility = View.VISIBLE
            mEmptyIV.setImageResource(R.mipmap.empty_comment)
        }
    }

    //更新ui
    fun updateAllCheckViewState(ischeck:Boolean){
        // The checkbox is looked up inside mOperateView on every call instead of being cached.
        mOperateView.findViewById<AppCompatCheckBox>(R.id.chooseCB).isChecked = ischeck
    }
}
