/*
 * Adds a single CalendarListDataEntity payload to BaseEntity; instances are Serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class GetCalendarDetailEntity(val data: CalendarListDataEntity):BaseEntity(),Serializable
