/*
 * Holds GroupCommentInfo items plus a total that is stored separately, not computed from
 * list.size.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class GroupCommentEntity  (var list :ArrayList<GroupCommentInfo>,var total:Int) :
    BaseEntity(), Serializable {
}
