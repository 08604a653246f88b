/*
 * Wraps a push topic's details in the mutable data field, extending BaseEntity.
 */
package com.solrobex.api

import java.io.Serializable

data class PushTopicEntity(
    var data: PushTopicInfoEntity
) : BaseEntity(), Serializable
