/*
 * Bundles five strings for querying the oauth list: start and end time, sort, period and platform.
 * The constructor stores them without checks, so empty values pass through.
 */
package com.solrobex.api

class ObserveOauthListParameter : BaseParameter {
    var startTimeParam: String
    var endTimeParam: String
    var sort: String
    var period: String
    var platform: String

    constructor(
        startTimeParam: String,
        endTimeParam: String,
        sort: String,
        period: String,
        platform: String
    ) {
        this.startTimeParam = startTimeParam
        this.endTimeParam = endTimeParam
        this.sort = sort
        this.period = period
        this.platform = platform
    }


}
