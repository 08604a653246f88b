package com.solrobex.player.fragment.play

/**
 * checkAlbumStateOfLogin 的空回调
 */
internal object PlayerFragmentPresenterCheckAlbumStateOfLogin3 : () -> Unit {
    /**
     * Does nothing, so the logged-in state check completes silently.
     */
    override fun invoke() {}
}
