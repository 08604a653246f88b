/*
 * One stateless instance that can be passed where a completion callback is needed.
 */
package com.solrobex.player.fragment.play

/**
 * 取消收藏专辑时的空回调
 */
internal object PlayerFragmentCancelCollectOnComplete : () -> Unit {
    override fun invoke() {}
}
