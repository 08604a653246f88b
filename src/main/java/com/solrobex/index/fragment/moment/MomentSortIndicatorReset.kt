/*
 * A callback that sets the rotation of the presenter's stored sort arrow back to zero, and does
 * nothing when no arrow is stored.
 */
package com.solrobex.index.fragment.moment

import kotlin.jvm.internal.Lambda

internal class MomentSortIndicatorReset(private val presenter: MomentActivityContract.MomentActivityPresenter) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        presenter.indicatorArrowView?.rotation = 0f
    }

}
