/*
 * Carries the password and newPassword strings in a BaseParameter subclass, and neither may be
 * null.
 */
package com.solrobex.api

class ChangePasswordParameter(var password: String, var newPassword: String):BaseParameter()
