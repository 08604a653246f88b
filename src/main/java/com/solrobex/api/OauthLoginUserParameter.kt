/*
 * Parameter object that adds no fields of its own to BaseParameter.
 */
package com.solrobex.api

class OauthLoginUserParameter : BaseParameter()
