/*
 * Deletes the adapter's chosen comment by starting the delete request that matches that comment's
 * platform name.
 */
package com.solrobex.detail.adapter

import com.solrobex.api.FacebookCommentListBean
import kotlin.jvm.internal.Lambda

internal class PostDetailCommentAdapterDeleteCommentAction(private val adapter: PostDetailCommentAdapter) :
    Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        // choosePosition must already be a valid index into mData, or this lookup throws.
        val facebookCommentListBean = adapter.mData[adapter.choosePosition]
        // Matching is exact and case-sensitive; any other name sends no request.
        when (facebookCommentListBean.platformName) {
            "WEIBO" -> {
                adapter.deleteWeiBoCommentRequest()
            }
            "FACEBOOK" -> {
                adapter.deleteCommentRequest()
            }
            "LINKEDIN" -> {
                adapter.deleteLinkedInCommentRequest()
            }
        }
    }
}
