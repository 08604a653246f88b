/*
 * Reusable stateless object that fills a () -> Unit parameter and does nothing.
 */
package com.solrobex.player.fragment.play

/**
 * 获取专辑信息时的空回调
 */
internal object PlayerFragmentGetAlbumInfoOnComplete : () -> Unit {
    override fun invoke() {}
}
