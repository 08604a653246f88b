/*
 * Extends BaseEntity with one mutable data field holding a TeamInviteMessageData.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamInviteMessageEntity(
        var data: TeamInviteMessageData) : BaseEntity(), Serializable
