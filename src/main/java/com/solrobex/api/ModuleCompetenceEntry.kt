/*
 * Wraps a mutable string-to-int map in a serializable BaseEntity subclass.
 */
package com.solrobex.api

import java.io.Serializable

data class ModuleCompetenceEntry(var data: HashMap<String, Int>) : BaseEntity(), Serializable
