/*
 * Stores a CCTVClassifyEntity into IndexActivity.mCCTVClassifyData only when its succ flag is
 * true, so a failed result leaves the earlier value in place.
 */
package com.solrobex.index

import com.solrobex.api.CCTVClassifyEntity

object GetCCTVCategoryOnSuccess: (Any) -> Unit{
    override fun invoke(it: Any) {
        if(it is CCTVClassifyEntity){
            if(it.succ){
                IndexActivity.mCCTVClassifyData = it
            }
        }
    }

}
