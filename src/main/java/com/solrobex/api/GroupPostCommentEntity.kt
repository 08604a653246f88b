/*
 * Pairs one GroupCommentInfo payload with an integer total, and can be serialized with Java
 * serialization.
 */
package com.solrobex.api

import java.io.Serializable

data class GroupPostCommentEntity(
    var data: GroupCommentInfo,
    var total: Int
) : BaseEntity(), Serializable
