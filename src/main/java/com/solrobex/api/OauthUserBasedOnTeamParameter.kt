/*
 * Parameter object that adds one team id field to BaseParameter.
 */
package com.solrobex.api

class OauthUserBasedOnTeamParameter(var teamId: String) : BaseParameter()
