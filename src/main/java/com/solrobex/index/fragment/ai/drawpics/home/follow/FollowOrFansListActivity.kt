/*
 * Hosts the fans and follow tabs for one user and relays follow events from EventBus to the tab
 * fragments. The user's counts come from the "userInfo" intent extra and feed the tab titles,
 * which the presenter keeps in tabTitles. eventPost parses colon-separated string messages and
 * calls refreshData on every fragment in mPresenter.fragments, and those fragments may call back
 * into updateTabContent.
 */
package com.solrobex.index.fragment.ai.drawpics.home.follow

import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.tabs.TabLayout
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.api.AiImageUserInfoData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Retrofit

class FollowOrFansListActivity : KrorainaBaseActivity<
        FollowOrFansListContract.FollowOrFansListPresenter,
        FollowOrFansListContract.FollowOrFansListView
        >(), FollowOrFansListContract.FollowOrFansListView {

    override fun getRequestInstance(): Retrofit =
        retrofit

    override fun getPresenterInstance(): FollowOrFansListContract.FollowOrFansListPresenter =
        FollowOrFansListContract.FollowOrFansListPresenter(this)

    // JvmName renames this property's getter so it does not clash on the JVM with the overridden
    // getMActivity function.
    @get:JvmName("mActivityValue") val mActivity: FollowOrFansListActivity = this

    override fun getMActivity(): FollowOrFansListActivity = mActivity

    // The extra must be present, since a missing one makes the cast fail on first access.
    val userInfo: AiImageUserInfoData by lazy {
        intent.getSerializableExtra("userInfo") as AiImageUserInfoData
    }

    val type : String by lazy {
        intent.getStringExtra("type") ?: getString(R.string.ai_page_fan)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_follow_or_fans_list)
    }

    // Unregistering here pairs with the registration in onCreate, so no events reach a destroyed
    // activity.
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    // 0 formats the fans count and 1 the follow count into tabTitles. Any other number leaves
    // tabTitles unchanged but still writes its entry to the tab. If the tab or its custom text
    // view is missing, only tabTitles changes.
    fun updateTabContent(num : Int) {
        Log.v("TAG", "updateTabContent userInfo.followCount=" + userInfo.followCount)
        when(num) {
            0 -> mPresenter.tabTitles[num] = String.format(mActivity.getString(R.string.ai_page_fan_with_num), userInfo.fansCount)
            1 -> mPresenter.tabTitles[num] = String.format(mActivity.getString(R.string.ai_page_follow_with_num), userInfo.followCount)
        }
        mActivity.findViewById<TabLayout>(R.id.followTL).getTabAt(num)?.customView?.findViewById<AppCompatTextView>(R.id.typeNameTV)?.let {
            it.text = mPresenter.tabTitles[num]
        }
    }

    // Posted objects of any type arrive here on the main thread, but only String messages are
    // acted on.
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventPost(message: Any) {
        if (message is String) {
            if (message.startsWith("REFRESH_AI_IMAGE_USERINFO_DATA")) {
                // A message such as "REFRESH_AI_IMAGE_USERINFO_DATA:关注" passes "关注" on as the
                // type. A message without a colon throws at id[1].
                val id = message.split(":")
                mPresenter.fragments.forEach {
                    it.refreshData(id[1])
                }
            }else if (message.startsWith("REFRESH_FOLLOW")) {
                // "REFRESH_FOLLOW:1:42" passes followed "1" and userId "42". A message with fewer
                // than three parts throws.
                mPresenter.fragments.forEach {
                    it.refreshData(message.split(":")[1], message.split(":")[2])
                }
            }
        }
    }

}
