/*
 * BaseParameter subclass in which eventType, things, beginTime and endTime are required,
 * isTeamPublic defaults to 0, teamId to empty, and id and eventTimeString to null.
 */
package com.solrobex.api

class AddCalendarDataParameter(
    var eventType: String,
    var things: String,
    var beginTime: String,
    var endTime: String,
    var isTeamPublic: Int = 0,
    var teamId: String = "",
    var id: String?=null,
    var eventTimeString: String?=null
) : BaseParameter()
