/*
 * BaseParameter subclass carrying a single required, mutable groupId string.
 */
package com.solrobex.api

class AgreeGroupConventionParameter(
    var groupId: String,
) : BaseParameter()
