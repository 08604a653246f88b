/*
 * Hosts the AI section inside IndexActivity. It inflates fragment_ai and exposes its header views,
 * indicator and ViewPager to AIContract.AIPresenter through the AIView properties. The presenter
 * owns the child fragment list, the current fragment and selectType, and this fragment forwards
 * outside requests to it. Tab switches go through changeFragment. Refresh and language calls reach
 * the current child only when selectType or the child's runtime type matches.
 */
package com.solrobex.index.fragment.ai

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import cn.tortaren.www.frame.ui.BaseFragment
import com.solrobex.R
import com.solrobex.api.AILangInfo
import com.solrobex.api.AiImagePublishData
import com.solrobex.index.IndexActivity
import com.solrobex.index.fragment.ai.dance.PhotoDanceFragment
import com.solrobex.index.fragment.ai.drawpics.DrawPicsFragment
import com.solrobex.index.fragment.ai.translation.TextTranslationFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import retrofit2.Retrofit

class AIFragment :
    BaseFragment<AIContract.AIPresenter, AIContract.AIView, IndexActivity>(),
    AIContract.AIView {
    override fun getPresenterInstance(): AIContract.AIPresenter =
        AIContract.AIPresenter(this)

    override val mFragment: AIFragment
        get() = this
    /**
     * Each lazy lookup uses view!!, so it must first be read after onCreateView has returned a
     * view; an earlier read throws, and the first result found is cached.
     */
    override val mAiTopCL: ConstraintLayout by lazy {
        view!!.findViewById(R.id.aiTopCL)
    }
    override val mAiTitleTV: AppCompatTextView by lazy {
        view!!.findViewById(R.id.aiTitleTV)
    }
    override val mArrowIV: AppCompatImageView by lazy {
        view!!.findViewById(R.id.arrowIV)
    }
    override val mAIContainerFL: FrameLayout by lazy {
        view!!.findViewById(R.id.aiContainerFL)
    }

    override val mAIIndicator: MagicIndicator by lazy {
        view!!.findViewById(R.id.aiMI)
    }

    override val mAIViewPager: ViewPager by lazy {
        view!!.findViewById(R.id.aiVP)
    }

    override fun getRequestInstance(): Retrofit =
        retrofit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.fragment_ai, container, false)

    fun refreshList() {
        // The cast assumes that the presenter's current fragment is a PhotoDanceFragment whenever
        // selectType is 1007, and throws ClassCastException otherwise; any other selectType makes
        // this a no-op.
        if (mPresenter.selectType == 1007) {
            val curFragment = mPresenter.currFragment
            (curFragment as PhotoDanceFragment).refreshList()
        }
    }

    fun refreshQuota() {
        if (mPresenter.selectType == 1007) {
            val curFragment = mPresenter.currFragment
            (curFragment as PhotoDanceFragment).refreshQuota()
        }
    }


    fun updateLanguage(langInfo: AILangInfo) {
        // Follows the same pattern as refreshList, keyed on 1009 and TextTranslationFragment.
        if (mPresenter.selectType == 1009) {
            val curFragment = mPresenter.currFragment
            (curFragment as TextTranslationFragment).updateLanguage(langInfo)
        }
    }

    /**
     * Tears the children down from both the presenter's list and the activity's fragment manager,
     * then detaches the adapter.
     */
    fun clearFragments() {
        mAIViewPager.removeAllViews()
        mPresenter.fragments.clear()
        // A single transaction removes every DrawPicsFragment, PhotoDanceFragment and
        // TextTranslationFragment known to the activity's fragment manager; fragments of other
        // types stay in place.
        val currentFragmentTransaction =
            mFragment.parentActivity.supportFragmentManager.beginTransaction()
        for (item in mFragment.parentActivity.supportFragmentManager.fragments) {
            when (item) {
                is DrawPicsFragment -> {
                    currentFragmentTransaction.remove(item)
                }

                is PhotoDanceFragment -> {
                    currentFragmentTransaction.remove(item)
                }

                is TextTranslationFragment -> {
                    currentFragmentTransaction.remove(item)
                }

            }
        }
        // commitAllowingStateLoss lets this run even after the activity has saved its state,
        // though the removals may then be lost on restore.
        currentFragmentTransaction.commitAllowingStateLoss()
        mAIViewPager.adapter = null
    }

    fun changeAITab(type: Int) {
        mPresenter.changeFragment(type)
    }

    /**
     * Only a current child that is a DrawPicsFragment receives the call; with any other child
     * nothing happens.
     */
    fun refreshData(type: String, imageId: String = "") {
        val curFragment = mPresenter.currFragment
        if (curFragment is DrawPicsFragment) {
            curFragment.refreshPicData(type, imageId)
        }
    }

    fun refreshData(data: AiImagePublishData) {
        val curFragment = mPresenter.currFragment
        if (curFragment is DrawPicsFragment) {
            curFragment.refreshData(data)
        }
    }

}
