/*
 * Holds one mutable cover string, empty by default, and is Serializable.
 */
package com.solrobex.event

import java.io.Serializable

data class LinkedInInfoEventEntity(
    var cover: String = ""
) : Serializable
