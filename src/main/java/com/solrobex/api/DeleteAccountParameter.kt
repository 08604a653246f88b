/*
 * Holds a verification key and code, both required and mutable, on top of BaseParameter.
 */
package com.solrobex.api

class DeleteAccountParameter(var verifyKey: String, var verifyCode: String) : BaseParameter()
