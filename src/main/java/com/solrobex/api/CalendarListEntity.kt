/*
 * Wraps a mutable list of CalendarListDataEntity items in a Serializable BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class CalendarListEntity(
        var data : ArrayList<CalendarListDataEntity>
): BaseEntity(),Serializable
