/*
 * Serializable data class holding three required, mutable strings: id, name and type.
 */
package com.solrobex.api

import java.io.Serializable

data class AMomentComment(var id: String, var name: String, var type: String) : Serializable
