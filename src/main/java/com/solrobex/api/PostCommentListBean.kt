/*
 * Wraps a list of FacebookCommentListBean items as one serializable entity.
 */
package com.solrobex.api

import java.io.Serializable

data class PostCommentListBean(var data : ArrayList<FacebookCommentListBean>): BaseEntity(), Serializable{
}
