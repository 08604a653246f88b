/*
 * Shows one history record as a page inside the detail activity's pager, inflating its own layout
 * and passing its logic to AiHistoryDetailFragmentPresenter. It keeps the presenter's
 * choosePosition across recreation: onSaveInstanceState stores it under savePosition, and
 * onViewCreated reads it back and refreshes the indicators to match.
 */
package com.solrobex.index.fragment.ai.drawpics.detail.history.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.tortaren.www.frame.ui.BaseFragment

import com.solrobex.R
import com.solrobex.index.fragment.ai.drawpics.detail.history.AiHistoryDetailActivity
import com.solrobex.index.fragment.ai.drawpics.detail.history.fragment.AiHistoryDetailFragmentContract.AiHistoryDetailFragmentPresenter
import com.solrobex.index.fragment.ai.drawpics.detail.history.fragment.AiHistoryDetailFragmentContract.AiHistoryDetailFragmentView

import retrofit2.Retrofit

class AiHistoryDetailFragment : BaseFragment<AiHistoryDetailFragmentPresenter, AiHistoryDetailFragmentView, AiHistoryDetailActivity>(), AiHistoryDetailFragmentView {

    /**
     * Resolves to the fragment itself, not its host activity.
     */
    override val mActivity: AiHistoryDetailFragment by lazy {
        this
    }

    override fun getRequestInstance(): Retrofit {
        return this.getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun getPresenterInstance(): AiHistoryDetailFragmentPresenter {
        return AiHistoryDetailFragmentPresenter(this)
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.fragment_ai_image_history_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs only on recreation. On a first start savedInstanceState is null, so the presenter
        // keeps its own initial choosePosition.
        savedInstanceState?.let {
            mPresenter.choosePosition = it.getInt("savePosition")
            mPresenter.updateIndicators(mPresenter.choosePosition)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putInt("savePosition", mPresenter.choosePosition)
        }
    }
}
