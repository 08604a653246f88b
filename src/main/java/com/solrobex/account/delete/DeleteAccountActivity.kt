/*
 * Hosts the delete-account screen, with this activity serving as its own view. The base class is
 * given the activity, request instance and presenter through the overridden getters. onCreate only
 * sets the title and layout.
 */
package com.solrobex.account.delete

import android.os.Bundle

import com.solrobex.KrorainaBaseActivity
import com.solrobex.R

class DeleteAccountActivity :
    KrorainaBaseActivity<DeleteAccountActivityContract.DeleteAccountActivityPresenter, DeleteAccountActivityContract.DeleteAccountActivityView>(),
    DeleteAccountActivityContract.DeleteAccountActivityView {

    /**
     * Self-reference handed to the base class through getMActivity.
     */
    override fun getMActivity() = this

    override fun getRequestInstance() = retrofit

    /**
     * Each call builds a new presenter bound to this activity.
     */
    override fun getPresenterInstance() = DeleteAccountActivityContract.DeleteAccountActivityPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls run after super.onCreate, title before layout.
        setTitle(getString(R.string.personal_center_delete_account))
        setLayoutId(R.layout.activity_delete_account)
    }
}
