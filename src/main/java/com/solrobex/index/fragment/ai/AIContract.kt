/*
 * Drives an AI tab whose header switches between a text translation page, a drawing page and, when
 * the dancing permission is on, a dance page. AIView hands the presenter the fragment and widgets
 * it needs. AIPresenter fills fragmentMap in initView, then shows one page at a time in the
 * container: changeFragment hides and shows pages, while replaceFragment swaps them out.
 * selectType is the state these methods share; it holds the page on screen and is updated only
 * after the old page has been hidden. After a switch, a quota request can open a daily free quota
 * dialog, which leads to a user info request and perhaps an interest tags dialog.
 */
package com.solrobex.index.fragment.ai

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frame.api.sendRequest
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.AiFreeQuotaEntity
import com.solrobex.api.AiImageUserInfoResp
import com.solrobex.api.KrorainaService
import com.solrobex.constant.isLogin
import com.solrobex.constant.showInterestTagsDialog
import com.solrobex.index.fragment.ai.dance.PhotoDanceFragment
import com.solrobex.index.fragment.ai.dialog.AITypeChoosePopWindow
import com.solrobex.index.fragment.ai.dialog.GetAiDailyFreeQuotaDialog
import com.solrobex.index.fragment.ai.dialog.SetAiUserInterestTagsDialog
import com.solrobex.index.fragment.ai.drawpics.DrawPicsFragment
import com.solrobex.index.fragment.ai.translation.TextTranslationFragment
import kotlinx.android.synthetic.main.adapter_comment_indicator.view.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * Holds the view contract and its presenter together, so the fragment implements AIView and builds
 * an AIPresenter over itself.
 */
class AIContract {
    /**
     * Exposes the host fragment and the header, container, pager and indicator widgets the
     * presenter reads and changes; the implementer supplies them before onCreateView runs.
     */
    interface AIView : BaseContract.BaseView {
        val mFragment: AIFragment
        val mAiTopCL: ConstraintLayout
        val mAiTitleTV: AppCompatTextView
        val mArrowIV: AppCompatImageView
        val mAIContainerFL: FrameLayout
        val mAIViewPager: ViewPager
        val mAIIndicator: MagicIndicator
    }

