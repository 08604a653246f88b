/*
 * Filter screen that reads team, member, platform, account, date-range, status and type values
 * from the launching Intent into lazy properties. It builds its presenter and Retrofit through the
 * base activity's factory methods. In onCreate it sets the title and layout and flattens the app
 * bar.
 */
package com.solrobex.condition

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.os.Bundle
import com.solrobex.KrorainaBaseActivity
import com.solrobex.R
import com.solrobex.condition.ConditionActivityContract.ConditionActivityPresenter
import com.solrobex.condition.ConditionActivityContract.ConditionActivityView
import com.solrobex.index.fragment.mine.dialog.PostConditionTimeDialog
import retrofit2.Retrofit

class ConditionActivity : KrorainaBaseActivity<ConditionActivityPresenter, ConditionActivityView>(),
    ConditionActivityView {
    override val mActivity: ConditionActivity by lazy { this }

    /**
     * Built on first access; the trailing lambda passed to the dialog does nothing.
     */
    val timePicker: PostConditionTimeDialog by lazy {
        PostConditionTimeDialog(this, false) {
        }
    }

    val teamId: String? by lazy {
        intent.getStringExtra("teamId")
    }

    val memberId: String? by lazy {
        intent.getStringExtra("memberId")
    }

    val platformId: String? by lazy {
        intent.getStringExtra("platformId")
    }

    val oAuthId: String? by lazy {
        intent.getStringExtra("oAuthId")
    }

    val startData: String? by lazy {
        intent.getStringExtra("startData")
    }

    val endData: String? by lazy {
        intent.getStringExtra("endData")
    }

    val statusData: String? by lazy {
        intent.getStringExtra("status")
    }

    /**
     * Falls back to 1005 when the Intent has no "currType" extra.
     */
    val currType: Int by lazy {
        intent.getIntExtra("currType", 1005)
    }

    override fun getPresenterInstance(): ConditionActivityPresenter {
        return ConditionActivityPresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return getRetrofit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitle("全部筛选")
        setLayoutId(R.layout.activity_condition)
        // A state spec of intArrayOf(0) matches every drawable state, so the app bar's elevation
        // is held at 0 and its shadow never shows.
        var stateListAnimator = StateListAnimator()
        stateListAnimator.addState(
            intArrayOf(0),
            ObjectAnimator.ofFloat(getAppBarLayout(), "elevation", 0f)
        )
        getAppBarLayout().stateListAnimator = stateListAnimator

        // Reading the property runs its lazy initializer, so the "currType" extra is fetched from
        // the Intent here.
        currType
    }
}
