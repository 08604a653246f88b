/*
 * BaseParameter subclass holding one mutable followee string that defaults to empty.
 */
package com.solrobex.api

class AiImageFollowParameter(var followee: String = "") : BaseParameter()
