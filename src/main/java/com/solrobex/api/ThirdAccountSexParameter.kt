/*
 * A BaseParameter carrying a mutable code and its desc text.
 */
package com.solrobex.api

class ThirdAccountSexParameter(var code: String, var desc: String) : BaseParameter()
