package com.solrobex.release

import com.solrobex.release.adapter.PlatformAdapter

/**
 * 发布页账号: 重新读取选择账号页存下的账号
 */
class PlatformItemClickListener(private val presenter: ReleaseActivityContract.ReleaseActivityPresenter) :
    PlatformAdapter.ItemClickListener {
    override fun onPlatform() {
        presenter.loadSelectedPlatforms()
        presenter.refreshPlatforms()
    }

    override fun onMore() {
        presenter.refreshPlatforms()
    }
}