    class AIPresenter(val v: AIView) : BaseContract.BasePresenter<AIView>(v),
        View.OnClickListener {
        /**
         * Built on the first header tap. Its callback sets the arrow back to 360 degrees, which
         * draws the same as 0, undoing the 180 set in onClick.
         */
        val mAITypeChoosePopWindow by lazy {
            AITypeChoosePopWindow(v.mFragment.getParentActivity()){
                v.mArrowIV.rotation = 360f
            }
        }

        /**
         * Turns true only once the quota dialog has really been shown, so page switches keep
         * requesting the quota until the server reports isFirstLogin.
         */
        private var isFreeQuotaDialogAlreadyDisplayed = false
        val mGetAiDailyFreeQuotaDialog by lazy {

            // Its callback starts getUserInfo, which chains the quota dialog to the interest tags
            // check.
            GetAiDailyFreeQuotaDialog(v.mFragment.getParentActivity()) {
               getUserInfo()
            }
        }
        /**
         * Type code of the page on screen; the when blocks map 1009, 1008 and 1007 to the
         * translation, drawing and dance pages, so the drawing page opens first.
         */
        var selectType = 1008

        val fragments by lazy {
            arrayListOf<Fragment>()
        }

        /**
         * Page per type code; key 1007 exists only when the dancing permission equals 1, so
         * lookups for it can return null.
         */
        val fragmentMap by lazy {
            mutableMapOf<Int,Fragment>()
        }

        /**
         * Kept index for index with fragments, because the indicator and the pager both address
         * pages by position.
         */
        val indicatorTitles by lazy {
            arrayListOf<String>()
        }

        /**
         * All setup happens here, so the view's widgets must exist before the presenter's view
         * creation callback.
         */
        override fun onCreateView() {
            initView()
        }

        private fun initView(){
            v.mAiTopCL.setOnClickListener(this)
            val fm = v.mFragment.parentActivity.supportFragmentManager
            // Pages left in the activity's manager by an earlier view of this tab (restored after a
            // rotation, or from a tab the hub rebuilt) are removed, so new pages are not stacked on them.
            fm.beginTransaction().apply {
                // The tags filtered here are the ones changeFragment and replaceFragment give each
                // page, type.toString(), so for example the drawing page carries "1008".
                fm.fragments.filter { it.tag == "1009" || it.tag == "1008" || it.tag == "1007" }.forEach { remove(it) }
            }.commitAllowingStateLoss()
            //文本翻译
            fragmentMap[1009] = TextTranslationFragment::class.java.newInstance().apply {
                arguments = Bundle()
            }

            //绘画
            fragmentMap[1008] = DrawPicsFragment::class.java.newInstance().apply {
                arguments = Bundle()
            }
            //动感舞蹈
            if((KrorainaApplication.moduleCompetenceEntry["oauth:dancing"] as Int?)==1) {
                fragmentMap[1007] = PhotoDanceFragment::class.java.newInstance().apply {
                    arguments = Bundle()
                }
            }
            // The first page goes through changeFragment with isFirst set, so no quota request is
            // made while the tab is still opening.
            changeFragment(selectType, isFirst = true)
        }

        /**
         * Reassigned at the start of every switch, so it only ever holds the latest transaction.
         */
        lateinit var fragmentTransaction : FragmentTransaction
        /**
         * A page is attached on first use and kept afterwards. Example: the tab opens on 1008,
         * which is added. Picking 1009 hides 1008 and adds 1009. Picking 1008 again hides 1009 and
         * shows the existing 1008, so each page keeps its state.
         */
        fun changeFragment(type: Int, isFirst: Boolean = false) {
            fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
            when (type) {
                1009 ->{
                    v.mAiTitleTV.text = v.mFragment.getString(R.string.ai_text_translation)
                }
                1008 -> {
                    v.mAiTitleTV.text = v.mFragment.getString(R.string.ai_draw_pictures)
                }
                1007 ->{
                    v.mAiTitleTV.text = v.mFragment.getString(R.string.ai_dance)
                }
            }
            // Not yet added: the page is added with its type as tag. The current page is hidden
            // first only if it is attached, which is not the case on the opening call, where type
            // and selectType are both 1008.
            if(!fragmentMap[type]!!.isAdded){
                if (fragmentMap.get(type) != null) {
                    if (fragmentMap[selectType] != null && fragmentMap[selectType]!!.isAdded) {
                        fragmentTransaction.hide(fragmentMap[selectType]!!)
                            .add(R.id.mAIContainerFL, fragmentMap[type]!!, type.toString())
                    } else {
                        fragmentTransaction.add(R.id.mAIContainerFL, fragmentMap[type]!!, type.toString())
                    }
                }
            }else {
                if (fragmentMap[type] != null) {
                    fragmentTransaction.hide(fragmentMap[selectType]!!).show(fragmentMap[type]!!)
                }
            }
            // This only schedules the transaction, so a page added just now may not report isAdded
            // below. The dance refresh therefore reaches a dance page that was already in the
            // container and is being shown again.
            fragmentTransaction.commitAllowingStateLoss()
            //这里是刷新视频界面的数据
            if (fragmentMap[type] != null && fragmentMap[type]!!.isAdded) {
                if (fragmentMap[type] is PhotoDanceFragment) {
                    val danceFragment = fragmentMap[type] as PhotoDanceFragment?
                    danceFragment!!.refreshList()
                }
            }
            // Updated only here because every branch above needs the old value to know which page
            // to hide.
            selectType = type
            if (!isFreeQuotaDialogAlreadyDisplayed && !isFirst) {
                getQuota()
            }
        }

        /**
         * Unlike changeFragment, this replaces whatever is in the container, so the old page is
         * removed instead of hidden. selectType is set first, so every lookup below uses the new
         * type.
         */
        fun replaceFragment(type: Int, isFirst: Boolean = false) {
            selectType = type
            fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
            when (type) {
                1009 ->{
                        v.mAiTitleTV.text = v.mFragment.getString(R.string.ai_text_translation)
                }
                1008 -> {
                    v.mAiTitleTV.text = v.mFragment.getString(R.string.ai_draw_pictures)
                }
                1007 ->{
                    v.mAiTitleTV.text = v.mFragment.getString(R.string.ai_dance)
                }
            }
            if(isFirst){
                if (fragmentMap.get(selectType) != null) {
                    fragmentTransaction.add(R.id.mAIContainerFL, fragmentMap[selectType]!!, selectType.toString())
                }
            }else{
                if (fragmentMap.get(selectType) != null) {
                    fragmentTransaction.replace(R.id.mAIContainerFL, fragmentMap[selectType]!!, selectType.toString())
                }
            }
            // commitNow runs the transaction before returning, so the dance page is attached when
            // refreshList is called below.
            fragmentTransaction.commitNow()
            //这里是刷新视频界面的数据
            if (fragmentMap[selectType] is PhotoDanceFragment) {
                val danceFragment = fragmentMap[selectType] as PhotoDanceFragment?
                danceFragment!!.refreshList()
            }
            // No isFirst check here, so the quota is requested even on the first placement.
            if (!isFreeQuotaDialogAlreadyDisplayed) {
                getQuota()
            }
        }

        /**
         * Without a login the method returns before building the request. The dialog opens only
         * for a result with code 200, succ true and isFirstLogin true; any other response leaves
         * the flag false, so the next switch asks again.
         */
        fun getQuota(){
            if (!isLogin()) return
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getAiFreeQuota()
            sendRequest(v.mFragment, false, {

                if (it is AiFreeQuotaEntity) {
                    if (it.code == 200 && it.succ) {
                        val d = it.data
                        if (d.isFirstLogin) {
                            mGetAiDailyFreeQuotaDialog.show(d)
                            isFreeQuotaDialogAlreadyDisplayed = true
                        }
                    }
                }
            }, {

            }, {

            }, request)
        }

        /**
         * Requests the logged-in user's profile by id. When interestTags comes back null, it
         * raises the shared showInterestTagsDialog flag and opens the tag picker.
         */
        private fun getUserInfo(){
            val request = v.requestInstance.create(KrorainaService::class.java)
                .getUserInfo(userId = KrorainaApplication.userInfoEntity.id)
            sendRequest(v.mFragment, false, {

                if (it is AiImageUserInfoResp) {
                    if (it.code == 200 && it.succ) {
                        val d = it.data
                        if (d.interestTags == null) {
                            showInterestTagsDialog = true
                            SetAiUserInterestTagsDialog(v.mFragment.parentActivity).show()
                        }
                    }
                }
            }, {

            }, {

            }, request)
        }

        /**
         * A tap on the header toggles the chooser. When the chooser opens, it gets selectType to
         * mark the current page, and the type picked in it is passed to changeFragment.
         */
        override fun onClick(view: View?) {
            when(view){
                v.mAiTopCL ->{
                    if(mAITypeChoosePopWindow.popupWindow.isShowing) {
                        mAITypeChoosePopWindow.popupWindow.dismiss()
                    }else{
                        v.mArrowIV.rotation = 180f
                        mAITypeChoosePopWindow.show(v.mAiTopCL,selectType){
                            changeFragment(it)
                        }
                    }
                }
            }
        }

        /**
         * Looks the page up by its type tag in the activity's fragment manager, so it yields null
         * when that page has not been added or its transaction has not run yet.
         */
        val currFragment get() = v.mFragment.parentActivity.supportFragmentManager.findFragmentByTag(selectType.toString())

        /**
         * A paging alternative to the container: the same pages go into fragments with their
         * titles, inside the fragment's child manager instead of the activity's.
         */
        private fun initViewPager(){
            //文本翻译
            fragments.add(TextTranslationFragment::class.java.newInstance().apply {
                arguments = Bundle()
            })
            indicatorTitles.add(v.mFragment.getString(R.string.ai_text_translation))

            //绘画
            fragments.add(DrawPicsFragment::class.java.newInstance().apply {
                arguments = Bundle()
            })
            indicatorTitles.add(v.mFragment.getString(R.string.ai_draw_pictures))

            //动感舞蹈
            if((KrorainaApplication.moduleCompetenceEntry["oauth:dancing"] as Int?)==1) {
                fragments.add(PhotoDanceFragment::class.java.newInstance().apply {
                    arguments = Bundle()
                })
                indicatorTitles.add(v.mFragment.getString(R.string.ai_dance))
            }

            // With this behavior only the visible page is resumed. POSITION_NONE makes the pager
            // rebuild its pages whenever the adapter reports a data change.
            v.mAIViewPager.adapter = object : FragmentStatePagerAdapter(v.mFragment.childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getItem(position: Int) = fragments[position]
                override fun getCount() = fragments.size
                override fun getItemPosition(obj: Any): Int {
                    return POSITION_NONE
                }
            }

            v.mAIIndicator.navigator = CommonNavigator(v.mFragment.parentActivity).apply {
                // Titles keep their own width instead of sharing the bar equally.
                isAdjustMode = false
                isFollowTouch = false
                adapter = object : CommonNavigatorAdapter() {
                    override fun getCount() = indicatorTitles.size
                    override fun getTitleView(
                        context: Context,
                        index: Int
                    ): IPagerTitleView = CommonPagerTitleView(context).also { titleView ->
                        val view =
                            LayoutInflater.from(context).inflate(R.layout.adapter_comment_indicator, null)
                        view.typeNameTV.text = indicatorTitles[index]
                        view.countView.visibility = View.GONE
                        // Sets the starting look from the pager's current item, because the
                        // listener below only fires on later changes.
                        if (index == v.mAIViewPager.currentItem) {
                            view.typeNameTV.setTextColor(Color.parseColor("#333333"))
                            view.lineView.visibility = View.VISIBLE
                        } else {
                            view.typeNameTV.setTextColor(Color.parseColor("#bbbbbb"))
                            view.lineView.visibility = View.GONE
                        }
                        titleView.setOnClickListener {
                            v.mAIViewPager.currentItem = index
                        }
                        titleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                            override fun onSelected(index: Int, totalCount: Int) {
                                view.typeNameTV.setTextColor(Color.parseColor("#333333"))
                                view.lineView.visibility = View.VISIBLE

                                // Pages are matched by title text. The cast for the dance title
                                // holds because that title is only added together with a
                                // PhotoDanceFragment at the same index.
                                when (indicatorTitles[index]) {
                                    v.mFragment.getString(R.string.ai_text_translation) -> {
                                    }
                                    v.mFragment.getString(R.string.ai_draw_pictures) -> {
                                    }
                                    v.mFragment.getString(R.string.ai_dance) -> {
                                        (fragments[index] as PhotoDanceFragment).refreshList()
                                    }
                                }
                            }

                            override fun onDeselected(index: Int, totalCount: Int) {
                                view.typeNameTV.setTextColor(Color.parseColor("#bbbbbb"))
                                view.lineView.visibility = View.GONE
                            }

                            override fun onLeave(
                                index: Int,
                                totalCount: Int,
                                leavePercent: Float,
                                leftToRight: Boolean
                            ) {
                                when (indicatorTitles[index]) {
                                    v.mFragment.getString(R.string.ai_text_translation) -> {

                                    }
                                    v.mFragment.getString(R.string.ai_draw_pictures) -> {
                                    }
                                    v.mFragment.getString(R.string.ai_dance) -> {

                                    }
                                }
                            }

                            override fun onEnter(
                                index: Int,
                                totalCount: Int,
                                enterPercent: Float,
                                leftToRight: Boolean
                            ) {

                            }

                        }
                        titleView.setContentView(view)
                    }
                    // No sliding indicator is drawn; each title's own lineView acts as its
                    // underline.
                    override fun getIndicator(context: Context): IPagerIndicator? = null
                }
            }
            // A limit equal to the page count keeps every page alive while the user swipes between
            // them.
            v.mAIViewPager.offscreenPageLimit = fragments.size

            // Binds pager scroll and selection events to the indicator so that the title listeners
            // above fire.
            ViewPagerHelper.bind(v.mAIIndicator, v.mAIViewPager)
        }

    }
}
