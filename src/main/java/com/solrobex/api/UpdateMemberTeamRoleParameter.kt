/*
 * Parameter object extending BaseParameter with three required String fields, so teamRole is text
 * here.
 */
package com.solrobex.api

class UpdateMemberTeamRoleParameter(var oauthUserId:String,var teamRole:String,var memberId:String):BaseParameter()
