/*
 * Extends BaseParameter with a single team id, defaulting to empty.
 */
package com.solrobex.api

class TeamInfoParameter(var id: String = "") : BaseParameter()
