/*
 * Shows the screen for picking a default workspace and hands its toolbar, save button and
 * workspace list to a presenter that holds the screen's logic. The three views are looked up
 * lazily, on first access, so they must not be read before the layout is set in onCreate. onCreate
 * calls setGoneAppBarView before the base onCreate, then sets the layout, then makes the toolbar's
 * navigation button go back.
 */
package com.solrobex.index.workspace

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R

import retrofit2.Retrofit

class SetDefaultWorkspaceActivity : KrorainaBaseActivity<SetDefaultWorkspaceContract.SetDefaultWorkspacePresenter, SetDefaultWorkspaceContract.SetDefaultWorkspaceView>(),
    SetDefaultWorkspaceContract.SetDefaultWorkspaceView {
    override val mActivity: SetDefaultWorkspaceActivity = this
    override val mCloseToolBarView: Toolbar by lazy {
        findViewById<Toolbar>(R.id.closeToolBarView)
    }
    override val mSaveTV: TextView by lazy {
        findViewById<AppCompatTextView>(R.id.saveTV)
    }
    override val mWorkspaceRV: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.workspaceRV)
    }

    /**
     * A new presenter is built on each call and is given this activity as its view.
     */
    override fun getPresenterInstance(): SetDefaultWorkspaceContract.SetDefaultWorkspacePresenter {
        return SetDefaultWorkspaceContract.SetDefaultWorkspacePresenter(this)
    }

    override fun getRequestInstance(): Retrofit {
        return retrofit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setGoneAppBarView(true)
        super.onCreate(savedInstanceState)
        setLayoutId(R.layout.activity_set_default_workspace)
        // This runs after setLayoutId, so the lazy lookup of the toolbar can find its view.
        mCloseToolBarView.setNavigationOnClickListener { onBackPressed() }
    }
}
