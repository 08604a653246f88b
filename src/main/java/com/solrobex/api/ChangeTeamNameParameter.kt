/*
 * Carries an id and a teamName, both non-null strings, in a BaseParameter subclass.
 */
package com.solrobex.api

class ChangeTeamNameParameter(var id: String, var teamName: String): BaseParameter()
