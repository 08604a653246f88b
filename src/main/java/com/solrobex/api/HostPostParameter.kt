package com.solrobex.api

/**
 * Every field, limit included, is a String; callers must format numbers themselves.
 */
class HostPostParameter(
    var startTimeParam: String,
    var endTimeParam: String,
    var period: String,
    var oauthUserId: String,
    var order: String,
    var metric: String,
    var limit: String
) : BaseParameter()
