/*
 * An object that can be passed wherever a no-argument callback is required.
 */
package com.solrobex.index.fragment.moment

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal object MomentInviteGroupNoOp : Lambda<Unit>(0), Function0<Unit> {
    // Intentionally does nothing.
    override fun invoke() {
    }
}
