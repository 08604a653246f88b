/*
 * Both id lists default to new empty lists, so a caller can fill either list on its own.
 */
package com.solrobex.api

class RemoveTeamMemberOauthUserParameter(var oauthUserIds: ArrayList<String> = arrayListOf(), var memberIds: ArrayList<String> = arrayListOf()) : BaseParameter()
