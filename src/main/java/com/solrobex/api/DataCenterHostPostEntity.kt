/*
 * Extends BaseEntity with a map from string keys to CommentToPostDetailModel values; marked
 * Serializable.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.HashMap

data class DataCenterHostPostEntity(
    var data: HashMap<String, CommentToPostDetailModel>
) : BaseEntity(), Serializable
