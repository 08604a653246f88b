/*
 * Shows another user's page: nickname, counts, avatar, a follow button and a two-column grid of
 * that user's published works, loaded page by page. The userId from the intent is used for both
 * the profile request and the works request. onCreateView wires the list and the click listeners,
 * then sends the profile request and the first works request without either waiting for the other.
 * Replies come back through the small OnNext classes to showUserInfo, onList and onFollowChanged.
 * userInfo, filled by showUserInfo, is what the follow toggle reads, so following works only after
 * the profile has loaded.
 */
package com.solrobex.index.fragment.ai.drawpics.home.other

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.adapter.BaseRecyclerViewAdapter
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.tortaren.www.frame.util.showToast
import com.bumptech.glide.Glide
import com.solrobex.R
import com.solrobex.api.AiImageFollowParameter
import com.solrobex.api.AiImagePublishData
import com.solrobex.api.AiImagePublishListResp
import com.solrobex.api.AiImageUserInfoData
import com.solrobex.api.AiImageUserInfoResp
import com.solrobex.api.AiImageUserPublishListParameter
import com.solrobex.api.EmptyEntity
import com.solrobex.api.KrorainaService
import com.solrobex.index.fragment.ai.drawpics.detail.published.AiPublishedDetailActivity
import com.solrobex.index.fragment.ai.drawpics.home.mine.adapter.MinePublishedAdapter
import com.solrobex.constant.isLogin
import com.solrobex.login.LoginActivity

/**
 * 他人的AI主页：用户信息、关注/取消关注、他发布的作品（intent 的 "userId"）
 */
class OtherHomeActivityContract {

    interface OtherHomeActivityView : BaseContract.BaseView {
        fun getMActivity(): OtherHomeActivity
    }

