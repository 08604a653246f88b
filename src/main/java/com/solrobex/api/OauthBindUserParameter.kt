/*
 * Holds one mutable id string in a BaseParameter subclass.
 */
package com.solrobex.api

class OauthBindUserParameter(var id: String) : BaseParameter()
