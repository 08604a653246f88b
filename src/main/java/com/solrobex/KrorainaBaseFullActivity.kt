package com.solrobex

import cn.tortaren.www.frame.ui.BaseFullScreenActivity
import cn.tortaren.www.frame.ui.contract.BaseContract

/**
 * The app's full-screen screens: content drawn under transparent status and navigation bars.
 */
abstract class KrorainaBaseFullActivity<P : BaseContract.BasePresenter<V>, V> : BaseFullScreenActivity<P, V>()
