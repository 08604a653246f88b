/*
 * Handles the release page's account row. One callback opens the account picker for a result. The
 * other redraws the row from the presenter's current selection.
 */
package com.solrobex.release

import android.content.Intent
import com.solrobex.event.CCTVInfoEventEntity
import com.solrobex.index.IndexActivity
import com.solrobex.platform.PlatformActivity
import com.solrobex.release.adapter.PlatformAdapter

/**
 * 发布页账号: 打开选择账号页, 回来后 (ReleaseActivity.onActivityResult) 重新读取它存下的账号
 */
class PlatformItemClickListener(private val presenter: ReleaseActivityContract.ReleaseActivityPresenter) :
    PlatformAdapter.ItemClickListener {
    override fun onPlatform() {
        // Uses the CHOOSE_PLATFORM request code so that ReleaseActivity.onActivityResult rereads
        // the saved accounts. An empty current team id is sent as the string "false".
        presenter.v.mActivity.startActivityForResult(
            Intent(presenter.v.mActivity, PlatformActivity::class.java)
                .putExtra("completeCCTVInfo", CCTVInfoEventEntity())
                .putExtra("isHaveVideo", presenter.mVideoPath.isNotEmpty())
                .putExtra("teamId", IndexActivity.currSelectTeamId.ifEmpty { "false" }),
            ReleaseActivity.CHOOSE_PLATFORM
        )
    }

    override fun onMore() {
        presenter.refreshPlatforms()
    }
}
