/*
 * Builds the personal "mine" screen: a header with avatar and nickname, and a pager of child pages
 * with a tab row kept in step with it. The pages are sent posts, then an examine page when the
 * workplace check passes, then a live list. The fragments list feeds both the pager adapter and
 * the public refresh methods, which forward each call to whichever child types are present.
 * onViewCreated rebuilds that list and registers the EventBus subscription that refreshes the
 * header. onDestroyView unregisters it, so each view lifetime holds one registration.
 */
package com.solrobex.index.fragment.mine

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frame.ui.BaseFragment
import cn.tortaren.www.frame.util.isForeground
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.constant.workplaceId
import com.solrobex.event.ContentSortByTopicEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.mine.examine.ExamineParentFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment
import com.solrobex.index.fragment.mine.send.SendPostFragment
import com.solrobex.person.PersonalInfoActivity
import com.solrobex.setting.SettingActivity
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.Serializable
import retrofit2.Retrofit

class MineFragment : BaseFragment<MineFragmentContract.MineFragmentPresenter, MineFragmentContract.MineFragmentView, IndexActivity>(),
    MineFragmentContract.MineFragmentView {

    /**
     * Index order is fixed by onViewCreated: send posts at 0, examine at 1 only when the workplace
     * check passes, and the live list last. onPageSelected and goneExamineTabLayout rely on this
     * order.
     */
    val fragments = arrayListOf<Fragment>()

    override fun getPresenterInstance() = MineFragmentContract.MineFragmentPresenter(this)

    override fun getRequestInstance() = retrofit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //设置界面
        settingView.setOnClickListener {
            parentActivity.startActivity(Intent(parentActivity, SettingActivity::class.java))
        }
        // onViewCreated runs again each time the view is recreated, so the list is emptied first
        // instead of gaining duplicate pages.
        fragments.clear()
        fragments.add(newFragment<SendPostFragment>())
        //工作台认证的标识
        if(workplaceId!="false" && workplaceId.isNotEmpty()) {
            //审核
            fragments.add(newFragment<ExamineParentFragment>())
            examineLayout.visibility = View.VISIBLE
        }else{
            examineLayout.visibility = View.GONE
        }
        liveManageLayout.visibility = View.VISIBLE
        //直播管理
        fragments.add(newFragment<LiveListFragment>("isMine" to true))
        showUserInfo()
        // The header is filled again when personal info posts a new nickname or avatar.
        EventBus.getDefault().register(this)
        nicknameView.setOnClickListener {
            parentActivity.startActivity(Intent(parentActivity, PersonalInfoActivity::class.java))
        }
        faceView.setOnClickListener {
            nicknameView.performClick()
        }
        // A limit of at least count minus one means no page is destroyed while the user swipes, so
        // the instances held in fragments keep their views for the refresh methods below.
        viewPager.offscreenPageLimit = fragments.size
        // With this behavior only the current page is resumed; the other pages stay at most
        // started.
        viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            // Returning POSITION_NONE makes any notifyDataSetChanged call drop every page and ask
            // getItem for it again.
            override fun getItemPosition(`object`: Any): Int {
                return POSITION_NONE
            }
        }
        val pageChangeListener = object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The listener is also called directly after it is added; this skips the work when
                // the fragment is not attached.
                if(!isAdded) return
                // Video playback is stopped on every page change, but only while isForeground
                // reports true for the parent activity's class name.
                if (parentActivity.isForeground(parentActivity::class.java.name)) JzvdStd.releaseAllVideos()
                // This is the same fan-out as refreshTeamAndPlatformAccountDialog below, run on
                // each page switch.
                fragments.forEach {
                    if(it is SendPostFragment){
                        it.refreshTeamAndPlatformAccountDialog()
                    }else if(it is ExamineParentFragment){
                        it.refreshTeamAndPlatformAccountDialog()
                    }
                }
                // The selected tab gets dark text and its underline; the other two get grey text
                // and no underline.
                when(position){
                    0 ->{
                        sendPostTv.setTextColor(Color.parseColor("#303133"))
                        examineTv.setTextColor(Color.parseColor("#bbbbbb"))
                        liveManageTv.setTextColor(Color.parseColor("#bbbbbb"))
                        sendLine.visibility = View.VISIBLE
                        examineLine.visibility = View.GONE
                        liveManageLine.visibility = View.GONE

                    }
                    1 ->{
                        // Index 1 holds the live list when the examine page was left out, so the
                        // tab to highlight is chosen by type rather than by position.
                        if(fragments[1] is LiveListFragment){
                            sendPostTv.setTextColor(Color.parseColor("#bbbbbb"))
                            examineTv.setTextColor(Color.parseColor("#bbbbbb"))
                            liveManageTv.setTextColor(Color.parseColor("#303133"))
                            sendLine.visibility = View.GONE
                            examineLine.visibility = View.GONE
                            liveManageLine.visibility = View.VISIBLE
                        }else{
                            sendPostTv.setTextColor(Color.parseColor("#bbbbbb"))
                            examineTv.setTextColor(Color.parseColor("#303133"))
                            liveManageTv.setTextColor(Color.parseColor("#bbbbbb"))
                            sendLine.visibility = View.GONE
                            examineLine.visibility = View.VISIBLE
                            liveManageLine.visibility = View.GONE
                        }
                    }
                    2 ->{
                        sendPostTv.setTextColor(Color.parseColor("#bbbbbb"))
                        examineTv.setTextColor(Color.parseColor("#bbbbbb"))
                        liveManageTv.setTextColor(Color.parseColor("#303133"))
                        sendLine.visibility = View.GONE
                        examineLine.visibility = View.GONE
                        liveManageLine.visibility = View.VISIBLE
                    }
                }
            }
        }
        viewPager.addOnPageChangeListener(pageChangeListener)
        // The first page is not reported as selected, so the sub-tab row is set for it here.
        pageChangeListener.onPageSelected(0)
        sendPostLayout.setOnClickListener {
            viewPager.currentItem = 0
        }
        examineLayout.setOnClickListener {
            viewPager.currentItem = 1
        }
        liveManageLayout.setOnClickListener {
            // Without the examine page there are only two pages, and ViewPager clamps 2 to the
            // last index, 1, which is the live list.
            viewPager.currentItem = 2
        }
    }

    private fun showUserInfo() {
        // The default face shows while loading and when the avatar fails to load; the nickname is
        // set directly from the same shared user info.
        Glide.with(this)
            .load(KrorainaApplication.userInfoEntity.avatar)
            .circleCrop()
            .error(R.mipmap.icon_default_face)
            .placeholder(R.mipmap.icon_default_face)
            .into(faceView)
        nicknameView.text = KrorainaApplication.userInfoEntity.nick
    }

    /**
     * This runs on the main thread because it updates views. Every String event is delivered here,
     * but only "refreshUserInfo" has an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: String) {
        if (message == "refreshUserInfo") showUserInfo()
    }

    override fun onDestroyView() {
        // This pairs with the register call in onViewCreated, keeping one subscription per view
        // lifetime; EventBus rejects registering the same subscriber twice.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    // Creates a fragment of type T and passes the given pairs to it as arguments
    private inline fun <reified T : Fragment> newFragment(vararg params: Pair<String, Any>): T {
        // T must have a public no-argument constructor.
        val fragment = T::class.java.newInstance()
        val bundle = Bundle()
        params.forEach {
            val key = it.first
            // Branches are tried in order, so a Boolean such as "isMine" to true goes through
            // putBoolean rather than putSerializable. A value that matches no branch is left out
            // of the bundle.
            when (val value = it.second) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is CharSequence -> bundle.putCharSequence(key, value)
                is String -> bundle.putString(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is Char -> bundle.putChar(key, value)
                is Short -> bundle.putShort(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
            }
        }
        fragment.arguments = bundle
        return fragment
    }

    /**
     * refreshType 0 refreshes both send posts and examine, 1 only send posts, and 2 only examine;
     * the live list is reset for any value. For example, refreshType 2 skips SendPostFragment,
     * refreshes ExamineParentFragment and resets LiveListFragment.
     */
    fun refreshData(refreshType: Int = 0) {
        fragments.forEach {
            if (it is SendPostFragment && (refreshType == 0 || refreshType == 1)) {
                it.refreshData()
            } else if (it is ExamineParentFragment && (refreshType == 0 || refreshType == 2)) {
                it.refreshData()
            } else if(it is LiveListFragment){
                it.resetData()
            }
        }
    }

    /**
     * The deletion is forwarded to the send-post and examine pages only; the live list is not
     * told.
     */
    fun refreshDialogDataForDelete(data: ContentSortByTopicEventEntity){
        fragments.forEach {
            if(it is SendPostFragment){
                it.refreshDialogDataForDelete(data)
            }else if(it is ExamineParentFragment){
                it.refreshDialogDataForDelete(data)
            }
        }
    }

    /**
     * This does the same forwarding as above, for a deleted list item.
     */
    fun refreshDataForDelete(data: MineListDataEntity){
        fragments.forEach {
            if(it is SendPostFragment){
                it.refreshDataForDelete(data)
            }else if(it is ExamineParentFragment){
                it.refreshDataForDelete(data)
            }
        }
    }

    fun refreshTeamAndPlatformAccountDialog(){
        fragments.forEach {
            if(it is SendPostFragment){
                it.refreshTeamAndPlatformAccountDialog()
            }else if(it is ExamineParentFragment){
                it.refreshTeamAndPlatformAccountDialog()
            }
        }
    }

    /**
     * ViewPager clamps out-of-range values to the first or last page.
     */
    fun showCurrFragment(num: Int){
        viewPager.currentItem = num
    }

    /**
     * This casts index 1, so it may only be called when the examine page was added.
     */
    fun goneExamineTabLayout(){
        (fragments[1] as ExamineParentFragment).goneExamineTabLayout()
    }
}
