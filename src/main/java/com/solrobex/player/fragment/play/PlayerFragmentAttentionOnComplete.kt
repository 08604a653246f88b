/*
 * Gives one stateless instance to pass where a () -> Unit is required.
 */
package com.solrobex.player.fragment.play

/**
 * 关注艺术家时的空回调
 */
internal object PlayerFragmentAttentionOnComplete : () -> Unit {
    override fun invoke() {}
}
