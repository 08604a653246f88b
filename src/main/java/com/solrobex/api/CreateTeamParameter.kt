/*
 * Extends BaseParameter with one mutable team name, which defaults to an empty string.
 */
package com.solrobex.api

class CreateTeamParameter(var teamName: String = "") : BaseParameter()
