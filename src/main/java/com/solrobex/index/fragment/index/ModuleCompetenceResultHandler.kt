/*
 * Accepts a result of any type; only a ModuleCompetenceEntry with succ true has its data stored in
 * KrorainaApplication.moduleCompetenceEntry, then onResult runs.
 */
package com.solrobex.index.fragment.index

import com.solrobex.KrorainaApplication
import com.solrobex.api.ModuleCompetenceEntry

internal class ModuleCompetenceResultHandler(
    private val onResult: () -> Unit
) : (Any) -> Unit {
    override fun invoke(result: Any) {
        if (result is ModuleCompetenceEntry && result.succ) {
            KrorainaApplication.moduleCompetenceEntry = result.data
            // Called after the assignment, so onResult can read the newly stored entry.
            onResult()
        }
    }
}
