/*
 * Wraps a list of top-level BiliParentClassifyEntity items in BaseEntity status fields.
 */
package com.solrobex.api

import java.io.Serializable

data class BiliClassifyEntity(var data: ArrayList<BiliParentClassifyEntity>) : BaseEntity(),
    Serializable
