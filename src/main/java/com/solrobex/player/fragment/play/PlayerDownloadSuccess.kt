/*
 * Handles a finished download of the current track by setting the completed download icon,
 * recording downloadPath (from the constructor, not the invoke argument) on the current entry,
 * saving its download info and posting an event.
 */
package com.solrobex.player.fragment.play

import android.view.View

import com.solrobex.KrorainaApplication
import com.solrobex.R
import com.solrobex.utils.saveAudioDownLoadInfo

import io.realm.Realm

import org.greenrobot.eventbus.EventBus

internal class PlayerDownloadSuccess(private val presenter: PlayerFragmentContract.PlayerFragmentPresenter, private val downloadPath: String) : Function1<String, Unit> {
    override fun invoke(it: String) {
        presenter.v.mCompletedView.visibility = View.GONE
        presenter.v.mDownloadIV.setImageResource(R.mipmap.icon_player_download_complete)
        // The entry is written inside a Realm transaction, and use closes this Realm instance
        // afterwards.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
            KrorainaApplication.currAudioInfoEntry!!.downloadPath = downloadPath
        } }
        // Runs after the transaction, so the saved entry already carries the new path.
        saveAudioDownLoadInfo(KrorainaApplication.currAudioInfoEntry!!)
        // Only subscribers that take a Boolean receive this event.
        EventBus.getDefault().post(true)
    }

}
