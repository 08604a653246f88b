/*
 * Keeps one post list in the container frame and switches it between list kinds that are picked by
 * an integer type code. The presenter adds the first list in onCreateView and swaps it when the
 * type popup reports a choice. Each fragment is tagged with its code as a string, so
 * getCurrFragment can find it again from selectType. The team icon opens the start drawer, and the
 * title and arrow toggle the popup. Both first ask the current list to close its dialog and search
 * layout, and they do nothing while that list is loading.
 */
package com.solrobex.index.fragment.post

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import cn.tortaren.www.frame.ui.contract.BaseContract
import cn.jzvd.JzvdStd
import com.solrobex.R
import com.solrobex.index.fragment.mine.examine.ExamineFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment
import com.solrobex.index.fragment.mine.send.SendPostFragment
import com.solrobex.index.fragment.post.dialog.PostTypeChoosePopWindow
import com.solrobex.review.fragment.ReviewListFragment

class PostContract {

    /**
     * The presenter reads these views. mFragment supplies the host activity, whose fragment
     * manager holds the lists and whose layout holds the drawer.
     */
    interface PostView : BaseContract.BaseView{
        val mFragment: PostFragment
        val mTeamSelectIV: AppCompatImageView
        val mPostTitleTV: AppCompatTextView
        val mArrowIV: AppCompatImageView
        val mContainerFL: FrameLayout
    }

    /**
     * selectType decides which fragment tag counts as current, so it changes only together with
     * the transaction that puts that tag in the container.
     */
    class PostPresenter(val v: PostView) : BaseContract.BasePresenter<PostView>(v){

        /**
         * Built on the first title or arrow tap. The close callback sets the arrow to 360 degrees,
         * which looks the same as its resting angle and undoes the 180 set on open.
         */
        val mPostTypeChoosePopWindow by lazy {
            PostTypeChoosePopWindow(v.mFragment.parentActivity){
                //弹窗关闭时箭头复位
                v.mArrowIV.rotation = 360F
            }
        }

        /**
         * Current type code and fragment tag. It starts at 1005 because onCreateView adds the
         * first list under tag "1005". The codes showCurrFragment handles are 1000 to 1006.
         */
        private var selectType: Int = 1005

        /**
         * A fresh transaction is begun before each add or replace. It is read only right after it
         * is assigned.
         */
        lateinit var fragmentTransaction: FragmentTransaction

        override fun onCreateView() {
            initListener()
            // The starting title matches the starting code 1005, the same string that
            // showCurrFragment sets for that code.
            v.mPostTitleTV.text = v.mFragment.getString(R.string.fragment_history_post)
            fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
            // The first list is added with "currType" set, the same as a later switch to 1005.
            fragmentTransaction.add(R.id.containerFL, SendPostFragment::class.java.newInstance().apply { arguments = bundleOf("currType" to selectType) },"${selectType}")
            // commitAllowingStateLoss lets this first commit go through even after the activity
            // has saved its state. The later switches use commit, which throws in that case.
            fragmentTransaction.commitAllowingStateLoss()
        }

        private fun initListener(){
            v.mTeamSelectIV.setOnClickListener(this)
            v.mPostTitleTV.setOnClickListener(this)
            v.mArrowIV.setOnClickListener(this)
        }

