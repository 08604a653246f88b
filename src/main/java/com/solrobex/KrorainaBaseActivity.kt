package com.solrobex

import cn.tortaren.www.frame.ui.BaseActivity
import cn.tortaren.www.frame.ui.contract.BaseContract

/**
 * The app's screens with the frame's app bar (title, back arrow, right icon).
 */
abstract class KrorainaBaseActivity<P : BaseContract.BasePresenter<V>, V> : BaseActivity<P, V>() {

    /** `title = …` (Activity.setTitle) shows in the frame's title bar, as setTitle(String) does. */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        setTitle(title?.toString().orEmpty())
    }
}
