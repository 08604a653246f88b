/*
 * Serializable data class holding one teamId string and no base class.
 */
package com.solrobex.api

import java.io.Serializable

data class DeleteOauthInfoEntity(var teamId:String): Serializable
