/*
 * Extends BaseEntity with an ordered list of CommentToPostDetailModel items in its data field.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class DataCenterLatestPostEntity(
    var data: ArrayList<CommentToPostDetailModel>
) : BaseEntity(), Serializable
