/*
 * Fixes one item into a three-argument refusal callback, giving a (String, Dialog) function that
 * forwards the typed opinion and dialog with that item.
 */
package com.solrobex.review.dialog

import android.app.Dialog

import com.solrobex.api.MineListDataEntity

//更多 拒绝理由
internal class MoreSelectOpinionListener(
    private var onRefuseResult: (MineListDataEntity, String, Dialog) -> Unit,
    private var mData: MineListDataEntity
) : (String, Dialog) -> Unit {
    override fun invoke(opinion: String, mDialog: Dialog) {
        onRefuseResult(
            mData, opinion, mDialog
        )
    }
}
