/*
 * Controls a screen that switches between two child pages, AiImageInspirationFragment and
 * AiImageRecordFragment, inside the drawContainerFL container. The presenter handles clicks on the
 * screen's tabs, header bar and buttons. onCreateView builds both pages once into fragmentMap,
 * keyed by their localized title strings, registers the click listener and then shows the
 * inspiration page. changeFragment hides the page named by selectType, adds or shows the requested
 * page, and then records it as selectType. It also sets the title TextView to the same string used
 * as the fragment tag, which is how currFragment later finds the visible page. The history tab,
 * the my-page link and the create button need login and otherwise open LoginActivity, while the
 * model and API version chosen in the filter popup are kept in the presenter and passed to the
 * history page.
 */
package com.solrobex.index.fragment.ai.drawpics

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.tortaren.www.frame.ui.contract.BaseContract
import com.solrobex.R
import com.solrobex.constant.isLogin
import com.solrobex.index.fragment.ai.dialog.AiWorksHistoryFilterPopWindow
import com.solrobex.index.fragment.ai.drawpics.create.AiImageCreateDialog
import com.solrobex.index.fragment.ai.drawpics.home.mine.MineHomeActivity
import com.solrobex.index.fragment.ai.drawpics.works.AiImageInspirationFragment
import com.solrobex.index.fragment.ai.drawpics.works.AiImageRecordFragment
import com.solrobex.login.LoginActivity
import com.solrobex.utils.isFastDoubleClick

/**
 * Holds the view contract and the presenter as nested types; the outer class has no members of its
 * own.
 */
class DrawPicsContract {
    interface DrawPicsView : BaseContract.BaseView {
        /**
         * The hosting fragment, through which the presenter reads every view, string and the
         * parent activity, so its view must exist before any presenter method that calls
         * requireView() runs.
         */
        val mFragment: DrawPicsFragment
    }

