/*
 * Pairs one MineListDataEntity with an integer position in a single immutable value.
 */
package com.solrobex.event

import com.solrobex.api.MineListDataEntity

data class ContentSortByTopicEventEntity(
    val data: MineListDataEntity,
    val position : Int
)
