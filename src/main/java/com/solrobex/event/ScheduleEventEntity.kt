/*
 * Carries three immutable strings, data, time and timeZone, compared by value.
 */
package com.solrobex.event

data class ScheduleEventEntity (val data :String, val time :String, val timeZone:String)
