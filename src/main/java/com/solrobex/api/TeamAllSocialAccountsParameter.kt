/*
 * BaseParameter carrying a single nick string, which is empty by default.
 */
package com.solrobex.api

class TeamAllSocialAccountsParameter(
    var nick: String = ""
) : BaseParameter()
