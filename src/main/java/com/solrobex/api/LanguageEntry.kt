/*
 * Wraps a mutable ArrayList of strings as this entity's data; Java-serializable.
 */
package com.solrobex.api

import java.io.Serializable
import java.util.ArrayList

data class LanguageEntry(
    var data: ArrayList<String>
):BaseEntity(), Serializable
