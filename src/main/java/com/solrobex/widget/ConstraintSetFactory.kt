/*
 * Each invocation returns a new, empty ConstraintSet, usable as a function.
 */
package com.solrobex.widget

import androidx.constraintlayout.widget.ConstraintSet

object ConstraintSetFactory : () -> ConstraintSet {
    override fun invoke(): ConstraintSet {
        return ConstraintSet()
    }
}
