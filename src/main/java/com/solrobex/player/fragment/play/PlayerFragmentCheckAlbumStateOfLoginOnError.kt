/*
 * Takes the Throwable and ignores it, so errors reported here produce no effect.
 */
package com.solrobex.player.fragment.play

/**
 * checkAlbumStateOfLogin 的空错误回调
 */
internal object PlayerFragmentCheckAlbumStateOfLoginOnError : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {}
}
