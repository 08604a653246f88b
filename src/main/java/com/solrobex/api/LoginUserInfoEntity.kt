/*
 * Holds a user's profile strings, role and permission lists, package list and flags as one mutable
 * Serializable record.
 */
package com.solrobex.api

import java.io.Serializable

/**
 * Every property has a default, so the class can be built with no arguments; teamRole starts at
 * -1, randomPassword and hasOauthUser at true, and nullable fields start empty rather than null.
 */
data class LoginUserInfoEntity(
    var id: String = "",
    var username: String? = "",
    var nick: String? = "",
    var avatar: String? = "",
    var realname: String? = "",
    var email: String? = "",
    var phone: String? = "",
    var company: String? = "",
    var lock: String? = "",
    var roles: ArrayList<String> = ArrayList(),
    var emailValid: Boolean = false,
    var mobileValid: Boolean = false,
    var allPerms: ArrayList<String> = ArrayList(),
    var teamPerms: ArrayList<String>? = ArrayList(),
    var appToken: String? = "",
    var userPackages: ArrayList<UserPackagesInfo> = ArrayList(),
    var defaultWorkSpace: String = "",
    var teamRole: Int = -1,
    var randomPassword: Boolean = true,
    var oauthIdPerms: Map<String, ArrayList<String>> = emptyMap(),
    var hasOauthUser: Boolean = true,
    var registerType: Int = 0,
) : Serializable
