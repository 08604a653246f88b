/*
 * Stateless singleton that satisfies a () -> Unit parameter without any side effect.
 */
package com.solrobex.player.fragment.play

/**
 * 检查专辑状态时的空回调
 */
internal object PlayerFragmentCheckAlbumStateOnComplete : () -> Unit {
    override fun invoke() {}
}
