/*
 * Comment-list query parameters kept as strings; defaults ask for page "1" with size "15".
 */
package com.solrobex.api

class FacebookCommentListParameter(
    var page: String ="1",
    var size: String? = "15",
    var id: String? ="",
    var isDeal: String ="2",
    var isSend: String ="1",
    var startTimeRange: String? ="2000-01-01T00:00:00.000+00:00",
    var enterCurPageTime: String = ""
):BaseParameter() {
}
