/*
 * Holds four boolean status flags, each false by default, in a Serializable data class.
 */
package com.solrobex.api

import java.io.Serializable

data class CheckTeamStatusInfo(
    var userDelete: Boolean = false,
    var available: Boolean = false,
    var frozen: Boolean = false,
    var disabled: Boolean = false
): Serializable
