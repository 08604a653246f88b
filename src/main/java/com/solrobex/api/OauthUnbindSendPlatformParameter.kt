/*
 * Parameter object that carries only an id on top of BaseParameter.
 */
package com.solrobex.api

class OauthUnbindSendPlatformParameter(
        var id: String) : BaseParameter()
