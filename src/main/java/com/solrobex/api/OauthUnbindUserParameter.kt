/*
 * Parameter object that adds a single id field to BaseParameter.
 */
package com.solrobex.api

class OauthUnbindUserParameter(
        var id: String
) : BaseParameter()
