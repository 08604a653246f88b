/*
 * Adds no properties of its own; any content comes from BaseParameter.
 */
package com.solrobex.api

class LoginOutParameter : BaseParameter() {

}
