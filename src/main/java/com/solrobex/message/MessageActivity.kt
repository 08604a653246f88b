/*
 * Hosts a two-page ViewPager with Facebook and YouTube comment fragments. It hands its lazily
 * looked-up views to the presenter through the contract getters. Messages arriving on the default
 * EventBus reset the presenter's data, redraw one of its adapters, or reload the page holding the
 * clicked YouTube item. The activity registers on the bus in onCreate and unregisters in
 * onDestroy. A deletion noticed while another screen is on top is remembered in isDeleteComment
 * and acted on at the next onResume.
 */
package com.solrobex.message

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jzvd.JZUtils
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.CommentStateEntry
import com.solrobex.message.comment.fragment.facebook.FacebookCommentFragment
import com.solrobex.message.comment.fragment.youtube.YouTubeCommentFragment
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit
import skin.support.content.res.SkinCompatResources

class MessageActivity : KrorainaBaseActivity<MessageContract.MessagePresenter, MessageContract.MessageView>(), MessageContract.MessageView {

    override fun getPresenterInstance(): MessageContract.MessagePresenter {
        return MessageContract.MessagePresenter(this)
    }

    /**
     * Each lazy view is looked up with findViewById on first access, so no getter may be called
     * before setLayoutId has installed activity_message. The JvmName renames keep these property
     * getters from clashing with the JVM signatures of the contract overrides below.
     */
    @get:JvmName("mActivityValue") private val mActivity: MessageActivity by lazy { this }
    @get:JvmName("mCommentParentLLValue") private val mCommentParentLL: LinearLayoutCompat by lazy { findViewById<LinearLayoutCompat>(R.id.commentParentLL) }
    @get:JvmName("mBackViewValue") private val mBackView: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.backView) }
    @get:JvmName("mFacebookTypeTVValue") private val mFacebookTypeTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.facebookTypeTV) }
    @get:JvmName("mFacebookCountViewValue") private val mFacebookCountView: View by lazy { findViewById<View>(R.id.facebookCountView) }
    @get:JvmName("mFacebookLineValue") private val mFacebookLine: View by lazy { findViewById<View>(R.id.facebookLine) }
    @get:JvmName("mYoutubeTypeTVValue") private val mYoutubeTypeTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.youtubeTypeTV) }
    @get:JvmName("mYoutubeCountViewValue") private val mYoutubeCountView: View by lazy { findViewById<View>(R.id.youtubeCountView) }
    @get:JvmName("mYoutubeLineValue") private val mYoutubeLine: View by lazy { findViewById<View>(R.id.youtubeLine) }
    @get:JvmName("mNameBgViewValue") private val mNameBgView: View by lazy { findViewById<View>(R.id.nameBgView) }
    @get:JvmName("mRefreshTipIVValue") private val mRefreshTipIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.refreshTipIV) }
    @get:JvmName("mTypeNameTVValue") private val mTypeNameTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.typeNameTV) }
    @get:JvmName("mTypeArrowIVValue") private val mTypeArrowIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.typeArrowIV) }
    @get:JvmName("mTypeItemRVValue") private val mTypeItemRV: RecyclerView by lazy { findViewById<RecyclerView>(R.id.typeItemRV) }
    @get:JvmName("mRestViewValue") private val mRestView: View by lazy { findViewById<View>(R.id.restView) }
    @get:JvmName("mRefreshTVValue") private val mRefreshTV: AppCompatTextView by lazy { findViewById<AppCompatTextView>(R.id.refreshTV) }
    @get:JvmName("mEmptyIVValue") private val mEmptyIV: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.emptyIV) }
    @get:JvmName("mRefreshLayoutValue") private val mRefreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    @get:JvmName("mCommentRVValue") private val mCommentRV: RecyclerView by lazy { findViewById<RecyclerView>(R.id.commentRV) }
    /**
     * These overrides are how the presenter reaches the views, so it never calls findViewById
     * itself.
     */
    override fun getMActivity() = mActivity
    override fun getMCommentParentLL() = mCommentParentLL
    override fun getMBackView() = mBackView
    override fun getMFacebookTypeTV() = mFacebookTypeTV
    override fun getMFacebookCountView() = mFacebookCountView
    override fun getMFacebookLine() = mFacebookLine
    override fun getMYoutubeTypeTV() = mYoutubeTypeTV
    override fun getMYoutubeCountView() = mYoutubeCountView
    override fun getMYoutubeLine() = mYoutubeLine
    override fun getMNameBgView() = mNameBgView
    override fun getMRefreshTipIV() = mRefreshTipIV
    override fun getMTypeNameTV() = mTypeNameTV
    override fun getMTypeArrowIV() = mTypeArrowIV
    override fun getMTypeItemRV() = mTypeItemRV
    override fun getMRestView() = mRestView
    override fun getMRefreshTV() = mRefreshTV
    override fun getMEmptyIV() = mEmptyIV
    override fun getMRefreshLayout() = mRefreshLayout
    override fun getMCommentRV() = mCommentRV

    /**
     * Reassigning the attributes is what makes the window apply the new alpha, so the
     * read-modify-write has to finish with the setter.
     */
    private fun backgroundAlpha(background: Float) {
        val lp = JZUtils.getWindow(this).attributes
        lp.alpha = background
        JZUtils.getWindow(this).attributes = lp
    }

    fun setReviewListByTopicDialogState(state: Int) {
    }

    /**
     * isFirst is cleared here, before the first onResume, so that onResume always checks the
     * deletion flag.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_message)
        EventBus.getDefault().register(this)
        isFirst = false
    }


    private var isDeleteComment = false

    /**
     * Because the parameter type is Any, every event posted on the default bus reaches this
     * handler, and only String and CommentStateEntry are acted on. MAIN mode runs it on the UI
     * thread, so it can touch views and adapters directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(msg: Any) {
        if (msg is String) {
            if (msg == "deleteCommentToPostDetailPost") {
                mPresenter.resetData()
            } else if (msg == "updateCommentList") {
                if (mPresenter.commentType == "FACEBOOK") {
                    mPresenter.resetData()
                }
            } else if (msg == "updateYouTubeCommentPostReadState") {
                updatePostStateToRead()
            } else if (msg == "updateDealData") {
                // An empty isDeal means no deal filter has been set, so both deal events are
                // ignored until one is.
                if (mPresenter.isDeal.isNotEmpty()) {
                    updateDealData("1")
                }
            } else if (msg == "updateNoDealData") {
                if (mPresenter.isDeal.isNotEmpty()) {
                    updateDealData("0")
                }
            } else if (msg == "updateYouTubeRedDot") {
                mPresenter.getYouTubeCommentList(false)
            } else if (msg == "refreshMessageCenterCount") {
                // Only an empty Facebook list swaps the refresh layout for the empty-state image.
                // Other cases leave the layout as it is.
                if (mPresenter.commentType == "FACEBOOK" && mPresenter.mFacebookCommentList.size == 0) {
                    mRefreshLayout.visibility = View.GONE
                    mEmptyIV.visibility = View.VISIBLE
                    mEmptyIV.setImageResource(R.mipmap.empty_comment)
                }
            }
        } else if (msg is CommentStateEntry) {
            if (msg.platform == "FACEBOOK") {
                // Facebook button types 0 and 1 only redraw the list with the new state, 2 and 3
                // reload it from scratch, and any other value is ignored.
                if (msg.buttonType == 0 || msg.buttonType == 1) {
                    updateAdapter(msg)
                } else if (msg.buttonType == 2 || msg.buttonType == 3) {
                    mPresenter.resetData()
                }
            } else if (msg.platform == "GOOGLE") {
                Log.e("TAG", "event  CommentStateEntry")
                updateAdapter(msg)
            }
        }
    }

    /**
     * The reload happens only for the Google list, and only when the requested deal state differs
     * from the presenter's current isDeal.
     */
    fun updateDealData(isDeal: String) {
        if (mPresenter.commentType == "GOOGLE") {
            if (mPresenter.isDeal != isDeal) {
                afreshGetCurPageData()
            }
        } else if (mPresenter.commentType == "FACEBOOK") {

        }
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    /**
     * 重新获取当前点击item所在的页面数据
     */
    fun afreshGetCurPageData() {
        // Sets isGetMultiPageData on the presenter before requesting the page.
        mPresenter.isGetMultiPageData = true
        var currentPage = 1//默认
        if ((mPresenter.clickPosition % 20) > 0) {
            currentPage = 1 + (mPresenter.clickPosition / 20)
        } else if (mPresenter.clickPosition != 0) {
            currentPage = (mPresenter.clickPosition / 20)
        }
        val startPosition = (currentPage - 1) * 20
        mPresenter.mYouTubeCommentList
                .subList(startPosition, mPresenter.mYouTubeCommentList.size).clear()//清除当前页包含页面后面的数据集合
        // The page number is set before getCommentData so the request fetches exactly the page
        // whose items were just removed.
        mPresenter.page = currentPage
        mPresenter.getCommentData()
    }

    /**
     * Passes the clicked position to the video adapter and redraws every row. Nothing happens
     * while the adapter is null.
     */
    fun updatePostStateToRead() {
        mPresenter.mVideoAdapter?.mClickPosition = mPresenter.clickPosition
        mPresenter.mVideoAdapter?.notifyDataSetChanged()
    }

    fun updateAdapter(stateEntry: CommentStateEntry) {
        if (stateEntry.platform == "FACEBOOK") {
            mPresenter.mFacebookCommentAdapter?.mCommentStateEntry = stateEntry
            mPresenter.mFacebookCommentAdapter?.notifyDataSetChanged()
        } else if (stateEntry.platform == "GOOGLE") {
            // A Google delete (type 3) does not touch the adapter now. It only marks that the
            // current page must be reloaded when this screen resumes.
            if (stateEntry.buttonType == 3) {
                isDeleteComment = true
            } else {
                mPresenter.mVideoAdapter?.mCommentStateEntry = stateEntry
                mPresenter.mVideoAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            // The flag is cleared before reloading so that a later resume does not reload the page
            // again.
            if (isDeleteComment) {
                isDeleteComment = false
                //点击删除后返回
                afreshGetCurPageData()//重新获取当前点击item所在页面的数据
            }
        }
    }

    /**
     * This activity is still registered, so its own handler also receives this message
     * synchronously on the main thread before the screen closes.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post("refreshMessageCenterCount");
        super.onBackPressed()
    }

    /**
     * Tapping a platform label only moves the pager, and the label styling follows from the scroll
     * listener in initViewPager.
     */
    fun initView() {
        findViewById<AppCompatTextView>(R.id.facebookTypeTV).setOnClickListener {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(0)
        }
        findViewById<AppCompatTextView>(R.id.youtubeTypeTV).setOnClickListener {
            findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1)
        }
    }

    fun initViewPager() {
        // Only the visible page is resumed. The offscreen limit equal to the fragment count (2)
        // keeps both pages alive rather than recreating them on swipe.
        findViewById<ViewPager>(R.id.viewPager).adapter = object : FragmentStatePagerAdapter(supportFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            // The adapter returns the same two instances built at construction, in the order
            // Facebook then YouTube, which matches the indices used in initView.
            override fun getItem(p0: Int): Fragment {
                return fragments[p0]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            // position is the page at the left edge, so while swiping from page 0 to page 1 it
            // stays 0 and the highlight switches only once page 1 fills the view. Both count
            // badges are hidden in either state.
            override fun onPageScrolled(position: Int, p1: Float, p2: Int) {
                if (position == 0) {
                    mFacebookTypeTV.setTextColor(SkinCompatResources.getColor(this@MessageActivity, R.color.publicBlue))
                    mFacebookCountView.visibility = View.GONE
                    mFacebookLine.visibility = View.VISIBLE
                    mYoutubeTypeTV.setTextColor(SkinCompatResources.getColor(this@MessageActivity, R.color.publicTvColorTintBlack))
                    mYoutubeCountView.visibility = View.GONE
                    mYoutubeLine.visibility = View.GONE
                } else {
                    mFacebookTypeTV.setTextColor(SkinCompatResources.getColor(this@MessageActivity, R.color.publicTvColorTintBlack))
                    mFacebookCountView.visibility = View.GONE
                    mFacebookLine.visibility = View.GONE
                    mYoutubeTypeTV.setTextColor(SkinCompatResources.getColor(this@MessageActivity, R.color.publicBlue))
                    mYoutubeCountView.visibility = View.GONE
                    mYoutubeLine.visibility = View.VISIBLE
                }
            }

            override fun onPageSelected(p0: Int) {

            }
        })
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Both fragments are created once through reflection when the activity is constructed, which
     * requires a public no-argument constructor.
     */
    private val facebookFragment = FacebookCommentFragment::class.java.newInstance()
    private val youTubeFragment = YouTubeCommentFragment::class.java.newInstance()
    private val fragments = arrayListOf<Fragment>(facebookFragment, youTubeFragment)
    var commentType = 2
    /**
     * Starts true at construction, and onCreate then sets it to false.
     */
    private var isFirst = true

    /**
     * This runs after the property initializers above it, so both fragments already exist when
     * each is given an empty arguments Bundle.
     */
    init {
        facebookFragment.arguments = Bundle()

        youTubeFragment.arguments = Bundle()
    }
}
