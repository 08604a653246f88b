/*
 * Holds one invitation record as mutable strings: sender, receiver and group ids with their names,
 * content, status and creation time.
 */
package com.solrobex.api

import java.io.Serializable

data class TeamInviteInfo(
        var id: String,
        var sendId: String,
        var sendName: String,
        var receiveId: String,
        var receiveName: String,
        var groupId: String,
        var groupName: String,
        var content: String,
        var invitationStatus: String,
        var createTime: String
) : Serializable
