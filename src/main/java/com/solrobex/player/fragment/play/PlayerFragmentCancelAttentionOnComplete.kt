/*
 * A shared singleton, so no new lambda is allocated per call.
 */
package com.solrobex.player.fragment.play

/**
 * 取消关注艺术家时的空回调
 */
internal object PlayerFragmentCancelAttentionOnComplete : () -> Unit {
    override fun invoke() {}
}
