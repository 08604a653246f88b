/*
 * Request parameter carrying one OAuth user id, mutable and empty until set.
 */
package com.solrobex.api

class TeamOauthUserInfoParameter(var oauthUserId: String = "") : BaseParameter()
