/*
 * Fills a required completion slot with a single reusable object.
 */
package com.solrobex.player.fragment.play

/**
 * checkAlbumStateOfLogin 的空回调
 */
internal object PlayerFragmentCheckAlbumStateOfLoginOnComplete : () -> Unit {
    override fun invoke() {}
}
