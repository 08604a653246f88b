/*
 * Sets the rotation of the arrow stored on the presenter back to zero, and does nothing when no
 * arrow is stored.
 */
package com.solrobex.index.fragment.moment

//复原动态列表多种排序方式下拉框箭头Lambda
internal class MomentSortDialogResetArrow (private val presenter: MomentFragmentContract.MomentFragmentPresenter): () -> Unit{
    override fun invoke() {
        presenter.indicatorArrowView?.setRotation(0F)
    }
}
