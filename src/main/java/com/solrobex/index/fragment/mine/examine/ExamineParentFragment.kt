/*
 * Hosts a swipeable pager of child pages whose set depends on the user's team permissions: users
 * with "audit:release" get ExamineFragment and ReviewListFragment plus the examine tab bar, and
 * everyone else gets only ExamineFragment plus the editor tab bar. Submit and hold buttons switch
 * pages, and the pager's own selection callback restyles them, so taps and swipes stay in sync.
 * The waiting, refuse and cancel buttons set an audit status on page 0 and reload it. The public
 * refresh and dialog methods pass each call on to the children by type, using the list that
 * onViewCreated rebuilds.
 */
package com.solrobex.index.fragment.mine.examine

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.api.MineListDataEntity
import com.solrobex.constant.workplaceId
import com.solrobex.event.ContentSortByTopicEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.review.fragment.ReviewListFragment
import kotlinx.android.synthetic.main.fragment_examine_parent.view.*
import retrofit2.Retrofit

class ExamineParentFragment : BaseFragment<
    ExamineParentFragmentContract.ExamineParentFragmentPresenter,
    ExamineParentFragmentContract.ExamineParentFragmentView,
    IndexActivity>(),
    ExamineParentFragmentContract.ExamineParentFragmentView {

    /**
     * Set to true once onViewCreated has run.
     */
    private var isOnViewCreated = false

    /**
     * This list is shared by the pager adapter and every fan-out method. Both branches add
     * ExamineFragment first, so index 0 always holds one, and the filter button handlers rely on
     * that when they cast.
     */
    private val fragments: ArrayList<Fragment> = ArrayList()


	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		return inflater.inflate(R.layout.fragment_examine_parent, container, false)
	}

	/**
	 * Returns the live list itself, so any change a caller makes also changes what the adapter
	 * serves.
	 */
	fun getFragments(): ArrayList<Fragment> {

		return fragments
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

		super.onViewCreated(view, savedInstanceState)
		isOnViewCreated=true
		// Pages and the list are cleared first so that rebuilding the view does not add the
		// children a second time.
		view.viewPager.removeAllViewsInLayout()
		fragments.clear()
		// A null teamPerms falls through to the editor-only branch.
		if (KrorainaApplication.userInfoEntity.teamPerms != null &&
				KrorainaApplication.userInfoEntity.teamPerms!!.contains("audit:release")) {
			// 是否有审核权限

			view.examineTabLayout.visibility = View.VISIBLE
			view.editorExamineTabLayout.visibility = View.GONE

			// newInstance needs a public no-argument constructor, and each page gets an empty
			// Bundle as its arguments.
			fragments.add((ExamineFragment::class.java.newInstance() as Fragment).apply { arguments = Bundle() })
			fragments.add((ReviewListFragment::class.java.newInstance() as Fragment).apply { arguments = Bundle() })
		} else {
			// 仅有编辑权限

			fragments.add((ExamineFragment::class.java.newInstance() as Fragment).apply { arguments = Bundle() })

			view.editorExamineTabLayout.visibility = View.VISIBLE
			view.examineTabLayout.visibility = View.GONE
		}

		// A workplaceId of "false" or empty hides the team name. Otherwise getOrNull turns a null
		// list or an out-of-range parentActivity.workplaceTeamPosition into an empty name instead
		// of an exception.
		if (workplaceId == "false" || workplaceId.isEmpty()) {
			view.workplaceTeamNameView.visibility = View.GONE
		} else {
			view.workplaceTeamNameView.visibility = View.VISIBLE
			view.workplaceTeamNameView.text =
				KrorainaApplication.mTeamWithSocialAccountEntity?.data
					?.getOrNull(parentActivity.workplaceTeamPosition)?.teamName ?: ""
		}

		// With this behavior only the visible page reaches the resumed state.
		view.viewPager.adapter = object : FragmentStatePagerAdapter(childFragmentManager,
			FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

			override fun getItem(position: Int): Fragment {

				return fragments[position]
			}

			override fun getCount(): Int {

				return fragments.size
			}

			// POSITION_NONE makes the pager drop and rebuild every page whenever the data set
			// changes.
			override fun getItemPosition(`object`: Any): Int {

				return POSITION_NONE
			}
		}
		// The limit equals the page count, which is 1 or 2, so every page stays attached off
		// screen.
		view.viewPager.offscreenPageLimit = fragments.size
		view.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

			override fun onPageScrollStateChanged(state: Int) {

			}

			// This fires on every frame of a swipe, so the dialog refresh runs many times for each
			// page change.
			override fun onPageScrolled(
				position: Int,
				positionOffset: Float, positionOffsetPixels: Int
			) {

				// 刷新弹窗内的团队及平台账号数据
				refreshTeamAndPlatformAccountDialog()
			}

			override fun onPageSelected(position: Int) {

				// Only positions 0 and 1 exist; any other position leaves the styling as it is.
				when (position) {
					0 -> {

						// 已提交选项卡
						view.submitExamineView.setBackgroundResource(R.drawable.bg_corner_blue)
						view.submitExamineView.setTextColor(Color.WHITE)
						view.holdExamineView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
						view.holdExamineView.setTextColor(Color.parseColor("#666666"))
					}
					1 -> {

						// 暂存 选项卡
						view.holdExamineView.setBackgroundResource(R.drawable.bg_corner_blue)
						view.holdExamineView.setTextColor(Color.WHITE)
						view.submitExamineView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
						view.submitExamineView.setTextColor(Color.parseColor("#666666"))
					}
				}
			}
		})
		view.submitExamineView.setOnClickListener {

			// 已提交选项卡
			view.submitExamineView.setBackgroundResource(R.drawable.bg_corner_blue)
			view.submitExamineView.setTextColor(Color.WHITE)
			view.holdExamineView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
			view.holdExamineView.setTextColor(Color.parseColor("#666666"))

			// Setting currentItem also triggers onPageSelected, which applies the same styling
			// again.
			view.viewPager.currentItem = 0
		}
		view.holdExamineView.setOnClickListener {

			// 暂存 选项卡
			view.holdExamineView.setBackgroundResource(R.drawable.bg_corner_blue)
			view.holdExamineView.setTextColor(Color.WHITE)
			view.submitExamineView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
			view.submitExamineView.setTextColor(Color.parseColor("#666666"))

			view.viewPager.currentItem = 1
		}
		view.examineWaitingView.setOnClickListener {

			// These three buttons act as radio buttons: the tapped one turns blue and the other
			// two are reset.
			view.examineWaitingView.setBackgroundResource(R.drawable.bg_corner_blue)
			view.examineWaitingView.setTextColor(Color.WHITE)
			view.examineRefuseView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
			view.examineRefuseView.setTextColor(Color.parseColor("#666666"))
			view.examineCancelView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
			view.examineCancelView.setTextColor(Color.parseColor("#666666"))

			(fragments[0] as ExamineFragment).setPushContentAuditStatus(0)
			(fragments[0] as ExamineFragment).refreshData()
		}
		view.examineRefuseView.setOnClickListener {

			view.examineRefuseView.setBackgroundResource(R.drawable.bg_corner_blue)
			view.examineRefuseView.setTextColor(Color.WHITE)
			view.examineWaitingView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
			view.examineWaitingView.setTextColor(Color.parseColor("#666666"))
			view.examineCancelView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
			view.examineCancelView.setTextColor(Color.parseColor("#666666"))

			(fragments[0] as ExamineFragment).setPushContentAuditStatus(1)
			(fragments[0] as ExamineFragment).refreshData()
		}
		view.examineCancelView.setOnClickListener {

			view.examineCancelView.setBackgroundResource(R.drawable.bg_corner_blue)
			view.examineCancelView.setTextColor(Color.WHITE)
			view.examineRefuseView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
			view.examineRefuseView.setTextColor(Color.parseColor("#666666"))
			view.examineWaitingView.setBackgroundResource(R.drawable.bg_corner_white_shadow)
			view.examineWaitingView.setTextColor(Color.parseColor("#666666"))

			(fragments[0] as ExamineFragment).setPushContentAuditStatus(2)
			(fragments[0] as ExamineFragment).refreshData()
		}
	}

	/**
	 * Only ReviewListFragment and ExamineFragment children react; any other type is skipped.
	 */
	fun refreshData() {

		for (fragment in fragments) {

			when (fragment) {

				is ReviewListFragment -> {
					fragment.refreshData()
				}
				is ExamineFragment -> {
					fragment.refreshData()
				}
			}
		}
	}

	/**
	 * Only ExamineFragment pages handle deletions, so ReviewListFragment keeps its list until it
	 * next refreshes.
	 */
	fun refreshDataForDelete(data: MineListDataEntity) {

		for (fragment in fragments) {

			when (fragment) {

				is ExamineFragment -> {
					fragment.refreshDataForDelete(data)
				}
			}
		}
	}

	fun refreshDialogDataForDelete(data: ContentSortByTopicEventEntity) {

		for (fragment in fragments) {

			when (fragment) {

				is ExamineFragment -> {
					fragment.refreshDialogDataForDelete(data)
				}
			}
		}
	}

	fun hideDetailDialog() {

		for (fragment in fragments) {

			when (fragment) {

				is ExamineFragment -> {
					fragment.hideDetailDialog()
				}
				is ReviewListFragment -> {
					fragment.hideDetailDialog()
				}
			}
		}
	}

	/**
	 * Called from onPageScrolled as well as from outside callers.
	 */
	fun refreshTeamAndPlatformAccountDialog() {

		for (fragment in fragments) {

			when (fragment) {

				is ExamineFragment -> {
					fragment.refreshTeamAndPlatformAccountDialog()
				}
				is ReviewListFragment -> {
					fragment.refreshTeamAndPlatformAccountDialog()
				}
			}
		}
	}

	fun showDetailDialog() {

		for (fragment in fragments) {

			when (fragment) {

				is ExamineFragment -> {
					fragment.showDetailDialog()
				}
				is ReviewListFragment -> {
					fragment.showDetailDialog()
				}
			}
		}
	}

	override fun getRequestInstance(): Retrofit {

		return retrofit
	}

	/**
	 * Builds a new presenter on every call.
	 */
	override fun getPresenterInstance(): ExamineParentFragmentContract.ExamineParentFragmentPresenter {

		return ExamineParentFragmentContract.ExamineParentFragmentPresenter(this)
	}

	fun goneExamineTabLayout() {

		// requireView throws if the view has not been created yet or has already been destroyed.
		requireView().examineTabLayout.visibility = View.GONE
	}
}
