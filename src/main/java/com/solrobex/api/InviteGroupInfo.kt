/*
 * Holds two flags, done and joined, plus a group name; Java-serializable.
 */
package com.solrobex.api

import java.io.Serializable

data class InviteGroupInfo(
    var done: Boolean,
    var joined: Boolean,
    var groupName: String,
) : Serializable
