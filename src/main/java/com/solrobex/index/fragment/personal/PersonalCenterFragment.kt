/*
 * Shows the personal centre page inside IndexActivity and exposes its views to a presenter, which
 * fills them in. The fragment creates its presenter through getPresenterInstance and gives it a
 * Retrofit instance through getRequestInstance. onViewCreated sets isViewCreate, and every later
 * onResume then asks the presenter to initialise the page. updatePersonalInfo is called from
 * outside the fragment and asks the presenter for five refreshes in a fixed order. The views are
 * looked up each time they are read rather than cached, so the presenter may only use them while
 * the fragment has a view.
 */
package com.solrobex.index.fragment.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.index.IndexActivity

import retrofit2.Retrofit

/**
 * Description 个人中心
 */
class PersonalCenterFragment : BaseFragment<PersonalCenterContract.PersonalCenterPresenter,
        PersonalCenterContract.PersonalCenterView, IndexActivity>(),
    PersonalCenterContract.PersonalCenterView {

    // 是否已经执行过 onViewCreated
    private var isViewCreate = false

    /**
     * Passing this gives the presenter the PersonalCenterView contract, so the presenter reaches
     * the page's views through the getters below rather than through the layout.
     */
    override fun getPresenterInstance(): PersonalCenterContract.PersonalCenterPresenter {
        return PersonalCenterContract.PersonalCenterPresenter(this)
    }

    /**
     * lazy makes this a single value fixed on first read, and that value is the fragment itself.
     */
    override val mFragment: PersonalCenterFragment by lazy { this }

    /**
     * Each read looks the view up again in the current view, so a page rebuilt by the pager gets its
     * new views. Reading any of these before onCreateView has returned, or while the view is null,
     * throws from view!!.
     */
    override val mSettingIV: AppCompatImageView get() = view!!.findViewById(R.id.settingIV)
    override val mNewsIV: AppCompatImageView get() = view!!.findViewById(R.id.newsIV)
    override val mNewsReddotIV: AppCompatImageView get() = view!!.findViewById(R.id.newsReddotIV)
    override val mHeadIV: AppCompatImageView get() = view!!.findViewById(R.id.headIV)
    override val mInfoBottomView: View get() = view!!.findViewById(R.id.infoBottomView)
    override val mInfoCL: ConstraintLayout get() = view!!.findViewById(R.id.infoCL)
    override val mInfoLL: LinearLayoutCompat get() = view!!.findViewById(R.id.infoLL)
    override val mNameTV: AppCompatTextView get() = view!!.findViewById(R.id.nameTV)
    override val mEmailTV: AppCompatTextView get() = view!!.findViewById(R.id.emailTV)
    override val mNoLoginTV: AppCompatTextView get() = view!!.findViewById(R.id.noLoginTV)
    override val mPayIV: AppCompatImageView get() = view!!.findViewById(R.id.payIV)
    override val mPackageCL: ConstraintLayout get() = view!!.findViewById(R.id.packageCL)
    override val mPackageTypeIV: AppCompatImageView get() = view!!.findViewById(R.id.packageTypeIV)
    override val mPackageInfoTV: AppCompatTextView get() = view!!.findViewById(R.id.packageInfoTV)
    override val mPackageExtraInfoTV: AppCompatTextView get() = view!!.findViewById(R.id.packageExtraInfoTV)
    override val mPackageExtraTypeIV: AppCompatImageView get() = view!!.findViewById(R.id.packageExtraTypeIV)
    override val mMyAccountTextTV: AppCompatTextView get() = view!!.findViewById(R.id.myAccountTextTV)
    override val mMoreAccountTV: AppCompatTextView get() = view!!.findViewById(R.id.moreAccountTV)
    override val mMyAccountRV: RecyclerView get() = view!!.findViewById(R.id.myAccountRV)
    override val mPodcastSubscribeTextTV: AppCompatTextView get() = view!!.findViewById(R.id.podcastSubscribeTextTV)
    override val mMorePodcastTV: AppCompatTextView get() = view!!.findViewById(R.id.morePodcastTV)
    override val mNoSubscribeLL: LinearLayoutCompat get() = view!!.findViewById(R.id.noSubscribeLL)
    override val mPodcastSubscribeRV: RecyclerView get() = view!!.findViewById(R.id.podcastSubscribeRV)
    override val mLivingTextTV: AppCompatTextView get() = view!!.findViewById(R.id.livingTextTV)
    override val mMoreLivingTV: AppCompatTextView get() = view!!.findViewById(R.id.moreLivingTV)
    override val mLivingDataCL: ConstraintLayout get() = view!!.findViewById(R.id.livingDataCL)
    override val mLivingPhotoIV: AppCompatImageView get() = view!!.findViewById(R.id.livingPhotoIV)
    override val mLivingTitleTV: AppCompatTextView get() = view!!.findViewById(R.id.livingTitleTV)
    override val mLiveStateIV: AppCompatImageView get() = view!!.findViewById(R.id.liveStateIV)
    override val mLiveStateAnimIV: AppCompatImageView get() = view!!.findViewById(R.id.liveStateAnimIV)
    override val mNoLivingDataLL: LinearLayoutCompat get() = view!!.findViewById(R.id.noLivingDataLL)
    override val mMyTeamsTV: AppCompatTextView get() = view!!.findViewById(R.id.myTeamsTV)
    override val mMoreTeamsTV: AppCompatTextView get() = view!!.findViewById(R.id.moreTeamsTV)
    override val mNoTeamCL: ConstraintLayout get() = view!!.findViewById(R.id.noTeamCL)
    override val mNoTeamIV: AppCompatImageView get() = view!!.findViewById(R.id.noTeamIV)
    override val mNewCreateOrUpgradeTV: AppCompatTextView get() = view!!.findViewById(R.id.newCreateOrUpgradeTV)
    override val mMyTeamsRV: RecyclerView get() = view!!.findViewById(R.id.myTeamsRV)

    /**
     * The return type is non-null, so this always produces a view, and the view getters below
     * depend on it existing.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself; passing true would attach it a second time.
        return inflater.inflate(R.layout.fragment_personal_center, container, false)
    }

    /**
     * Fragments run onViewCreated before onResume, so the first onResume after the view is built
     * already sees the flag as true.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 已经执行过 onViewCreated
        isViewCreate = true
    }

    /**
     * 刷新个人中心数据
     */
    fun updatePersonalInfo() {
        // Inside run the calls resolve on mPresenter. They go out in this order: red dot, profile,
        // accounts, membership balance, groups. This method only starts each request, and whether
        // one finishes before the next begins depends on the presenter. Each call is expected to
        // reach views through the getters above, so it should only be called while the fragment
        // has a view.
        mPresenter.run {
            // region 刷新未读消息数
            setRedDotState()
            // endregion

            // region 刷新个人信息
            updateInfo()
            // endregion

            // region 刷新我的账号
            getAccountData()
            // endregion

            // region 刷新会员数据信息
            getUserSummaryBalance()
            // endregion

            // region 刷新群组列表
            getGroupList()
            // endregion
        }
    }

    /**
     * Returns the existing retrofit object and builds nothing new, so every request made through
     * the contract uses that same client.
     */
    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    /**
     * This runs on every resume, not only the first, so coming back to the page initialises it
     * again.
     */
    override fun onResume() {
        super.onResume()

        // 视图已创建时才初始化
        if (isViewCreate) {
            // The isViewCreate check keeps initView from running before onViewCreated. Without it,
            // initView could read a view getter while view is still null, and view!! would throw.
            mPresenter.initView()
        }
    }
}
