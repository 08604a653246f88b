/*
 * Pairs a required teamId with defaultWorkSpace, which stays true unless the caller passes false.
 */
package com.solrobex.api

class SetDefaultTeamParameter (var teamId:String, var defaultWorkSpace:Boolean = true):BaseParameter()
