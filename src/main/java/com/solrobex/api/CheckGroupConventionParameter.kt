/*
 * Adds a single mutable groupId string to the fields inherited from BaseParameter.
 */
package com.solrobex.api

class CheckGroupConventionParameter(var groupId: String) : BaseParameter()
