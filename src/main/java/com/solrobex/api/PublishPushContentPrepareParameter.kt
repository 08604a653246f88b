/*
 * Mutable request parameter listing social account ids and delayed values, plus team, editor and
 * push type; requestId may be omitted.
 */
package com.solrobex.api

import java.util.ArrayList

class PublishPushContentPrepareParameter(
        var socialAccountIds: ArrayList<String>,
        // team id
        var teamId: String,
        var editorId: String,
        var pushType: String,
        var delayed: ArrayList<String>,

        // 默认为""
        var requestId : String = "") : BaseParameter()