        /**
         * Both branches share one guard. For codes 1000, 1005, 1006, 1001 and 1003, the fragment
         * tagged with selectType is cast to its known type. If it is loading, neither the drawer
         * nor the popup opens; otherwise its dialog and search layout are hidden first. Codes 1002
         * and 1004 skip the guard. The cast needs the tagged fragment to exist, and a null lookup
         * makes it throw.
         */
        override fun onClick(view: View) {
            if (view == v.mTeamSelectIV){
                when(selectType){
                    1000 -> {
                        (getCurrFragment() as SendPostFragment).apply {
                            // This return exits onClick itself, not just the apply block.
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                    1005 -> {
                        (getCurrFragment() as SendPostFragment).apply {
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                    1006 -> {
                        (getCurrFragment() as SendPostFragment).apply {
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                    1001 -> {
                        (getCurrFragment() as ExamineFragment).apply {
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                    1003 -> {
                        (getCurrFragment() as ReviewListFragment).apply {
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                }

                // Reached after the guard passes, or directly for codes 1002 and 1004. The drawer
                // is looked up in the host activity's layout.
                v.mFragment.parentActivity.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.START)
            } else if (view == v.mPostTitleTV || view == v.mArrowIV){

                when(selectType){
                    1000 -> {
                        (getCurrFragment() as SendPostFragment).apply {
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                    1005 -> {
                        (getCurrFragment() as SendPostFragment).apply {
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                    1006 -> {
                        (getCurrFragment() as SendPostFragment).apply {
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                    1001 -> {
                        (getCurrFragment() as ExamineFragment).apply {
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                    1003 -> {
                        (getCurrFragment() as ReviewListFragment).apply {
                            if (this.isLoading) return
                            this.hideDialogAndSearchLayout()
                        }
                    }
                }

                // A tap on the title or arrow while the popup shows closes it instead, and the
                // close callback then resets the arrow.
                if (!mPostTypeChoosePopWindow.popupWindow.isShowing) {
                    v.mArrowIV.rotation = 180F
                    // The current code is handed to show, and the chosen code comes back through
                    // the lambda into showCurrFragment.
                    mPostTypeChoosePopWindow.show(v.mPostTitleTV, selectType) { showCurrFragment(it) }
                } else {
                    mPostTypeChoosePopWindow.popupWindow.dismiss()
                }
            }
        }

        /**
         * Releases every video player first, so a video in the outgoing list stops before that
         * list is removed. Each known code sets selectType, the title text and a new fragment,
         * then replaces the container content under that code's tag. An unknown code changes
         * nothing beyond releasing videos. Example: choosing 1003 leaves selectType at 1003 and
         * shows a ReviewListFragment with currType 1 under tag "1003".
         */
        fun showCurrFragment(mType: Int){
            JzvdStd.releaseAllVideos()
            when(mType){
                1000 -> {
                    selectType = 1000
                    v.mPostTitleTV.text = v.mFragment.getString(R.string.fragment_post_list)
                    fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
                    // Code 1000 gets an empty bundle with no currType, unlike 1005 and 1006, which
                    // pass their own code.
                    fragmentTransaction.replace(R.id.containerFL, SendPostFragment::class.java.newInstance().apply { arguments = Bundle() },"${selectType}")
                    // commit only schedules the transaction, so getCurrFragment can return null
                    // until the fragment manager runs it.
                    fragmentTransaction.commit()
                }
                1005 -> {
                    selectType = 1005
                    v.mPostTitleTV.text = v.mFragment.getString(R.string.fragment_history_post)
                    fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.containerFL, SendPostFragment::class.java.newInstance().apply { arguments = bundleOf("currType" to selectType) },"${selectType}")
                    fragmentTransaction.commit()
                }
                1006 -> {
                    selectType = 1006
                    v.mPostTitleTV.text = v.mFragment.getString(R.string.fragment_timing_post)
                    fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.containerFL, SendPostFragment::class.java.newInstance().apply { arguments = bundleOf("currType" to selectType) },"${selectType}")
                    fragmentTransaction.commit()
                }
                1004 -> {
                    selectType = 1004
                    v.mPostTitleTV.text = v.mFragment.getString(R.string.fragment_post_live)
                    fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
                    // The live list receives only isMine set to true.
                    fragmentTransaction.replace(R.id.containerFL, LiveListFragment::class.java.newInstance().apply { arguments = bundleOf("isMine" to true) },"${selectType}")
                    fragmentTransaction.commit()
                }
                1001 -> {
                    selectType = 1001
                    v.mPostTitleTV.text = v.mFragment.getString(R.string.fragment_post_submit_review)
                    fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.containerFL, ExamineFragment::class.java.newInstance().apply { arguments = Bundle() },"${selectType}")
                    fragmentTransaction.commit()
                }
                1002 -> {
                    selectType = 1002
                    v.mPostTitleTV.text = v.mFragment.getString(R.string.fragment_post_pending_review)
                    fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
                    // Codes 1002 and 1003 share ReviewListFragment and differ only in currType: 0
                    // here and 1 for 1003.
                    fragmentTransaction.replace(R.id.containerFL, ReviewListFragment::class.java.newInstance().apply { arguments = bundleOf("currType" to 0) },"${selectType}")
                    fragmentTransaction.commit()
                }
                1003 -> {
                    selectType = 1003
                    v.mPostTitleTV.text = v.mFragment.getString(R.string.review_history)
                    fragmentTransaction = v.mFragment.parentActivity.supportFragmentManager.beginTransaction()
                    fragmentTransaction.replace(R.id.containerFL, ReviewListFragment::class.java.newInstance().apply { arguments = bundleOf("currType" to 1) },"${selectType}")
                    fragmentTransaction.commit()
                }
            }
        }

        /**
         * Looks up by the tag of selectType and returns null if no fragment with that tag is in
         * the manager, for example before the first add has run.
         */
        fun getCurrFragment(): Fragment? = v.mFragment.parentActivity.supportFragmentManager.findFragmentByTag("${selectType}")


    }
}
