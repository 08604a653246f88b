/*
 * Immutable bundle of team, member, platform, OAuth, time-range and status strings, all of them
 * required.
 */
package com.solrobex.event

data class ConditionEventEntity(
    val teamId: String,
    val memberId: String,
    val platformId: String,
    val oAuthId: String,
    val startTime: String,
    val endTime: String,
    val status: String
)
