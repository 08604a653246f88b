package com.solrobex.index.fragment.comment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.api.MessageInfo
import com.solrobex.constant.commentNoReadNum
import com.solrobex.constant.workplaceId
import com.solrobex.index.IndexActivity
import com.solrobex.message.comment.fragment.facebook.FacebookCommentFragment
import com.solrobex.message.comment.fragment.linkedin.LinkedInCommentFragment
import com.solrobex.message.comment.fragment.weibo.WeiboCommentFragment
import com.solrobex.message.comment.fragment.youtube.YouTubeCommentFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import retrofit2.Retrofit

class CommentFragment :
    BaseFragment<CommentFragmentContract.CommentFragmentPresenter, CommentFragmentContract.CommentFragmentView, IndexActivity>(),
    CommentFragmentContract.CommentFragmentView {

    override fun getPresenterInstance(): CommentFragmentContract.CommentFragmentPresenter {
        return CommentFragmentContract.CommentFragmentPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override val mFragment: CommentFragment = this

    override val mFacebookTypeTV: AppCompatTextView by lazy {
        view!!.findViewById<AppCompatTextView>(R.id.facebookTypeTV)
    }

    override val mFacebookCountView: View by lazy {
        view!!.findViewById<View>(R.id.facebookCountView)
    }

    override val mFacebookLine: View by lazy {
        view!!.findViewById<View>(R.id.facebookLine)
    }

    override val mYoutubeTypeTV: AppCompatTextView by lazy {
        view!!.findViewById<AppCompatTextView>(R.id.youtubeTypeTV)
    }

    override val mYoutubeCountView: View by lazy {
        view!!.findViewById<View>(R.id.youtubeCountView)
    }

    override val mYoutubeLine: View by lazy {
        view!!.findViewById<View>(R.id.youtubeLine)
    }

    override val mLinkedinTypeTV: AppCompatTextView by lazy {
        view!!.findViewById<AppCompatTextView>(R.id.linkedinTypeTV)
    }

    override val mLinkedinCountView: View by lazy {
        view!!.findViewById<View>(R.id.linkedinCountView)
    }

    override val mLinkedinLine: View by lazy {
        view!!.findViewById<View>(R.id.linkedinLine)
    }

    override val mWeiboTypeTV: AppCompatTextView by lazy {
        view!!.findViewById<AppCompatTextView>(R.id.weiboTypeTV)
    }

    override val mWeiboCountView: View by lazy {
        view!!.findViewById<View>(R.id.weiboCountView)
    }

    override val mWeiboLine: View by lazy {
        view!!.findViewById<View>(R.id.weiboLine)
    }

    override val mCommentMI: MagicIndicator by lazy {
        view!!.findViewById<MagicIndicator>(R.id.commentMI)
    }

    override val mCommentVP: ViewPager by lazy {
        view!!.findViewById<ViewPager>(R.id.commentVP)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun getNewCommentNum(msgInfo: MessageInfo) {
        val jo = JSONObject(msgInfo.ext)
        if (jo.has("teamId")) {
            val teamId = if (jo.getString("teamId") == "null" || jo.getString("teamId") == "") {
                ""
            } else {
                jo.getString("teamId")
            }
            if (teamId == workplaceId
            ) {
                if (jo.has("count")) {
                    if (commentNoReadNum != jo.getInt("count") && (commentNoReadNum == 0 || jo.getInt("count") == 0)) {
                        commentNoReadNum = jo.getInt("count")
                        updateCommentCountView()
                    }
                }
            }
        }
    }

    fun updateCommentCountView(platformType: String = "FACEBOOK") {
        if (mCommentMI.navigator != null) {
            mCommentMI.navigator.notifyDataSetChanged()
        }
    }

    fun updateAllChooseViewState(platformName: String, isCheck: Boolean) {
        when (platformName) {
            "FACEBOOK" -> {
                val fragment =
                    mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                fragment.updateAllCheckViewState(isCheck)
            }
            "LINKEDIN" -> {
                val fragment =
                    mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                fragment.updateAllCheckViewState(isCheck)
            }
            "WEIBO" -> {
                val fragment =
                    mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                fragment.updateAllCheckViewState(isCheck)
            }
        }
    }

    fun resetFragmentData(platform: String = "all") {
        mPresenter.getFragments().forEach {
            when (it) {
                is FacebookCommentFragment -> {
                    if (platform != "all" && platform != "FACEBOOK") return@forEach
                    it.mRefreshLayout.autoRefresh()
                }
                is YouTubeCommentFragment -> {
                    if (platform != "all" && platform != "GOOGLE") return@forEach
                    it.mRefreshLayout.autoRefresh()
                }
                is LinkedInCommentFragment -> {
                    if (platform != "all" && platform != "LINKEDIN") return@forEach
                    it.mRefreshLayout.autoRefresh()
                }
                is WeiboCommentFragment -> {
                    if (platform != "all" && platform != "WEIBO") return@forEach
                    it.mRefreshLayout.autoRefresh()
                }
            }
        }
    }

    fun clearOperateState() {
        val fragment =
            mPresenter.getFragments()[mCommentVP.currentItem]
        if (fragment is FacebookCommentFragment) {
            (mPresenter.getFragments()[mCommentVP.currentItem] as FacebookCommentFragment).mPresenter.clearOperateState()
        } else if (fragment is LinkedInCommentFragment) {
            (mPresenter.getFragments()[mCommentVP.currentItem] as LinkedInCommentFragment).mPresenter.clearOperateState()
        } else if (fragment is WeiboCommentFragment) {
            (mPresenter.getFragments()[mCommentVP.currentItem] as WeiboCommentFragment).mPresenter.clearOperateState()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is String) {
            if (message.contains("deleteCommentToPostDetailPost")) {
                when (mPresenter.getIndicatorTitles()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem]) {
                    "Facebook" -> {
                        val facebookCommentFragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                        facebookCommentFragment.mRefreshLayout.autoRefresh()
                    }
                    "LinkedIn" -> {
                        val linkedinCommentFragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                        linkedinCommentFragment.mRefreshLayout.autoRefresh()
                    }
                    getString(R.string.personal_center_weibo) -> {
                        val weiboCommentFragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                        weiboCommentFragment.mRefreshLayout.autoRefresh()
                    }
                }
            } else if (message == "updateCommentList") {
                when (mPresenter.getIndicatorTitles()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem]) {
                    "Facebook" -> {
                        val facebookCommentFragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                        facebookCommentFragment.mRefreshLayout.autoRefresh()
                    }
                    "LinkedIn" -> {
                        val linkedinCommentFragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                        linkedinCommentFragment.mRefreshLayout.autoRefresh()
                    }
                    "微博" -> {
                        val weiboCommentFragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                        weiboCommentFragment.mRefreshLayout.autoRefresh()
                    }
                }
            } else if (message == "updateYouTubeCommentPostReadState") {
                if (mPresenter.getIndicatorTitles()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] == "YouTube") {
                    val fragment =
                        mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as YouTubeCommentFragment
                    fragment.updatePostStateToRead()
                }
            } else if (message == "updateDealData") {
                if (mPresenter.getIndicatorTitles()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] == "YouTube") {
                    val fragment =
                        mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as YouTubeCommentFragment
                    fragment.updateDealData("1")
                }
            } else if (message == "updateNoDealData") {
                if (mPresenter.getIndicatorTitles()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] == "YouTube") {
                    val fragment =
                        mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as YouTubeCommentFragment
                    fragment.updateDealData("0")
                }
            } else if (message == "updateYouTubeRedDot") {
                if (mPresenter.getIndicatorTitles()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] == "YouTube") {
                    mPresenter.getYouTubeCommentList()
                }
            } else if (message.contains("updateCommentReddotState:")) {
                parentActivity.findViewById<MagicIndicator>(R.id.magicIndicator).navigator.notifyDataSetChanged()
                updateCommentCountView()
            } else if (message == "refreshMessageCenterCount") {
                when (mPresenter.getIndicatorTitles()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem]) {
                    "Facebook" -> {
                        val facebookCommentFragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                        facebookCommentFragment.setEmptyViewShow()
                    }
                    "LinkedIn" -> {
                        val linkedinCommentFragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                        linkedinCommentFragment.setEmptyViewShow()
                    }
                    getString(R.string.personal_center_weibo) -> {
                        val weiboCommentFragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                        weiboCommentFragment.setEmptyViewShow()
                    }
                }
            } else if (message.contains("authorizeSuccess:")) {
                resetFragmentData(message.split(":")[1])
            }
        } else if (message is CommentStateEntry) {
            Log.e("TAG", "CommentFragment  message" + message)
            when (mPresenter.getIndicatorTitles()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem]) {
                "Facebook" -> {
                    when (message.buttonType) {
                        0, 4 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                            fragment.updateAdapter(message)
                        }
                        1 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                            if (fragment.mPresenter.isDeal != "2") {
                                val fragment =
                                    mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                                fragment.mRefreshLayout.autoRefresh()
                            } else {
                                val fragment =
                                    mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                                fragment.updateAdapter(message)
                            }
                        }
                        2, 3 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                            fragment.mRefreshLayout.autoRefresh()
                        }
                        5 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
                            fragment.updateAdapter(message)
                        }
                    }
                }
                "LinkedIn" -> {
                    when (message.buttonType) {
                        0, 4 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                            fragment.updateAdapter(message)
                        }
                        1 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                            if (fragment.mPresenter.isDeal != "2") {
                                val fragment =
                                    mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                                fragment.mRefreshLayout.autoRefresh()
                            } else {
                                val fragment =
                                    mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                                fragment.updateAdapter(message)
                            }
                        }
                        2, 3 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                            fragment.mRefreshLayout.autoRefresh()
                        }
                        5 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                            fragment.updateAdapter(message)
                        }
                    }
                }
                "YouTube" -> {
                    Log.e("TAG", "event  CommentStateEntry")
                    val fragment =
                        mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as YouTubeCommentFragment
                    fragment.updateAdapter(message)
                }
                "微博" -> {
                    when (message.buttonType) {
                        0, 4 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                            fragment.updateAdapter(message)
                        }
                        1 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                            if (fragment.mPresenter.isDeal != "2") {
                                val fragment =
                                    mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                                fragment.mRefreshLayout.autoRefresh()
                            } else {
                                val fragment =
                                    mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                                fragment.updateAdapter(message)
                            }
                        }
                        2, 3 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                            fragment.mRefreshLayout.autoRefresh()
                        }
                        5 -> {
                            val fragment =
                                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                            fragment.updateAdapter(message)
                        }
                    }
                }
            }
        }
    }

    fun showFirstAuthorizedCommentFragment() {
        val hasFB =
            KrorainaApplication.moduleCompetenceEntry["oauth:facebook"] ?: 0 == 1
        val fbInteraction1 =
            KrorainaApplication.moduleCompetenceEntry["interaction:facebook"] ?: 0 == 1
        if (hasFB && fbInteraction1) {
            view!!.findViewById<ViewPager>(R.id.commentVP).currentItem =
                mPresenter.getIndicatorTitles().indexOf("Facebook")
            val fragment =
                mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as FacebookCommentFragment
            fragment.mRefreshLayout.autoRefresh()
        } else {
            val hasYoutube =
                KrorainaApplication.moduleCompetenceEntry["oauth:google"] ?: 0 == 1
            val youtubeInteraction1 =
                KrorainaApplication.moduleCompetenceEntry["interaction:youtube"] ?: 0 == 1
            if (hasYoutube && youtubeInteraction1) {
                view!!.findViewById<ViewPager>(R.id.commentVP).currentItem =
                    mPresenter.getIndicatorTitles().indexOf("YouTube")
            } else {
                val hasLinkedIn =
                    KrorainaApplication.moduleCompetenceEntry["oauth:linkedin"] ?: 0 == 1
                val linkedInInteraction1 =
                    KrorainaApplication.moduleCompetenceEntry["interaction:linkedin"]
                        ?: 0 == 1
                if (hasLinkedIn && linkedInInteraction1) {
                    view!!.findViewById<ViewPager>(R.id.commentVP).currentItem =
                        mPresenter.getIndicatorTitles().indexOf("LinkedIn")
                    val fragment =
                        mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as LinkedInCommentFragment
                    fragment.mRefreshLayout.autoRefresh()
                } else {
                    val hasWeibo =
                        KrorainaApplication.moduleCompetenceEntry["oauth:weibo"] ?: 0 == 1
                    val weiboInteraction1 =
                        KrorainaApplication.moduleCompetenceEntry["interaction:weibo"]
                            ?: 0 == 1
                    if (hasWeibo && weiboInteraction1) {
                        view!!.findViewById<ViewPager>(R.id.commentVP).currentItem =
                            mPresenter.getIndicatorTitles()
                                .indexOf(getString(R.string.personal_center_weibo))
                        val fragment =
                            mPresenter.getFragments()[view!!.findViewById<ViewPager>(R.id.commentVP).currentItem] as WeiboCommentFragment
                        fragment.mRefreshLayout.autoRefresh()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (IndexActivity.commentPageShownMap["FACEBOOK"] == false
            && mPresenter.getIndicatorTitles()[mCommentVP.currentItem] == "Facebook"
        ) {
            val fragment =
                mPresenter.getFragments()[mCommentVP.currentItem] as FacebookCommentFragment
            fragment.mRefreshLayout.autoRefresh()
            IndexActivity.commentPageShownMap["FACEBOOK"] = true
        }

        if (IndexActivity.curCommentStateEntry != null) {
            when (mPresenter.getIndicatorTitles()[mCommentVP.currentItem]) {
                "Facebook" -> {
                    val fragment =
                        mPresenter.getFragments()[mCommentVP.currentItem] as FacebookCommentFragment
                    fragment.updateAdapter(IndexActivity.curCommentStateEntry!!)
                }
                "LinkedIn" -> {
                    val fragment =
                        mPresenter.getFragments()[mCommentVP.currentItem] as LinkedInCommentFragment
                    fragment.updateAdapter(IndexActivity.curCommentStateEntry!!)
                }
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }
}
