/*
 * Describes one category node whose children list nests the same type and is null unless given.
 */
package com.solrobex.api

import java.io.Serializable

data class BiliParentClassifyEntity(
    var id: String,
    var name: String,
    var parent: String,
    var description: String,
    var children: ArrayList<BiliParentClassifyEntity>? = null
) : Serializable
