/*
 * The Throwable passed in is ignored, so failures reported here go unhandled.
 */
package com.solrobex.player.fragment.play

/**
 * 检查专辑状态时的空错误回调
 */
internal object PlayerFragmentCheckAlbumStateOnError : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {}
}
