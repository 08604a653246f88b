/*
 * Carries a live broadcast's editable fields as a BaseParameter; no field has a default, so every
 * value must be supplied.
 */
package com.solrobex.api

class LiveInfoParameter  constructor(
    var id: String,
    var userName: String,
    var avatar: String,
    var liveUrl: String,
    var replayUrl: String,
    var title: String,
    var desc: String,
    var cover: String,
    var scheduleTime : Long,
    var status : Int
) :BaseParameter() {
}
