/*
 * Handles a failed download of the current track: it drops the track's id from the in-progress
 * download list, hides the completed view, restores the plain download icon and shows a failure
 * toast; the string argument is not used.
 */
package com.solrobex.player.fragment.play

import android.view.View

import cn.tortaren.www.frame.util.showToast

import com.solrobex.KrorainaApplication
import com.solrobex.R

internal class PlayerDownloadFailure(private val presenter: PlayerFragmentContract.PlayerFragmentPresenter) : Function1<String, Unit>{
    override fun invoke(it: String) {
        // Both !! throw if the list or the current entry is null.
        KrorainaApplication.mAudioDownloadList!!.remove(KrorainaApplication.currAudioInfoEntry!!.id)
        presenter.v.mCompletedView.visibility = View.GONE
        presenter.v.mDownloadIV.setImageResource(R.mipmap.icon_player_download)
        presenter.v.mFragment.parentActivity.showToast(presenter.v.mFragment.getString(R.string.podcast_download_failure))
    }
}
