/*
 * Pairs the single-fragment screen's view contract with a presenter that wires up the return icon.
 * Depending on the view's type, the presenter adds either a podcast page or a live-stream list
 * into the container and sets a matching title. Presses on the return icon go through the
 * activity's back handling, so its music pause applies there too.
 */
package com.solrobex.index.fragment.personal.discover

import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import android.widget.FrameLayout

import cn.tortaren.www.frame.ui.contract.BaseContract

import com.solrobex.R
import com.solrobex.index.fragment.discover.podcast.PodcastFragment
import com.solrobex.index.fragment.mine.live.LiveListFragment

class ShowSingleFragmentContract {
    interface ShowSingleFragmentView : BaseContract.BaseView{
        val mActivity : ShowSingleFragmentActivity
        val mType : Int
        val mReturnIV: AppCompatImageView
        val mTopTitleTV: AppCompatTextView
        val mContainer: FrameLayout
    }
    class ShowSingleFragmentPresenter(val v : ShowSingleFragmentView) : BaseContract.BasePresenter<ShowSingleFragmentView>(v),View.OnClickListener{
        override fun onClick(view: View?) {
            // Clicks are matched by view identity, and any view other than the return icon is
            // ignored.
            if (view == v.mReturnIV){
                v.mActivity.onBackPressed()
            }
        }

        /**
         * Assigned only in onCreateView, so reading it earlier throws.
         */
        lateinit var fragmentTransaction: FragmentTransaction

        override fun onCreateView() {
            v.mReturnIV.setOnClickListener(this)

            fragmentTransaction = v.mActivity.supportFragmentManager.beginTransaction()
            // A type other than 0 or 1 leaves the title unset, adds no fragment and never commits
            // the transaction that was begun.
            when(v.mType){
                0->{
                    v.mTopTitleTV.text = v.mActivity.getText(R.string.podcast)
                    val fragment = PodcastFragment::class.java.newInstance()
                    fragment.arguments = Bundle()
                    fragmentTransaction.add(cn.tortaren.www.frame.R.id.container, fragment)
                    fragmentTransaction.commit()
                }
                1->{
                    v.mTopTitleTV.text = v.mActivity.getText(R.string.live_streaming)
                    val fragment = LiveListFragment::class.java.newInstance()
                    // The live list is opened with isMine set to false, while the podcast page
                    // gets an empty bundle.
                    fragment.arguments = bundleOf("isMine" to false)
                    fragmentTransaction.add(cn.tortaren.www.frame.R.id.container, fragment)
                    fragmentTransaction.commit()
                }
            }
        }
    }
}
