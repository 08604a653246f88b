/*
 * Holds a nullable nick and company plus a required non-null username in a BaseParameter subclass.
 */
package com.solrobex.api

class ChangePersonInfoParameter(var nick : String?, var company : String?, var username : String):BaseParameter()