    /**
     * Acts as the click listener for the six views registered in initListener and owns the
     * page-switching state.
     */
    class DrawPicsPresenter(val v: DrawPicsView) :
        BaseContract.BasePresenter<DrawPicsView>(v) {
        /**
         * Built on the first tap of the filter icon; the constructor callback is empty, and
         * results arrive through the callback passed to show instead.
         */
        private val aiWorksHistoryFilterPopWindow by lazy {
            AiWorksHistoryFilterPopWindow(v.mFragment.parentActivity) {
            }
        }
        /**
         * Filter choice from the popup; an empty value means no model filter and selects the plain
         * filter icon.
         */
        private var selectModel = ""
        private var apiVersion = ""
        /**
         * Title of the page currently shown, matching a key in fragmentMap; it starts at the
         * inspiration title, and because that page is not yet added on the first changeFragment
         * call, nothing is hidden then.
         */
        private var selectType = v.mFragment.getString(R.string.ai_creative_inspiration)

        val mAiImageCreateDialog: AiImageCreateDialog by lazy {
            AiImageCreateDialog(v.mFragment.parentActivity)
        }

        /**
         * Reassigned with a fresh transaction at the start of changeFragment and replaceFragment,
         * since a committed transaction cannot be reused.
         */
        lateinit var fragmentTransaction: FragmentTransaction

        /**
         * Maps each localized page title to its single page instance, so switching tabs keeps each
         * page and its state instead of recreating it.
         */
        val fragmentMap: MutableMap<String, Fragment> by lazy {
            mutableMapOf<String, Fragment>()
        }

        override fun onCreateView() {
            // Both pages are created before the first switch so changeFragment can look up either
            // title; each gets an empty Bundle as its arguments.
            fragmentMap[v.mFragment.getString(R.string.ai_creative_inspiration)] =
                AiImageInspirationFragment::class.java.newInstance()
                    .apply { arguments = Bundle() }
            fragmentMap[v.mFragment.getString(R.string.ai_creative_history)] =
                AiImageRecordFragment::class.java.newInstance()
                    .apply { arguments = Bundle() }
            initListener()
            // Runs after initListener, so the title and filter icon are set for the first page.
            changeFragment(v.mFragment.getString(R.string.ai_creative_inspiration))
        }


        /**
         * 初始化事件监听
         */
        private fun initListener() {
            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.myPageTV)
                .setOnClickListener(this)

            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.creativeInspirationTV)
                .setOnClickListener(this)
            v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.creativeHistoryTV)
                .setOnClickListener(this)
            v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.createAiImageIV)
                .setOnClickListener(this)
            v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.filterIV)
                .setOnClickListener(this)
            v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.topLL)
                .setOnClickListener(this)
        }

        /**
         * Shows the page for title, which must be one of the two keys in fragmentMap because the
         * lookup below uses !!. For example, at start neither page is added, so inspiration is
         * just added; tapping history then hides inspiration and adds history; tapping inspiration
         * again hides history and shows the existing inspiration page.
         */
        fun changeFragment(title: String) {
            fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager
                .beginTransaction()

            // The title TextView text doubles as the fragment tag that currFragment searches for,
            // so it must stay equal to title; the filter icon is visible only on the history page.
            if (title == v.mFragment.getString(R.string.ai_creative_inspiration)) {
                v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.titleTV).text =
                    v.mFragment.getString(R.string.ai_creative_inspiration)

                v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.filterIV)
                    .visibility = View.GONE
            } else if (title == v.mFragment.getString(R.string.ai_creative_history)) {
                v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.titleTV).text =
                    v.mFragment.getString(R.string.ai_creative_history)
                v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.filterIV)
                    .visibility = View.VISIBLE
            }

            if (!fragmentMap[title]!!.isAdded) {
                fragmentMap[title]?.let {
                    // Hide the previous page only if it is attached; on the first call selectType
                    // points at a page that is not yet added.
                    if (fragmentMap[this.selectType]?.isAdded == true) {
                        fragmentTransaction.hide(fragmentMap[this.selectType]!!)
                            .add(
                                R.id.drawContainerFL, it,
                                title
                            )
                    } else {
                        fragmentTransaction.add(
                            R.id.drawContainerFL, it,
                            title
                        )
                    }
                }
            } else {
                fragmentMap[title]?.also {
                    // Picking the tab already shown hides and then shows the same page, so it
                    // stays visible.
                    fragmentTransaction.hide(fragmentMap[this.selectType]!!).show(it)
                }
            }
            // The commit is scheduled rather than run at once, and state loss is allowed so the
            // switch does not throw after the host has saved its state.
            fragmentTransaction.commitAllowingStateLoss()

            // The commit above has not run yet, so this is true only for a page that was already
            // attached before this call; the history page therefore refreshes when it is returned
            // to, not on its first add.
            if (fragmentMap[title]?.isAdded == true) {
                if (fragmentMap[title] is AiImageRecordFragment) {
                    (fragmentMap[title] as AiImageRecordFragment).autoRefresh()
                }
            }
            // Updated last so the hide logic above still refers to the page being left.
            this.selectType = title
        }

        /**
         * Alternative switcher that builds a new page instance each time and neither reads nor
         * updates fragmentMap or selectType. An unknown title leaves newFragment null, so nothing
         * is committed, although a transaction is still begun.
         */
        fun replaceFragment(title: String, isFirst: Boolean = false) {
            fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager
                .beginTransaction()

            var newFragment: Fragment? = null
            if (title == v.mFragment.getString(R.string.ai_creative_inspiration)) {
                newFragment = AiImageInspirationFragment::class.java.newInstance()
                    .apply { arguments = Bundle() }

                v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.titleTV).text =
                    v.mFragment.getString(R.string.ai_creative_inspiration)

                v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.filterIV)
                    .visibility = View.GONE
            } else if (title == v.mFragment.getString(R.string.ai_creative_history)) {
                newFragment = AiImageRecordFragment::class.java.newInstance()
                    .apply { arguments = Bundle() }
                v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.titleTV).text =
                    v.mFragment.getString(R.string.ai_creative_history)
                v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.filterIV)
                    .visibility = View.VISIBLE
            }
            if (newFragment != null) {
                // With isFirst the page is added with an asynchronous commit; otherwise it
                // replaces whatever is in the container, and commitNow runs it immediately, so the
                // new page is attached when the method returns.
                if (isFirst) {
                    fragmentTransaction.add(
                        R.id.drawContainerFL, newFragment,
                        title
                    )
                    fragmentTransaction.commitAllowingStateLoss()
                } else {
                    fragmentTransaction.replace(
                        R.id.drawContainerFL, newFragment,
                        title
                    )
                    fragmentTransaction.commitNowAllowingStateLoss()
                }

            }
        }

        /**
         * Finds the visible page by the tag that equals the title text, so it returns null if that
         * text does not match a tag or if the add has not executed yet.
         */
        val currFragment: Fragment? get() {

            return v.mFragment.parentActivity.supportFragmentManager
                .findFragmentByTag(v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.titleTV).text.toString())
        }

        /**
         * Matches the clicked view against each registered view; a view that matches none of the
         * branches does nothing.
         */
        override fun onClick(view: View?) {
            when (view) {
                v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.myPageTV) -> {
                    // Logged-in users open MineHomeActivity; others are sent to LoginActivity.
                    if (isLogin()) {
                        v.mFragment.parentActivity.startActivity(
                            Intent(
                                v.mFragment.parentActivity,
                                MineHomeActivity::class.java
                            ))
                    } else {
                        v.mFragment.parentActivity.startActivity(
                            Intent(
                                v.mFragment.parentActivity,
                                LoginActivity::class.java
                            )
                        )
                    }
                }
                v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.creativeInspirationTV) -> {

                    // Returning to inspiration clears the filter and resets the filter icon, so
                    // the next popup opens with no selection.
                    this@DrawPicsPresenter.selectModel = ""
                    this@DrawPicsPresenter.apiVersion = ""
                    v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.filterIV)
                        .setImageResource(R.mipmap.icon_ai_image_record_filter)

                    // 左边
                    val drawableLeft = ContextCompat.getDrawable(
                        v.mFragment.parentActivity,
                        R.mipmap.icon_creative_inspiration_check
                    )
                    // Each drawable is null-checked here; if the resource yields null, that
                    // TextView keeps its current icon.
                    drawableLeft?.apply {
                        // 设置图片的大小
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        // 将图片设置在 TextView 的左侧
                        v.mFragment.requireView()
                            .findViewById<AppCompatTextView>(R.id.creativeInspirationTV)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                this,
                                null,
                                null,
                                null
                            )
                    }
                    // 左边
                    val drawableRight = ContextCompat.getDrawable(
                        v.mFragment.parentActivity,
                        R.mipmap.icon_creative_history_uncheck
                    )
                    drawableRight?.apply {
                        // 设置图片的大小
                        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        // 将图片设置在 TextView 的左侧
                        v.mFragment.requireView()
                            .findViewById<AppCompatTextView>(R.id.creativeHistoryTV)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                this,
                                null,
                                null,
                                null
                            )
                    }
                    // Bold marks the selected tab and normal the other.
                    v.mFragment.requireView()
                        .findViewById<AppCompatTextView>(R.id.creativeInspirationTV)
                        .setTypeface(null, Typeface.BOLD) // 设置为粗体

                    // 设置字体为正常
                    v.mFragment.requireView()
                        .findViewById<AppCompatTextView>(R.id.creativeHistoryTV)
                        .setTypeface(null, Typeface.NORMAL)

                    changeFragment(v.mFragment.getString(R.string.ai_creative_inspiration))
                }

                v.mFragment.requireView().findViewById<AppCompatTextView>(R.id.creativeHistoryTV) -> {
                    // The history tab needs login; without it, no tab styling changes and
                    // LoginActivity opens.
                    if (isLogin()) {
                        // 左边
                        val drawableLeft = ContextCompat.getDrawable(
                            v.mFragment.parentActivity,
                            R.mipmap.icon_creative_inspiration_uncheck
                        )
                        drawableLeft?.apply {
                            // 设置图片的大小
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                            // 将图片设置在 TextView 的左侧
                            v.mFragment.requireView()
                                .findViewById<AppCompatTextView>(R.id.creativeInspirationTV)
                                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                    this,
                                    null,
                                    null,
                                    null
                                )
                        }
                        // 左边
                        val drawableRight = ContextCompat.getDrawable(
                            v.mFragment.parentActivity,
                            R.mipmap.icon_creative_history_check
                        )
                        // Here the TextView is updated outside the null check, so a null drawable
                        // clears the history tab's left icon.
                        drawableRight?.apply {
                            // 设置图片的大小
                            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                        }
                        // 将图片设置在 TextView 的左侧
                        v.mFragment.requireView()
                            .findViewById<AppCompatTextView>(R.id.creativeHistoryTV)
                            .setCompoundDrawablesRelativeWithIntrinsicBounds(
                                drawableRight,
                                null,
                                null,
                                null
                            )
                        changeFragment(v.mFragment.getString(R.string.ai_creative_history))

                        v.mFragment.requireView()
                            .findViewById<AppCompatTextView>(R.id.creativeInspirationTV)
                            .setTypeface(null, Typeface.NORMAL)
                        // 设置字体为粗体
                        v.mFragment.requireView()
                            .findViewById<AppCompatTextView>(R.id.creativeHistoryTV)
                            .setTypeface(null, Typeface.BOLD)

                    } else {
                        v.mFragment.parentActivity.startActivity(
                            Intent(
                                v.mFragment.parentActivity,
                                LoginActivity::class.java
                            )
                        )
                    }
                }

                // The create dialog is built lazily on the first logged-in tap and reused after
                // that.
                v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.createAiImageIV) -> {
                    if (isLogin()) {
                        mAiImageCreateDialog.show()
                    } else {
                        v.mFragment.parentActivity.startActivity(
                            Intent(
                                v.mFragment.parentActivity,
                                LoginActivity::class.java
                            )
                        )
                    }
                }

                v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.filterIV) -> {
                    // Opens the popup anchored at the filter icon with the current choice; the
                    // callback receives the new model and API version.
                    aiWorksHistoryFilterPopWindow.show(
                        v.mFragment.requireView().findViewById<AppCompatImageView>(R.id.filterIV),
                        this@DrawPicsPresenter.selectModel, this@DrawPicsPresenter.apiVersion
                    ) { type: String, api: String ->
                        this@DrawPicsPresenter.selectModel = type

                        this@DrawPicsPresenter.apiVersion = api
                        // The icon shows the filtered state whenever a model is chosen, whatever
                        // apiVersion holds.
                        if (this@DrawPicsPresenter.selectModel.isEmpty()) {
                            v.mFragment.requireView()
                                .findViewById<AppCompatImageView>(R.id.filterIV)
                                .setImageResource(R.mipmap.icon_ai_image_record_filter)
                        } else {

                            v.mFragment.requireView()
                                .findViewById<AppCompatImageView>(R.id.filterIV)
                                .setImageResource(R.mipmap.icon_ai_image_record_filtered)
                        }

                        // Only the history page receives the filter values; if another page is
                        // found, nothing refreshes, but the chosen values stay stored in the
                        // presenter.
                        val currFragment = this.currFragment
                        if (currFragment is AiImageRecordFragment) {
                            currFragment.autoRefresh(
                                this@DrawPicsPresenter.selectModel,
                                this@DrawPicsPresenter.apiVersion
                            )
                        } else {
                            // In that case only an error log entry is written.
                            Log.e("lintao", "11111111")
                        }
                    }
                }
                // The header bar scrolls the visible page to the top, using each page's own
                // method, only when isFastDoubleClick() returns true; otherwise the tap is
                // ignored.
                v.mFragment.requireView().findViewById<LinearLayoutCompat>(R.id.topLL) -> {
                    if (isFastDoubleClick()) {
                        val currFragment = this.currFragment
                        if (currFragment is AiImageInspirationFragment) {
                            currFragment.scrollToTop()
                        } else if (currFragment is AiImageRecordFragment) {
                            currFragment.goToTop()
                        }
                    }
                }
            }
        }

    }
}
