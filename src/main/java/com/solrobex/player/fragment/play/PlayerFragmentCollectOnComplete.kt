/*
 * A single shared instance used where a completion callback is required.
 */
package com.solrobex.player.fragment.play

/**
 * 收藏专辑时的空回调
 */
internal object PlayerFragmentCollectOnComplete : () -> Unit {
    override fun invoke() {}
}
