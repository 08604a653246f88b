/*
 * Pairs a message id and an invitation status string with a nested AuthAccountInfoParameter team.
 */
package com.solrobex.api

class IsAcceptTeamInviteParameter(
    var messageId:String,
    var invitationStatus:String,
    var team:AuthAccountInfoParameter
):BaseParameter()