    class OtherHomeActivityPresenter(val v: OtherHomeActivityView) :
        BaseContract.BasePresenter<OtherHomeActivityView>(v) {

        /**
         * Read once, on first use. A missing extra becomes an empty string, which is still sent as
         * it is.
         */
        val userId: String by lazy { v.getMActivity().intent.getStringExtra("userId") ?: "" }

        val mData = ArrayList<AiImagePublishData>()

        /**
         * Null until the first successful profile reply; changeFollow does nothing while it is
         * null.
         */
        var userInfo: AiImageUserInfoData? = null

        private var page = 1
        private var hasMore = true
        /**
         * Cleared both in onList and in the two trailing callbacks passed to sendRequest.
         */
        private var isLoading = false

        override fun onCreateView() {
            val activity = v.getMActivity()
            val recyclerView = activity.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.layoutManager = GridLayoutManager(activity, 2)
            val adapter = MinePublishedAdapter(mData)
            adapter.setOnItemClickListener(OtherWorksItemClick(this))
            recyclerView.adapter = adapter
            recyclerView.addOnScrollListener(OtherLoadMoreOnScroll(this))
            activity.findViewById<View>(R.id.backView).setOnClickListener(this)
            activity.findViewById<View>(R.id.followBtnTV).setOnClickListener(this)
            getUserInfo()
            getList()
        }

        fun getUserInfo() {
            val request = v.requestInstance.create(KrorainaService::class.java).getUserInfo(userId = userId)
            sendRequest(v.getMActivity(), false, OtherUserInfoOnNext(this), {}, {}, request)
        }

        fun getList() {
            // There is no refresh path here: page only grows, and once hasMore turns false no
            // further works request is sent by this presenter.
            if (!hasMore || isLoading) return
            // The parameter's userId is set after construction to this presenter's userId, so the
            // list holds the viewed user's works.
            val parameter = AiImageUserPublishListParameter(page, PAGE_SIZE).apply { userId = this@OtherHomeActivityPresenter.userId }
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getAiImageUserPublishList(mAiImageUserPublishListParameter = parameter)
            // The flag is set only after the request object is built, just before it is sent.
            isLoading = true
            sendRequest(v.getMActivity(), false, OtherWorksOnNext(this), { isLoading = false }, { isLoading = false }, request)
        }

        internal fun onList(result: AiImagePublishListResp) {
            isLoading = false
            if (result.code == 200 && result.succ) {
                mData.addAll(result.list)
                // Example: a reply of 20 items keeps paging on, and a reply of 12 ends it.
                hasMore = result.list.size >= PAGE_SIZE
                page++
                (v.getMActivity().findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseRecyclerViewAdapter).refreshAdapter(mData)
            }
        }

        internal fun showUserInfo(data: AiImageUserInfoData) {
            userInfo = data
            val activity = v.getMActivity()
            activity.findViewById<AppCompatTextView>(R.id.nickTV).text = data.nickname
            activity.findViewById<AppCompatTextView>(R.id.likesTV).text =
                String.format(activity.getString(R.string.ai_page_likes_with_num), data.likesCount)
            activity.findViewById<AppCompatTextView>(R.id.fansTV).text =
                String.format(activity.getString(R.string.ai_page_fan_with_num), data.fansCount)
            activity.findViewById<AppCompatTextView>(R.id.followTV).text =
                String.format(activity.getString(R.string.ai_page_follow_with_num), data.followCount)
            activity.findViewById<AppCompatTextView>(R.id.followBtnTV).text =
                activity.getString(if (data.followed) R.string.ai_page_following else R.string.ai_page_follow)
            // The avatar is circle-cropped, and the default face is shown while it loads and on
            // error.
            Glide.with(activity).load(data.avatar).circleCrop()
                .error(R.mipmap.icon_default_face).placeholder(R.mipmap.icon_default_face)
                .into(activity.findViewById<AppCompatImageView>(R.id.avatarIV))
        }

        internal fun openDetail(position: Int) {
            // Out-of-range taps are ignored. The item is passed as "data" with no position extra.
            if (position < 0 || position >= mData.size) return
            v.getMActivity().startActivity(
                Intent(v.getMActivity(), AiPublishedDetailActivity::class.java).putExtra("data", mData[position])
            )
        }

        private fun changeFollow() {
            // Before the profile arrives there is nothing to toggle, so taps are ignored.
            val info = userInfo ?: return
            // When not logged in, the login screen opens and nothing is sent. The tap is not
            // repeated after login.
            if (!isLogin()) {
                v.getMActivity().startActivity(Intent(v.getMActivity(), LoginActivity::class.java))
                return
            }
            val service = v.requestInstance.create(KrorainaService::class.java)
            val parameter = AiImageFollowParameter(info.userId)
            // followed true sends the unfollow call and false sends the follow call, using the
            // userId from the loaded profile rather than the one from the intent.
            val request = if (info.followed) service.aiImageUnFollow(mAiImageFollowParameter = parameter)
            else service.aiImageFollow(mAiImageFollowParameter = parameter)
            sendRequest(v.getMActivity(), false, OtherFollowOnNext(this), {}, {}, request)
        }

        internal fun onFollowChanged(result: EmptyEntity) {
            if (result.code == 200 && result.succ) {
                // On success the profile is fetched again instead of flipping state locally, so
                // the button text and the counts come from the new reply.
                getUserInfo()
            } else {
                showToast(v.getMActivity(), result.msg)
            }
        }

        override fun onClick(view: View?) {
            when (view?.id) {
                // Back goes through the dispatcher, so any registered back callbacks still run.
                R.id.backView -> v.getMActivity().onBackPressedDispatcher.onBackPressed()
                R.id.followBtnTV -> changeFollow()
            }
        }

        companion object {
            const val PAGE_SIZE = 20
        }
    }

    class OtherUserInfoOnNext(private val p: OtherHomeActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            // This handler checks code and succ itself. A failed profile reply leaves the page and
            // userInfo unchanged.
            if (it is AiImageUserInfoResp && it.code == 200 && it.succ) p.showUserInfo(it.data)
        }
    }

    class OtherWorksOnNext(private val p: OtherHomeActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is AiImagePublishListResp) p.onList(it)
        }
    }

    class OtherFollowOnNext(private val p: OtherHomeActivityPresenter) : (Any) -> Unit {
        override fun invoke(it: Any) {
            if (it is EmptyEntity) p.onFollowChanged(it)
        }
    }

    class OtherWorksItemClick(private val p: OtherHomeActivityPresenter) : BaseRecyclerViewAdapter.ItemClickListener {
        override fun onItemClick(position: Int) {
            p.openDetail(position)
        }
    }

    class OtherLoadMoreOnScroll(private val p: OtherHomeActivityPresenter) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) p.getList()
        }
    }
}
